package app.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pool whose threads all carry the given name. It runs up to poolSize tasks at once; its core
 * threads time out, so idle threads exit after keepAliveSeconds (60 s) and an unused pool holds
 * no threads.
 */
public class NamedThreadPool {

    private static long keepAliveSeconds = 60L;

    private final long keepAliveMillis;

    @Nullable
    private final ExecutorService executor;

    public NamedThreadPool(int poolSize, long keepAliveMillis, @NotNull String name) {
        this.keepAliveMillis = keepAliveMillis;
        executor = new ThreadPoolExecutor(
                poolSize,
                poolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name)
        );
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public void execute(@NotNull Runnable runnable) {
        executor.execute(runnable);
    }

    private static final class NamedThreadFactory implements ThreadFactory {

        @NotNull
        private final String threadName;

        public NamedThreadFactory(@NotNull String name) {
            threadName = name;
        }

        @Override
        @NotNull
        public Thread newThread(@NotNull Runnable runnable) {
            // Every thread gets the same name, with no counter suffix.
            return new Thread(runnable, threadName);
        }
    }
}
