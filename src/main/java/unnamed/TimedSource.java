/*
 * Nests TimeoutFailure, an IOException subclass that carries only a message, so any catch of
 * IOException also catches it.
 */
package unnamed;

import java.io.IOException;

/**
 * A byte source whose data could not be read in time.
 */
public class TimedSource {
    public static class TimeoutFailure extends IOException {
        public TimeoutFailure(String message) {
            super(message);
        }
    }
}
