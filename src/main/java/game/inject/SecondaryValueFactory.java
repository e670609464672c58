package game.inject;

public final class SecondaryValueFactory implements q0.b_2<Value> {
	public static SecondaryValueFactory getInstance() {
		return SecondaryValueFactory.InstanceHolder.INSTANCE;
	}

	public static Value provideValue() {
		// The message passed states that a null result from this provider is not allowed.
		return q0.d_2.c(ValueModule.createSecondaryValue(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Value a() {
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
