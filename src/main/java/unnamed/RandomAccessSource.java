/*
 * Closeable byte source with size, position, seek, reads into a ByteBuffer, and a map call taking
 * an offset and a length; every method can throw IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface RandomAccessSource extends Closeable {
    long size() throws IOException;

    long position() throws IOException;

    int read(ByteBuffer byteBuffer) throws IOException;

    ByteBuffer map(long offset, long length) throws IOException;

    void seek(long position) throws IOException;
}
