/*
 * Routes Runnables to one of two thread pools chosen by an integer priority. Each pool is created
 * on first use and then reused for the life of the router. Because execute is synchronized,
 * concurrent callers cannot both see a null field and build two pools.
 */
package app.services;

import app.threading.CancellableThreadPool;
import app.threading.KeepAliveThreadPool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExecutorRouter {

    private static final int EXECUTOR_PRIORITY_DEFAULT = 0;

    private static final int EXECUTOR_PRIORITY_BACKGROUND = 1;

    @Nullable
    private CancellableThreadPool cancellableExecutor;

    @Nullable
    private KeepAliveThreadPool keepAliveExecutor;

    /**
     * Priority 1 goes to the keep-alive pool. Priority 0 and every other value go to the
     * cancellable pool, so execute(7, r) runs r there too.
     */
    public final synchronized void execute(int executorPriority, @NotNull Runnable runnable) {
        switch (executorPriority) {
            case EXECUTOR_PRIORITY_BACKGROUND:
                if (keepAliveExecutor == null) {
                    keepAliveExecutor = new KeepAliveThreadPool();
                }
                keepAliveExecutor.execute(runnable);
                break;
            case EXECUTOR_PRIORITY_DEFAULT:
                if (cancellableExecutor == null) {
                    cancellableExecutor = new CancellableThreadPool();
                }
                cancellableExecutor.execute(runnable);
                break;
            // Unknown priorities fall back to the same lazily created cancellable pool as priority
            // 0.
            default:
                if (cancellableExecutor == null) {
                    cancellableExecutor = new CancellableThreadPool();
                }
                cancellableExecutor.execute(runnable);
                break;
        }
    }
}
