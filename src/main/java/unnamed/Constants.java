/*
 * Integer codes for snackbar kinds: zero is the default kind and one is the error kind.
 */
package unnamed;

/**
 * Kinds of snackbar message.
 */
public class Constants {
    public static final int SNACKBAR_DEFAULT = 0;
    public static final int SNACKBAR_TYPE_ERROR = 1;
}
