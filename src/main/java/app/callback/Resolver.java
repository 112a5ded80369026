package app.callback;

/**
 * Runs a producer and returns the value it yields.
 */
public interface Resolver {
    <T> T resolve(Producer<T> producer);

    /**
     * Caller-supplied computation; resolve returns whatever produce yields for the same type.
     */
    interface Producer<T> {
        T produce();
    }
}
