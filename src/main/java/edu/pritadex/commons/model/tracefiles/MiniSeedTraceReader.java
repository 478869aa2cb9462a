/*
 * Reads samples from a file of fixed-size miniSEED records by overriding read2, decoding Steim1 or
 * Steim2 data. A first pass walks record headers from byteOffset, counting samples and adding gaps
 * found from record start times, until it reaches the record holding readFromSample. It stores
 * that record's offset, first sample index and start time in three fields. A second pass starts
 * from those fields, pads gaps with NaN, decodes each usable record and copies the part inside the
 * requested range, scaled by the calibration.
 */
package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.util.AppLogger;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public final class MiniSeedTraceReader extends CachedTraceReader
{

  private static final long serialVersionUID = -3794070053334655320L;

  /**
   * Offset of the record holding the first requested sample, set by the skip pass of read2.
   */
  private long blockOffset = 0;

  /**
   * Sample index of the first sample in that record.
   */
  private long lastSampleIndex = 0;

  /**
   * Start time of that record in epoch seconds, used as the first predicted time when reading.
   */
  private double lastTime = 0;

  public MiniSeedTraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    // unused, read2 is overridden
  }

  /**
   * Derives samples per second from the header's rate factor and multiplier. A positive value is
   * used as is and a negative one as its reciprocal, so factor -10 with multiplier 1 gives 0.1. A
   * zero in either gives 10000.
   */
  private static float sampleRate(double rate, double multiplier)
  {
    float result = 10000.0f;

    if (rate * multiplier != 0) // product = 0 in case of specification = 0

      result = (float) ( Math.pow( Math.abs(rate), rate / Math.abs(rate) )
                   * Math.pow( Math.abs(multiplier), multiplier / Math.abs(multiplier) ) );

    return result;
  }

  // get epoch time of data from MSEED header
  private static double parseStartTime(byte[] header, boolean read_little_endian)
  {

    // Reads year and day of year as two-byte values and hour, minute and second as single bytes.
    // The fraction at bytes 28 and 29 is in tenths of a millisecond, which is why it is divided by
    // 10.
    short year = Utility.toShort(header[20],
                                                     header[21], read_little_endian);
    short day = Utility.toShort(header[22],
                                                    header[23], read_little_endian);
    int hour = Utility.toUnsignedByte(header[24]);
    int minute = Utility.toUnsignedByte(header[25]);
    int second = Utility.toUnsignedByte(header[26]);
    int tenthsecond = Utility.toUnsignedShort(header[28], header[29],
                                                     read_little_endian);

    // The calendar is set to UTC so the result is epoch seconds regardless of the local zone; a
    // fraction of 12345 gives 1234 ms.
    Calendar date = Calendar.getInstance();
    date.setTimeZone(TimeZone.getTimeZone("UTC"));

    date.set(Calendar.YEAR, year);
    date.set(Calendar.DAY_OF_YEAR, day);
    date.set(Calendar.HOUR_OF_DAY, hour);
    date.set(Calendar.MINUTE, minute);
    date.set(Calendar.SECOND, second);
    date.set(Calendar.MILLISECOND, tenthsecond / 10);

    return date.getTimeInMillis() / 1000.0;
  }

  @Override
  public final void read2(FloatBuffer result, long readFromSample)
  {

    // Record length in bytes comes from the data type's byte size.
    int block_size = getDataType().byteSize;

    long sample_size = result.remaining();

    byte[] header = new byte[64];

    boolean read_little_endian = getDataType().byteOrder.equals(ByteOrder.LITTLE_ENDIAN);

    RandomAccessFile input = null;

    // On failure, padding stops at the samples left in the trace, not at the buffer's remaining
    // space.
    final long end = result.position() + Math.min(sample_size, sampleCount - readFromSample);

    try {

      input = new RandomAccessFile( traceDataFile, "r" );

      long currentOffset = byteOffset;
      input.seek(currentOffset);
      input.readFully(header);

      { // skip blocks from begin of file until readFromSample

        // The index after the first record is that record's sample count, and further records are
        // read only while the index is below readFromSample.
        double currentTime = parseStartTime(header, read_little_endian);
        short currentSampleCount = Utility.toShort(header[30], header[31],
                                                          read_little_endian);
        short factor = Utility.toShort(header[32], header[33],
                                              read_little_endian);
        short multiplier = Utility.toShort(header[34], header[35],
                                                  read_little_endian);
        float sampleRate = sampleRate(factor, multiplier);

        long currentSampleIndex = currentSampleCount;
        double predictedNextTime = currentTime + (double) currentSampleCount / sampleRate;

        while (currentSampleIndex < readFromSample) {

          currentOffset += block_size;
          input.seek(currentOffset);

          input.readFully(header);

          currentTime = parseStartTime(header, read_little_endian);
          currentSampleCount = Utility.toShort(header[30], header[31],
                                                        read_little_endian);
          factor = Utility.toShort(header[32], header[33],
                                            read_little_endian);
          multiplier = Utility.toShort(header[34], header[35],
                                                read_little_endian);

          sampleRate = sampleRate(factor, multiplier);

          // A record starting more than 1 ms before the predicted time is skipped without being
          // counted. A later start adds the gap as samples; for example, 0.2 s at 50 Hz adds 10.
          if (currentTime < predictedNextTime - 1/(double)1000)
          {
            // no increasing order, should not happen
            AppLogger.logDebug(this.getClass(),
                "No increasing order in reading of miniSEED blocks");
            continue;
          }
          else if (currentTime > predictedNextTime + 1/(double)1000)
          {
            currentSampleIndex += Math.round( ( currentTime - predictedNextTime ) * sampleRate );
          }

          currentSampleIndex += currentSampleCount;

          predictedNextTime = currentTime + (double) currentSampleCount / sampleRate;

        }

        // If the first record already covers readFromSample, the loop never runs, and these
        // describe the record at byteOffset with index 0.
        blockOffset = currentOffset;
        lastSampleIndex = currentSampleIndex - currentSampleCount;
        lastTime = currentTime;
      }

      { // start reading blocks to fill from readFromSample

        // Starts one record back because the loop advances before reading, so the first read is
        // the stored record. Predicting lastTime keeps that record from being taken as a gap.
        currentOffset = blockOffset - block_size;

        long currentSampleIndex = lastSampleIndex;

        long requestedSampleCount = sample_size;

        double predictedNextTime = lastTime;

        byte[] decompress_buffer = new byte[block_size - header.length];

        while (currentSampleIndex < requestedSampleCount + readFromSample) {

          currentOffset += block_size;
          input.seek(currentOffset);
          input.readFully(header);

          double currentTime = parseStartTime(header, read_little_endian);
          short currentSampleCount = Utility.toShort(header[30], header[31],
                                                        read_little_endian);
          short factor = Utility.toShort(header[32], header[33],
                                            read_little_endian);
          short multiplier = Utility.toShort(header[34], header[35],
                                                  read_little_endian);
          float sampleRate = sampleRate(factor, multiplier);

          // A skipped record leaves the index unchanged, so reading moves on to the next record.
          // Reaching end of file raises EOFException, which is only logged.
          if (currentTime < predictedNextTime - 1/(double)1000 || currentTime >= getEndTime())
          {
            // block out of order or beyond the end of the trace: skip it
          }
          else
          {
            // Gaps larger than 1 ms become one NaN per missing sample, as in the skip pass,
            // capped by the space left. For example, 0.05 s at 100 Hz gives 5.
            if (currentTime > predictedNextTime + 1/(double)1000)
            {
              // fill NaN
              long samplesToFill = Math.round( (currentTime - predictedNextTime) * sampleRate );

              samplesToFill = Math.min(samplesToFill, result.capacity() - result.position());

              currentSampleIndex += samplesToFill;

              for (int i=0;i<samplesToFill;i++)
                result.put(Float.NaN);

            }

            currentSampleIndex += currentSampleCount;

            predictedNextTime = currentTime + (double) currentSampleCount / sampleRate;

            // After the header, the file pointer sits at the record's data, which fills the rest
            // of the record.
            input.readFully(decompress_buffer);

            List< Integer> decodedSeries = new ArrayList < Integer > ();
            if (getDataType().compression.equals(NativeDataType.CompressionFormat.STEIM1))
              decodedSeries = Steim1.decode(decompress_buffer, read_little_endian);
            else if (getDataType().compression.equals(NativeDataType.CompressionFormat.STEIM2))
              decodedSeries = Steim2.decode(decompress_buffer, read_little_endian);
            else
            {
              input.close();
              // This is caught by the general catch below, which marks the rest missing.
              throw new Exception("MiniSEED Compression format not supported, must be STEIM1 or STEIM2");
            }

            if (currentSampleCount != decodedSeries.size())
            {
              // should not happen
              AppLogger.logError(this.getClass(),
                  "Number of decoded samples does not fit expected number of samples: "
                      + currentSampleCount
                      + " "
                      + decodedSeries.size()
                      + " in "
                      + traceDataFile.toString());
            }

            // get points from requested range from current sample set.
            currentSampleIndex -= currentSampleCount;

            // Copies only the overlap of the record's sample range with the request: a record
            // covering 100 to 199, with readFromSample 150 and 30 requested, puts decoded values
            // 50 to 79.
            long bottomSample_buffer = currentSampleIndex;
            long topSample_buffer = currentSampleIndex + currentSampleCount;

            currentSampleIndex = bottomSample_buffer < readFromSample ? readFromSample
                        : bottomSample_buffer;

            long s = topSample_buffer < ( readFromSample + requestedSampleCount) ? topSample_buffer
                : ( readFromSample + requestedSampleCount );

            for (long j = currentSampleIndex; j < s; j++) {
              result.put( decodedSeries.get( (int) ( j - bottomSample_buffer ) ) * calibration );
            }

            // for next query and next unpack
            currentSampleIndex = bottomSample_buffer + currentSampleCount;
          }

        }

      }

    } catch ( EOFException e_eof ) {
      AppLogger.logDebug(this.getClass(),
          "End of file reached: " + traceDataFile.getName());
    } catch ( Exception e_other ) {
      // Prints the stack trace and pads with NaN from the current position up to end.
      e_other.printStackTrace();
      fillMissing(result, end);
    } finally {
      // Closing again after the unsupported-compression branch has no effect, as the Closeable
      // contract allows.
      if (input != null)
        try {
          input.close();
        } catch ( IOException e ) {
          e.printStackTrace();
        }
    }

  }

}
