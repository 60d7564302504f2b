/*
 * A single read method that fills part of a caller's buffer and fails with IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads bytes from a stream into a buffer.
 */
public interface StreamReader {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
