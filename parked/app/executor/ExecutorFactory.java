/*
 * Hands out executors: one shared instance that runs each task at once on the caller's thread, or
 * a new OrderedExecutor wrapped around a given executor.
 */
package app.executor;

import java.util.concurrent.Executor;

public abstract class ExecutorFactory {
    public static Executor directExecutor() {
        return InlineExecutor.INSTANCE;
    }

    /**
     * Each call builds a new wrapper, so tasks are kept together only when they go through the
     * same returned instance.
     */
    public static Executor sequentialExecutor(Executor executor) {
        return new OrderedExecutor(executor);
    }

    // Runs each task right away on the calling thread.
    private enum InlineExecutor implements Executor {
        INSTANCE;

        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
