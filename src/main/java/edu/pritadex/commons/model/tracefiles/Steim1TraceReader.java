/*
 * Reads Steim1-compressed samples from fixed-size records by overriding read2. Records are located
 * by summing the two-byte sample count in each header, without reading start times. It walks to
 * the record holding readFromSample, keeps walking until the counts cover the request, decodes
 * every record in between and copies the requested slice, scaled by the calibration. Any exception
 * pads the result with NaN up to end.
 */
package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.util.AppLogger;

import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class Steim1TraceReader
    extends
            CachedTraceReader
{
  /**
   * Offset of the unsigned sample count within each record header.
   */
  private final int sampleCountOffset = 30;

  protected Steim1TraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    // unused, read2 is overridden
  }

  @Override
  public final void read2(FloatBuffer result, long readFromSample)
  {

    int block_size = getDataType().byteSize;

    // Requests are cut at the end of the trace, as in the base class read2.
    long requestedSampleCount = Math.min(result.remaining(), sampleCount - readFromSample);

    byte[] headerBuffer = new byte[2]; // holds the sample count of a block

    long currentOffset = byteOffset;

    boolean read_little_endian = getDataType().byteOrder.equals(ByteOrder.LITTLE_ENDIAN);

    long currentSampleIndex = 0;

    final long end = result.position() + requestedSampleCount;

    try ( RandomAccessFile input = new RandomAccessFile( traceDataFile, "r" ) ) {

      input.seek(currentOffset + sampleCountOffset);
      input.readFully(headerBuffer);
      int sample_count_buff = Utility.toUnsignedShort(headerBuffer[0],
                                                       headerBuffer[1], read_little_endian);

      currentSampleIndex = sample_count_buff;

      while (currentSampleIndex < readFromSample) {

        currentOffset += block_size;

        input.seek(currentOffset + sampleCountOffset);
        input.readFully(headerBuffer);

        sample_count_buff = Utility.toUnsignedShort(headerBuffer[0], headerBuffer[1],
                                                 read_little_endian);
        currentSampleIndex += sample_count_buff;

      }
      // The record holding readFromSample and the index of its first sample.
      long firstBlockOffset = currentOffset;
      long bottomSample = currentSampleIndex - sample_count_buff;
      long topSample = readFromSample + requestedSampleCount;

      while (currentSampleIndex < topSample) {

        currentOffset += block_size;

        input.seek(currentOffset + sampleCountOffset);
        input.readFully(headerBuffer);

        sample_count_buff = Utility.toUnsignedShort(headerBuffer[0], headerBuffer[1],
                                                 read_little_endian);
        currentSampleIndex += sample_count_buff;

      }

      // Counts records from first to last inclusive: with 512-byte records at 1024 and 2048, (1024
      // + 512) / 512 = 3.
      int readBlocks = (int) ( ( currentOffset - firstBlockOffset ) + block_size ) / block_size;

      // Each record's data follows a 64-byte header.
      byte[] decompress_buffer = new byte[block_size - 64];

      long dataOffset = firstBlockOffset;

      List< Integer> decoded = new ArrayList < Integer > ();

      for (int currBlock = 0; currBlock < readBlocks; currBlock++) {
        input.seek(dataOffset + sampleCountOffset);
        input.readFully(headerBuffer);
        sample_count_buff = Utility.toUnsignedShort(headerBuffer[0], headerBuffer[1],
                                                 read_little_endian);
        input.seek(dataOffset + 64);
        input.readFully(decompress_buffer);

        dataOffset += block_size;

        // Each record contributes only its own sample count; the rest of its frames is padding.
        List< Integer> blockSamples = Steim1.decode(decompress_buffer,
                                     read_little_endian);
        decoded.addAll(blockSamples.subList(0, Math.min(sample_count_buff, blockSamples.size())));
      }

      // Decoded samples start at bottomSample, so with bottomSample 200 and readFromSample 250
      // copying begins at decoded index 50.
      long beginDecoded = readFromSample - bottomSample;
      long endDecoded = beginDecoded + requestedSampleCount;

      for (long j = beginDecoded; j < endDecoded; j++) {
        result.put( decoded.get( (int) j ) * calibration );
      }

    } catch ( Exception e ) {
      // Exceptions such as reaching end of file in readFully, or an index past the decoded list,
      // end up here.
      AppLogger.logError(this.getClass(),
          e.getMessage());
      e.printStackTrace();
      fillMissing(result, end);
    }

  }

}
