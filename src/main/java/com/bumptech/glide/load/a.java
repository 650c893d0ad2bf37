/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type and
 * returns the first answer that is not "unknown" (-1 for orientation, ImageType.UNKNOWN for type).
 * Each kind of source (a file descriptor rewinder, an InputStream or a ByteBuffer) has its own
 * entry method, which wraps one parser call in a callback of type g or h. The loops d and h then
 * run that callback once per parser. Every callback puts the source back at its start in a finally
 * block, so each parser reads the same bytes whether the one before it answered, gave up or threw.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.BufferPool;
import unnamed.BufferUtils;
import unnamed.PooledBufferedInputStream;

public final class a {

    /**
     * Each parser attempt opens a fresh FileInputStream on the rewound descriptor and buffers it
     * through the pool. The finally block releases that buffer and rewinds the descriptor again,
     * so the next parser, or the caller, starts from the same position.
     */
    public static int a(
            List<ImageHeaderParser> imageHeaderParsers,
            final ParcelFileDescriptorRewinder rewinder, final BufferPool options
    ) throws IOException {
        return d(imageHeaderParsers, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                PooledBufferedInputStream is = null;
                try {
                    is = new PooledBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), options);
                    return parser.getOrientation(is, options);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream yields -1 without asking any parser. A stream without mark support is wrapped
     * so that the reset after each attempt can work.
     */
    public static int b(
            List<ImageHeaderParser> imageHeaderParsers, InputStream is, final BufferPool options
    ) throws IOException {

        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, options);
        }
        // The mark allows 5242880 bytes (5 x 1024 x 1024) to be read before reset. A parser that
        // reads further may make reset throw, and that ends the whole search.
        is.mark(5242880);
        // A final copy is needed because is may have been reassigned above, and the anonymous
        // callback can only capture an effectively final variable.
        final InputStream markedStream = is;
        return d(imageHeaderParsers, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, options);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1. Otherwise the buffer is rewound through BufferUtils after every
     * parser, so each parser starts from the same place.
     */
    public static int c(
            List<ImageHeaderParser> imageHeaderParsers,
            final ByteBuffer buffer,
            final BufferPool options
    ) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(imageHeaderParsers, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(buffer, options);
                } finally {
                    BufferUtils.rewind(buffer);
                }
            }
        });
    }

    public interface g {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Returns the first result other than -1. For example, if the first parser gives -1 and the
     * second gives 6, the answer is 6 and later parsers are never asked. An empty list, or -1 from
     * every parser, gives -1, and an IOException from any attempt propagates and stops the loop.
     */
    public static int d(
            List<ImageHeaderParser> imageHeaderParsers,
            g parserCallback
    ) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = imageHeaderParsers.size(); i < size; i++) {
            ImageHeaderParser parser = imageHeaderParsers.get(i);
            int result = parserCallback.a(parser);
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Type counterpart of a: a fresh buffered stream per parser over the rewound descriptor,
     * released and rewound in finally.
     */
    public static ImageHeaderParser.ImageType e(
            List<ImageHeaderParser> imageHeaderParsers,
            final ParcelFileDescriptorRewinder rewinder,
            final BufferPool options
    ) throws IOException {
        return h(imageHeaderParsers, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                PooledBufferedInputStream is = null;
                try {
                    is = new PooledBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), options);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Type counterpart of b: null gives UNKNOWN, and the same 5242880-byte mark and per-parser
     * reset apply.
     */
    public static ImageHeaderParser.ImageType f(
            List<ImageHeaderParser> imageHeaderParsers,
            InputStream is,
            final BufferPool options
    ) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, options);
        }
        is.mark(5242880);
        final InputStream markedStream = is;
        return h(imageHeaderParsers, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Type counterpart of c, but with no buffer pool. A null buffer gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType g(
            List<ImageHeaderParser> imageHeaderParsers,
            final ByteBuffer buffer
    ) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(imageHeaderParsers, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    BufferUtils.rewind(buffer);
                }
            }
        });
    }

    public interface h {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Same first-answer-wins loop as d, with UNKNOWN as the "no answer" value for each parser and
     * for an empty list.
     */
    public static ImageHeaderParser.ImageType h(
            List<ImageHeaderParser> imageHeaderParsers, h parserCallback
    ) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = imageHeaderParsers.size(); i < size; i++) {
            ImageHeaderParser parser = imageHeaderParsers.get(i);
            ImageHeaderParser.ImageType result = parserCallback.a(parser);
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

}
