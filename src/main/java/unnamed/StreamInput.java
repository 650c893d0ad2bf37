/*
 * ReadableStream extension whose operations take a byte array with an offset and a length, or a
 * bare length: read, peek, skip and their Fully forms. Alongside getPosition and getLength there
 * is a separate getPeekPosition and a no-argument resetPeek.
 */
package unnamed;

import java.io.IOException;

public interface StreamInput extends ReadableStream {
    @Override
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * The FullyOrEnd forms return a boolean and take an allowEndOfInput flag, unlike readFully and
     * peekFully, which return nothing.
     */
    boolean readFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    long getPosition();

    long getLength();

    long getPeekPosition();

    int peek(byte[] buffer, int offset, int length) throws IOException;

    int skipPeek(int length) throws IOException;

    boolean peekFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    void resetPeek();

    void peekFully(byte[] buffer, int offset, int length) throws IOException;

    void readFully(byte[] buffer, int offset, int length) throws IOException;

    void skipFully(int length) throws IOException;

    void advancePeekFully(int length) throws IOException;
}
