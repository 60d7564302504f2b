/*
 * Supplier that always returns Collections.emptySet(), shared through one static instance.
 */
package unnamed;

import java.util.Collections;

public final class EmptySetSupplier implements Supplier {
    public static final EmptySetSupplier instance = new EmptySetSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return Collections.emptySet();
    }
}
