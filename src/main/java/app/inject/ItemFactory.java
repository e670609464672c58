/*
 * Dagger-style provider that assembles a CreationContextFactory from a Context and two Clocks,
 * each pulled from its own app Factory. get() calls create() on the context, primary and secondary
 * providers in that order and passes the results to newInstance. The constructor and the static
 * create only store the three providers.
 */
package app.inject;

import android.content.Context;

import app.function.Factory;
import com.google.android.datatransport.runtime.backends.CreationContextFactory;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Builds a new CreationContextFactory on every get(); no instance is cached.
 */
public final class ItemFactory implements dagger.internal.Factory<CreationContextFactory>
{
	private final Factory<Context> contextProvider;
	/**
	 * Both clock providers have the same type, so only argument order tells them apart: primary
	 * always reaches the CreationContextFactory constructor before secondary.
	 */
	private final Factory<Clock> primaryProvider;
	private final Factory<Clock> secondaryProvider;
	
	public ItemFactory(Factory<Context> contextProvider, Factory<Clock> primaryProvider, Factory<Clock> secondaryProvider)
	{
	    this.contextProvider = contextProvider;
	    this.primaryProvider = primaryProvider;
	    this.secondaryProvider = secondaryProvider;
	}
	
	public static ItemFactory create(Factory<Context> contextProvider, Factory<Clock> primaryProvider, Factory<Clock> secondaryProvider)
	{
	    return new ItemFactory(contextProvider, primaryProvider, secondaryProvider);
	}
	
	public static CreationContextFactory newInstance(Context context, Clock primary, Clock secondary)
	{
	    return new CreationContextFactory(context, primary, secondary);
	}
	
	@Override public CreationContextFactory get()
	{
		return newInstance(contextProvider.create(), primaryProvider.create(), secondaryProvider.create());
	}
}
