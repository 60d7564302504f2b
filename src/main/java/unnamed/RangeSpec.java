/*
 * RangeSpecBuilder.build returns a new RangeSpec on each call; neither class holds any fields.
 */
package unnamed;

/**
 * A range setting read from a ConfigMap, and its builder.
 */
public class RangeSpec {

    /**
     * Builds a RangeSpec.
     */
    public static class RangeSpecBuilder {
        public RangeSpec build() {
            return new RangeSpec();
        }
    }
}
