package unnamed;

/**
 * A colour setting read from a ConfigMap.
 */
public class ColorSpec {
}
