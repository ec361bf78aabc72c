package app.billing;

import java.util.concurrent.Future;

/**
 * When run, checks whether the future has finished. If it has not, it cancels the future with
 * interruption, writes the "taking too long" message through A_2.i, and then runs the optional
 * callback.
 */
public final class TimeoutCanceller implements Runnable {
    public final Future future;
    public final Runnable callback;

    public TimeoutCanceller(Future future, Runnable runnable) {
        this.future = future;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        Future future = this.future;
        // A future that has already finished or been cancelled is left alone, and the callback
        // does not run.
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        Runnable runnable = this.callback;
        // Passing true interrupts the thread running the task if the task has already started.
        future.cancel(true);
        com.google.android.gms.internal.play_billing.A_2.i("BillingClient", "Async task is taking too long, cancel it!");
        if (runnable != null) {
            runnable.run();
        }
    }
}
