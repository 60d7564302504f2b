/*
 * ItemSpec has no fields, so each build() returns a new, empty instance.
 */
package unnamed;

/**
 * An item setting read from a ConfigMap, and its builder.
 */
public class ItemSpec {

    /**
     * Builds a ItemSpec.
     */
    public static class ItemSpecBuilder {
        public ItemSpec build() {
            return new ItemSpec();
        }
    }
}
