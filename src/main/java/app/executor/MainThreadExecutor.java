package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor singleton that posts each task to the main looper's queue. The task therefore runs
 * later on the main thread, in posting order, and never inside execute.
 */
public enum MainThreadExecutor implements Executor {
    INSTANCE;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
