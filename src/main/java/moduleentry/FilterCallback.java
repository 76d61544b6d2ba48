package moduleentry;

/**
 * Callback a module entry is given for the filter of one module type.
 */
public interface FilterCallback {
}
