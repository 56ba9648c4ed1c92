/*
 * Named pool of twice the processor count, so eight threads on four cores.
 */
package app.threading;

public final class CancellableThreadPool extends NamedThreadPool {

    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2;

    public CancellableThreadPool() {
        super(poolSize, 0L, "CancellableThread");
    }
}
