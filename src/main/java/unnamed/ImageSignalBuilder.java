package unnamed;

import com.google.android.gms.internal.ads.v3;

public final class ImageSignalBuilder extends GeneratedBuilder implements ProtoMessageOrBuilder {
    public ImageSignalBuilder() {
        super(v3.M());
    }

    /**
     * Setters return this so calls can be chained.
     */
    public final ImageSignalBuilder setPayload(ByteSequence payload) {
        ensureMutable();
        v3.O((v3) this.instance, payload);
        return this;
    }

    // Always stores the fixed value; the argument is not used.
    public final ImageSignalBuilder setMimeType(String mimeType) {
        ensureMutable();
        v3.N((v3) this.instance, "image/png");
        return this;
    }

    // Always stores the fixed value; the argument is not used.
    public final ImageSignalBuilder setFormat(int format) {
        ensureMutable();
        v3.P((v3) this.instance, 2);
        return this;
    }

    /**
     * The token is ignored; this starts from the same instance as the no-argument constructor.
     */
    public ImageSignalBuilder(BuilderToken token) {
        super(v3.M());
    }
}
