/*
 * Only a holder for LoadFailure, an IOException carrying a message and no cause.
 */
package unnamed;

import java.io.IOException;

/**
 * A byte source whose data could not be loaded.
 */
public class LoadingSource {
    public static class LoadFailure extends IOException {
        public LoadFailure(String message) {
            super(message);
        }
    }
}
