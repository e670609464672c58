package app.inject;

import android.content.Context;

import app.function.Factory;
import supply.Supplier;

public final class ContextFactory implements Supplier<PathFinder>
{
	private final Factory<Context> contextProvider;
	private final Factory<TileMap> itemProvider;
	
	public ContextFactory(Factory<Context> contextProvider, Factory<TileMap> itemProvider)
	{
	    this.contextProvider = contextProvider;
	    this.itemProvider = itemProvider;
	}
	
	public static ContextFactory create(Factory<Context> contextProvider, Factory<TileMap> itemProvider)
	{
	    return new ContextFactory(contextProvider, itemProvider);
	}
	
	/**
	 * The item is cast to TileMap, so any other type throws ClassCastException.
	 */
	public static PathFinder newInstance(Context context, Object item)
	{
	    return new PathFinder(context, (TileMap) item);
	}
	
	@Override public PathFinder get()
	{
		// Each call creates a new PathFinder from a fresh context and map.
		return newInstance(contextProvider.create(), itemProvider.create());
	}
}
