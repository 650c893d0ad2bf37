/*
 * Immutable triple of a type code, a timestamp and a position, built through static factories that
 * fix the type: exact uses 0, range -1, outOfRange -2, and the shared NO_RESULT -3. The static
 * getters read the fields of the instance passed in.
 */
package unnamed;

public final class SeekResult {
    /**
     * NO_RESULT pairs type -3 with position -1 and the same timestamp that exact uses,
     * Long.MIN_VALUE + 1.
     */
    public static final SeekResult NO_RESULT = new SeekResult(-3, -9223372036854775807L, -1L);

    public final int type;
    public final long timestamp;
    public final long position;

    public SeekResult(int type, long timestamp, long position) {
        this.type = type;
        this.timestamp = timestamp;
        this.position = position;
    }

    public static int getType(SeekResult result) {
        return result.type;
    }

    public static long getPosition(SeekResult result) {
        return result.position;
    }

    public static long getTimestamp(SeekResult result) {
        return result.timestamp;
    }

    public static SeekResult range(long timestamp, long position) {
        return new SeekResult(-1, timestamp, position);
    }

    public static SeekResult exact(long position) {
        return new SeekResult(0, -9223372036854775807L, position);
    }

    public static SeekResult outOfRange(long timestamp, long position) {
        return new SeekResult(-2, timestamp, position);
    }
}
