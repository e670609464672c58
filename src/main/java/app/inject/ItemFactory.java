package app.inject;

import android.content.Context;

import app.function.Factory;
import game.inject.Provider;
import supply.Supplier;

/**
 * Builds a new TileMap on every get(); no instance is cached.
 */
public final class ItemFactory implements Supplier<TileMap>
{
	private final Factory<Context> contextProvider;
	private final Factory<Provider> primaryProvider;
	private final Factory<Provider> secondaryProvider;
	
	public ItemFactory(Factory<Context> contextProvider, Factory<Provider> primaryProvider, Factory<Provider> secondaryProvider)
	{
	    this.contextProvider = contextProvider;
	    this.primaryProvider = primaryProvider;
	    this.secondaryProvider = secondaryProvider;
	}
	
	public static ItemFactory create(Factory<Context> contextProvider, Factory<Provider> primaryProvider, Factory<Provider> secondaryProvider)
	{
	    return new ItemFactory(contextProvider, primaryProvider, secondaryProvider);
	}
	
	public static TileMap newInstance(Context context, Provider primary, Provider secondary)
	{
	    return new TileMap(context, primary, secondary);
	}
	
	@Override public TileMap get()
	{
		// Java evaluates arguments left to right, so the factories are called in order: context,
		// then primary, then secondary.
		return newInstance(contextProvider.create(), primaryProvider.create(), secondaryProvider.create());
	}
}
