/*
 * Provides the shared read path and an in-memory sample cache for trace file readers built on the
 * file metadata. create picks a concrete reader from the header's data type. readCached turns a
 * time into a sample index and answers from a cached block that covers the whole request;
 * otherwise it calls read2 and stores a copy of what was written. The default read2 memory-maps
 * the byte range and hands it to the subclass's convert, and evictOutside drops blocks outside a
 * time window.
 */
package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.TimeUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public abstract class CachedTraceReader extends
                                        TraceFileMetadata
                                        implements
                                                   Serializable
{
  /**
   * Any data type not listed throws UnsupportedOperationException, and all the miniSEED variants
   * share one reader.
   */
  public final static CachedTraceReader create(TraceFileMetadata header)
  {
    switch (header.getDataType()) {
      case d0:
        return new AsciiTraceReader (header);
      case i2:
        return new Int16TraceReader (header);
      case i4:
        return new Int32TraceReader (header);
      case s4:
        return new Int32PlainTraceReader (header);
      case f4:
        return new Float32TraceReader (header);
      case t4:
        return new Float32ScaledTraceReader (header);
      case m4:
      case m12:
      case m42:
      case m52:
      case m4l:
      case m12l:
      case m42l:
      case m52l:
      case ms:
      case m1:
      case m5:
      case ms2:
      case msl:
      case m1l:
      case m5l:
      case ms2l:
        return new MiniSeedTraceReader(header);
      case nx:
        return new Steim1TraceReader(header);
      case pd:
        return new Int16PackedTraceReader(header);
      default:
        throw new UnsupportedOperationException();
    }
  }

  public final TreeSet< CacheBlock> cache = new TreeSet < CacheBlock > ();

  /**
   * A run of calibrated samples whose first sample has index startIndex.
   */
  final class CacheBlock
      implements
                 Comparable< CacheBlock>
  {
    long     startIndex;
    float[]  samples;

    public CacheBlock(long startIndex, float[] samples)
    {
      this.startIndex = startIndex;
      this.samples = samples;
    }

    @Override
    public final int compareTo(CacheBlock o)
    {
      // Blocks are ordered by startIndex only, so two blocks with the same start compare equal and
      // TreeSet.add keeps the one already present.
      return (int)Math.signum(startIndex - o.startIndex);
    }
  }

  protected CachedTraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  protected abstract void convert(MappedByteBuffer buffer, FloatBuffer result);

  /**
   * Marks the samples that could not be read as missing: NaN from result's position up to end.
   */
  protected static void fillMissing(FloatBuffer result, long end)
  {
    while (result.position() < end)
      result.put(Float.NaN);
  }

  public void read2(FloatBuffer result, long readFromSample)
  {
    // Byte position relative to byteOffset, with the length clamped to the samples left: with
    // byteSize 4, room for 100 floats, sampleCount 1000 and readFromSample 950, 50 samples (200
    // bytes) are mapped and end is position + 50.
    final long byteOffsetToReadFrom = readFromSample * getDataType().byteSize;

    final long byteSizeToRead = getDataType().byteSize
                         * (result.remaining() <= sampleCount - readFromSample ? result.remaining()
                                     : sampleCount - readFromSample);

    final long end = result.position() + byteSizeToRead / getDataType().byteSize;

    try {

      MappedByteBuffer buffer = null;
      try ( FileInputStream f = new FileInputStream( traceDataFile );
            FileChannel c = f.getChannel() ) {
        // The mapping stays usable after try-with-resources closes the channel, which is why
        // convert can run after the block.
        buffer = c.map( FileChannel.MapMode.READ_ONLY, byteOffset
                        + byteOffsetToReadFrom,
                        byteSizeToRead );
      }

      AppLogger.logDebug(this.getClass(),
          "getMappedByteBuffer() mapped to memory" +
          " file=" + traceDataFile +
          ", byteOffset=" + ( byteOffset + byteOffsetToReadFrom ) +
          ", byteSize=" + byteSizeToRead );

      convert(buffer, result);

    } catch ( FileNotFoundException e ) {
      AppLogger.logErrorWithCause(this.getClass(),
          "read() could not open file",
          e);
      fillMissing(result, end);
    } catch ( ClosedByInterruptException e ) {
      // On interrupt, result is left as written so far, with no NaN padding.
      AppLogger.logDebugWithCause(getClass(),
          "closed by interrupt while io happened, re-reading file",
          e);
    } catch ( IOException e ) {
      AppLogger.logDebugWithCause(getClass(),
          "read() error while io happened",
          e);
      fillMissing(result, end);
    }

  }

  public final synchronized void readCached(FloatBuffer result, double readFrom)
  {
    // Converts the time to a sample index by flooring: with epochTime 100, sampleRate 4 and
    // readFrom 102, the index is 2 / 0.25 = 8.
    long startIndex = (long) StrictMath.floor( ( readFrom - epochTime ) / (1.0 / sampleRate) );

    CacheBlock searchElement = new CacheBlock(startIndex, new float[0]);

    // Only the block with the nearest start at or below the index is checked. It counts as a hit
    // only if it holds every sample up to index + remaining; for example, a block at 0 of length
    // 1000 serves 100 samples from index 8.
    CacheBlock fromCache = cache.floor(searchElement);

    boolean isInCache = false;
    if (fromCache != null) {
      long indexInFromCache = startIndex - fromCache.startIndex;
      long lengthOfFromCache = fromCache.samples.length;

      isInCache = ( indexInFromCache >= 0 )
                      &&
                      ( lengthOfFromCache >= ( indexInFromCache
                                        + result.remaining() ) );

      if (isInCache) {
        int remaining = result.remaining();
        for (long i = 0; i < remaining; i++)
          result.put( fromCache.samples[ (int) ( indexInFromCache + i ) ] );
      }

    }

    if (!isInCache) {

      int beginIndexOfResult = result.position();

      // read2 advances result's position, so the difference in positions is the number of samples
      // written, which can be fewer than requested near the trace end.
      read2(result, startIndex);

      int lastIndexOfResult = result.position();

      long newCacheElementSize = lastIndexOfResult - beginIndexOfResult;

      if (newCacheElementSize > 0) {

        float[] newCacheBlockSamples = new float[ (int) ( newCacheElementSize ) ];

        // Absolute get copies the freshly written values without moving result's position.
        for (int i = 0; i < newCacheBlockSamples.length; i++)
          newCacheBlockSamples[i] = result.get(i + beginIndexOfResult);

        cache.add(new CacheBlock(startIndex, newCacheBlockSamples) );

      }

      AppLogger.logDebug(this.getClass(),
          "loading of element which is not in cache "
              + cache.size());

    }
    else
      AppLogger.logDebug(this.getClass(),
          "loading of element which is in cache "
              + cache.size());


  }

  public final synchronized void evictOutside(long fromEpochMsec, long toEpochMsec)
  {

    List<CacheBlock> setToRemove = new ArrayList<CacheBlock> ();

    for (CacheBlock block : cache) {

      // Block start and length are truncated to whole seconds before scaling to milliseconds; for
      // example, epochTime 100.7 at index 0 gives 100000.
      long blEpochMsec = 1000 * ( long ) ( epochTime + block.startIndex *
          ( 1.0 / sampleRate ) );

      long bhEpochMsec = blEpochMsec
                          + 1000 * ( long ) ( block.samples.length *
                              ( 1.0 / sampleRate ) );

      // A block is kept only when its span overlaps the window. Removal waits until after the loop
      // so the set is not changed while it is being iterated.
      if ( ! ( blEpochMsec <= toEpochMsec && bhEpochMsec >= fromEpochMsec ) ) {
        AppLogger.logDebug(this.getClass(),
            "removing the following cache entry: "
                + TimeUtils.formatDateTime(blEpochMsec)
                + " "
                + TimeUtils.formatDateTime(bhEpochMsec));
        setToRemove.add(block);
      }

    }

    cache.removeAll(setToRemove);

  }

  @Override
  protected void finalize() throws Throwable
  {
    super.finalize();
  }

  @Override
  public String toString()
  {
    StringBuilder str = new StringBuilder();
    str.append("super=" + super.toString() );
    return getClass().getName() + "[" + str.toString() + "]";
  }

}
