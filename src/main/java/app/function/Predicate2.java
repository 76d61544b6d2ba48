/*
 * A one-method boolean test on a value of type T.
 */
package app.function;

/**
 * 类似于{@link java.util.function.Predicate}
 */
public interface Predicate2<T> {

    boolean test(T t);
}
