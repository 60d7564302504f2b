/*
 * Nests ReadFailure, an IOException subclass that carries only a message, so any catch of
 * IOException also catches it.
 */
package unnamed;

import java.io.IOException;

/**
 * A byte source whose data could not be read.
 */
public class ReadingSource {
    public static class ReadFailure extends IOException {
        public ReadFailure(String message) {
            super(message);
        }
    }
}
