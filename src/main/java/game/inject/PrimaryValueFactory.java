/*
 * Dagger factory for the event clock from TimeModule; its single instance is created lazily
 * through a holder class, and provideValue throws NullPointerException with the given message if
 * the module returns null.
 */
package game.inject;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule;

public final class PrimaryValueFactory implements dagger.internal.Factory<Clock> {
	public static PrimaryValueFactory getInstance() {
		return PrimaryValueFactory.InstanceHolder.INSTANCE;
	}

	public static Clock provideValue() {
		return dagger.internal.Preconditions.checkNotNull(TimeModule.eventClock(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Clock get() {
		return provideValue();
	}

	private static final class InstanceHolder {
		private static final PrimaryValueFactory INSTANCE = new PrimaryValueFactory();
	}
}
