/*
 * A single get method that returns an untyped Object, which callers must cast.
 */
package unnamed;

/**
 * Supplies an object on request.
 */
public interface Supplier {
    Object get();
}
