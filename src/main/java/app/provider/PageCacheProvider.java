/*
 * Dagger provider that builds a SchemaManager from a context, a path and a size, each obtained
 * from its own factory when get runs.
 */
package app.provider;

import android.content.Context;

import app.function.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

/**
 * This class constructs a new page cache each time {@link #get} is called.
 */
public final class PageCacheProvider implements dagger.internal.Factory<SchemaManager> {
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
     * Builds directly from plain values; get routes through here after calling each factory's
     * create, so factory values are read anew on every call.
     */
    public static SchemaManager newCache(Context context, String path, int size) {
        return new SchemaManager(context, path, size);
    }

    @Override
    public SchemaManager get() {
        return newCache(context.create(), path.create(), size.create());
    }
}
