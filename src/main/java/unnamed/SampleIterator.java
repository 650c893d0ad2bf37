/*
 * Walks two tables in step. Each advance reads the next offset from sampleTable, 4 or 8 bytes wide
 * depending on useLongOffsets. At the index where a new chunkTable run starts, it also reads that
 * run's value into chunkIndex. Runs are entries of three 4-byte ints whose first field is a
 * 1-based start index; the constructor consumes the first entry's start, which must be 1.
 */
package unnamed;

public final class SampleIterator {
    public final boolean useLongOffsets;
    public final int sampleCount;
    public final ByteReader chunkTable;
    public final ByteReader sampleTable;
    public long offset;
    public int remainingChunkRuns;
    public int index;
    public int chunkIndex;
    public int nextChunkIndex;

    public SampleIterator(final ByteReader chunkTable, final ByteReader sampleTable, final boolean useLongOffsets) throws ParserException {
        this.chunkTable = chunkTable;
        this.sampleTable = sampleTable;
        this.useLongOffsets = useLongOffsets;
        // skip the full box header
        sampleTable.setPosition(12);
        this.sampleCount = sampleTable.readUnsignedInt();
        chunkTable.setPosition(12);
        this.remainingChunkRuns = chunkTable.readUnsignedInt();
        Assertions.checkArgument(chunkTable.readInt() == 1, "first_chunk must be 1");
        // Set to -1 so the first advance lands on 0, which equals the default nextChunkIndex and
        // loads the first run.
        this.index = -1;
    }

    public final boolean advance() {
        final int index = this.index + 1;
        this.index = index;
        // Stops once every counted entry is read; a count of 0 makes the first call return false.
        if (index == this.sampleCount) {
            return false;
        }
        long nextOffset;
        if (this.useLongOffsets) {
            nextOffset = this.sampleTable.readUnsignedLongToLong();
        } else {
            nextOffset = this.sampleTable.readUnsignedIntToLong();
        }
        this.offset = nextOffset;
        // With runs (1,5,x) and (3,2,x), index 0 sets chunkIndex to 5 and nextChunkIndex to 3 - 1
        // = 2; index 2 sets chunkIndex to 2 and, with no runs left, sets -1, which never matches
        // again.
        if (this.index == this.nextChunkIndex) {
            this.chunkIndex = this.chunkTable.readUnsignedInt();
            this.chunkTable.skipBytes(4);
            final int remainingChunkRuns = this.remainingChunkRuns - 1;
            this.remainingChunkRuns = remainingChunkRuns;
            int nextChunkIndex;
            if (remainingChunkRuns > 0) {
                nextChunkIndex = this.chunkTable.readUnsignedInt() - 1;
            } else {
                nextChunkIndex = -1;
            }
            this.nextChunkIndex = nextChunkIndex;
        }
        return true;
    }
}
