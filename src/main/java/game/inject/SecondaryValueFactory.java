package game.inject;

public final class SecondaryValueFactory implements dagger.internal.Factory<Value> {
	public static SecondaryValueFactory getInstance() {
		return SecondaryValueFactory.InstanceHolder.INSTANCE;
	}

	public static Value provideValue() {
		// The message passed states that a null result from this provider is not allowed.
		return dagger.internal.Preconditions.checkNotNull(ValueModule.createSecondaryValue(), "Cannot return null from a non-@Nullable @Provides method");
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
		private static final SecondaryValueFactory INSTANCE = new SecondaryValueFactory();
	}
}
