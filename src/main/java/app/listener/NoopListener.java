/*
 * Listener that does nothing: handle always returns false, and the factory returns one shared
 * static instance for every call. Because it holds no state, one instance and one factory serve
 * every type parameter through unchecked casts.
 */
package app.listener;

import app.load.DataSource;

public class NoopListener<R> implements ResourceListener<R> {

    static final NoopListener<?> INSTANCE = new NoopListener<>();
    private static final ListenerFactory<?> FACTORY = new NoopListenerFactory<>();

    public static <R> ListenerFactory<R> factory() {
        //noinspection unchecked
        return (ListenerFactory<R>) FACTORY;
    }

    @Override
    public boolean handle(Object current, ResponseAdapter adapter) {
        return false;
    }

    public static class NoopListenerFactory<R> implements ListenerFactory<R> {

        @Override
        public ResourceListener<R> create(DataSource dataSource, boolean isFirstResource) {
            // Ignores both the data source and the first-resource flag.
            return (ResourceListener<R>) INSTANCE;
        }
    }
}
