/*
 * Declares a byte input that extends StreamReader with a peek position beside the read position,
 * along with full-length read, peek and skip variants. Each I/O method declares the same list of
 * checked failures, so a caller working through this type must handle or declare all of them.
 * Methods that take allowEndOfInput return a boolean, while their overloads without that flag
 * return void.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.EOFException;
import java.io.InterruptedIOException;

public interface ByteStreamInput extends StreamReader {
    /**
     * Overload of the void readFully below; the signatures differ only in the allowEndOfInput flag
     * and the boolean result.
     */
    boolean readFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    boolean peekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    /**
     * Positions and length are long, while each call's offset and length are int, so one call
     * covers at most Integer.MAX_VALUE bytes.
     */
    long getPeekPosition();

    long getLength();

    long getPosition();

    int peek(byte[] buffer, int offset, int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    /**
     * Pairs with the void advancePeekPosition below, in the same flag-and-boolean pattern as
     * readFully and peekFully.
     */
    boolean advancePeekPosition(int length, boolean allowEndOfInput) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    void advancePeekPosition(int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    void peekFully(byte[] buffer, int offset, int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    /**
     * Redeclared from StreamReader with this interface's full list of checked exceptions.
     */
    @Override
    int read(byte[] buffer, int offset, int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    void readFully(byte[] buffer, int offset, int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    /**
     * Like the three getters, declares no exceptions, so implementations cannot throw checked
     * failures from it.
     */
    void resetPeekPosition();

    /**
     * Returns an int count, unlike skipFully, which has no result for the caller to check.
     */
    int skip(int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;

    void skipFully(int length) throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException, ParsingSource.ParseFailure, LoadingSource.LoadFailure, ReadingSource.ReadFailure, TimedSource.TimeoutFailure, BackingSource.SourceFailure;
}
