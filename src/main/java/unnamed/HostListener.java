package unnamed;

/**
 * The activity that hosts the main tabs; the fragments require their host to be one.
 */
public interface HostListener {
}
