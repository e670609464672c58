/*
 * When run, this Runnable cancels a still-pending future with interruption, logs a warning and
 * then calls the optional timeout callback.
 */
package app.billing;

import java.util.concurrent.Future;

public final class FutureCanceler implements Runnable {
    public final Future future;
    public final Runnable onTimeout;

    public FutureCanceler(Future future, Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }

    @Override
    public final void run() {
        Future futureToCancel = future;
        Runnable onTimeout = this.onTimeout;

        // If the task already finished or was cancelled, nothing happens and onTimeout is not
        // called.
        if (!futureToCancel.isDone() && !futureToCancel.isCancelled()) {
            futureToCancel.cancel(true);
            com.google.android.gms.internal.play_billing.BillingHelper.logWarn("BillingClient",
                    "Async task is taking too long, cancel it!");
            if (onTimeout != null)
                onTimeout.run();
        }
    }
}
