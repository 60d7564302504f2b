package unnamed;

/**
 * A value setting read from a ConfigMap.
 */
public class ValueSpec {
}
