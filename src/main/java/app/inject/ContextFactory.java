package app.inject;

import android.content.Context;

import app.function.Factory;
import com.google.android.datatransport.runtime.backends.CreationContextFactory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;

public final class ContextFactory implements dagger.internal.Factory<MetadataBackendRegistry>
{
	private final Factory<Context> contextProvider;
	private final Factory<CreationContextFactory> itemProvider;
	
	public ContextFactory(Factory<Context> contextProvider, Factory<CreationContextFactory> itemProvider)
	{
	    this.contextProvider = contextProvider;
	    this.itemProvider = itemProvider;
	}
	
	public static ContextFactory create(Factory<Context> contextProvider, Factory<CreationContextFactory> itemProvider)
	{
	    return new ContextFactory(contextProvider, itemProvider);
	}
	
	/**
	 * The item is cast to CreationContextFactory, so any other type throws ClassCastException.
	 */
	public static MetadataBackendRegistry newInstance(Context context, Object item)
	{
	    return new MetadataBackendRegistry(context, (CreationContextFactory) item);
	}
	
	@Override public MetadataBackendRegistry get()
	{
		// Each call creates a new MetadataBackendRegistry from a fresh context and factory.
		return newInstance(contextProvider.create(), itemProvider.create());
	}
}
