/*
 * Named pool of twice the processor count, created with a 180 keep-alive argument.
 */
package app.threading;

public final class KeepAliveThreadPool extends NamedThreadPool {

    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2;

    public KeepAliveThreadPool() {
        super(poolSize, 180L, "KeepAliveThread");
    }
}
