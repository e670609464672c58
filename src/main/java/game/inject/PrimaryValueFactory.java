package game.inject;

public final class PrimaryValueFactory implements dagger.internal.Factory<Value> {
	public static PrimaryValueFactory getInstance() {
		return PrimaryValueFactory.InstanceHolder.INSTANCE;
	}

	public static Value provideValue() {
		// The message passed states that a null result from this provider is not allowed.
		return dagger.internal.Preconditions.checkNotNull(ValueModule.createPrimaryValue(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Value get() {
		return provideValue();
	}

	/**
	 * The holder class delays creating the singleton until getInstance first runs, relying on
	 * class initialization.
	 */
	private static final class InstanceHolder {
		private static final PrimaryValueFactory INSTANCE = new PrimaryValueFactory();
	}
}
