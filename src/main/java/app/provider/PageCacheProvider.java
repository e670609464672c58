package app.provider;

import android.content.Context;

import app.function.Factory;
import app.inject.Provider;

/**
 * This class constructs a new page cache each time {@link #get} is called.
 */
public final class PageCacheProvider implements Provider<PageCache> {
    private final Factory<Context> context;
    private final Factory<String> path;
    private final Factory<Integer> size;

    public PageCacheProvider(Factory<Context> context, Factory<String> path, Factory<Integer> size) {
        this.context = context;
        this.path = path;
        this.size = size;
    }

    public static PageCacheProvider create(Factory<Context> context, Factory<String> path, Factory<Integer> size) {
        return new PageCacheProvider(context, path, size);
    }

    /**
     * Builds a cache directly from plain values, without going through the factories.
     */
    public static PageCache newCache(Context context, String path, int size) {
        return new PageCache(context, path, size);
    }

    @Override
    public PageCache get() {
        // Each call reads fresh values from all three factories and builds a new cache, so nothing
        // is shared between calls.
        return newCache(context.create(), path.create(), size.create());
    }
}
