/*
 * Extracts the UUID from a complete pssh box and returns null whenever the bytes do not form a box
 * of version 0 or 1.
 */
package unnamed;

import java.util.UUID;

public final class PsshAtomUtil
{
    public static UUID parsePsshBox(final byte[] array) {
        final ByteReader psshAtom = new ByteReader(array);
        PsshData psshData;
        // 32 bytes is the smallest accepted box: 4-byte size, type and version fields, a 16-byte
        // UUID and a 4-byte data size.
        if (psshAtom.getLimit() < 32) {
            psshData = null;
        }
        else {
            psshAtom.setPosition(0);
            // 1886614376 is the "pssh" box type
            if (psshAtom.readInt() != psshAtom.getLimit() - psshAtom.getPosition() + 4 || psshAtom.readInt() != 1886614376) {
                psshData = null;
            }
            else {
                final int version = VersionReader.getVersion(psshAtom.readInt());
                if (version > 1) {
                    Log2.e("PsshAtomUtil", "Unsupported pssh version: " + version);
                    psshData = null;
                }
                else {
                    final UUID uuid = new UUID(psshAtom.readLong(), psshAtom.readLong());
                    if (version == 1) {
                        // Version 1 puts a count of 16-byte key ids ahead of the data, and they
                        // are skipped: 2 ids skip 32 bytes.
                        psshAtom.skipBytes(psshAtom.readUnsignedInt() * 16);
                    }
                    final int dataSize = psshAtom.readUnsignedInt();
                    // The data must run exactly to the end of the array; any trailing or missing
                    // bytes reject the box.
                    if (dataSize != psshAtom.getLimit() - psshAtom.getPosition()) {
                        psshData = null;
                    }
                    else {
                        final byte[] data = new byte[dataSize];
                        psshAtom.readBytes(data, 0, dataSize);
                        psshData = new PsshData(uuid, version, data);
                    }
                }
            }
        }
        if (psshData == null) {
            return null;
        }
        return PsshData.getUuid(psshData);
    }
}
