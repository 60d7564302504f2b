/*
 * Nests ParseFailure, an IOException subclass that carries only a message, so any catch of
 * IOException also catches it.
 */
package unnamed;

import java.io.IOException;

/**
 * A byte source whose data could not be parsed.
 */
public class ParsingSource {
    public static class ParseFailure extends IOException {
        public ParseFailure(String message) {
            super(message);
        }
    }
}
