/*
 * Holds SourceFailure, an IOException carrying only a message, so callers can catch it together
 * with other I/O errors.
 */
package unnamed;

import java.io.IOException;

/**
 * A byte source whose data could not be reached.
 */
public class BackingSource {
    public static class SourceFailure extends IOException {
        public SourceFailure(String message) {
            super(message);
        }
    }
}
