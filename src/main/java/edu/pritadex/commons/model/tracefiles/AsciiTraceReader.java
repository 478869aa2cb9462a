/*
 * Reads trace samples stored as text, one number per line, by overriding read2 and leaving convert
 * empty. Each parsed value is multiplied by the calibration and written into the caller's buffer.
 * If the file cannot be opened or an I/O error occurs, the error is logged and the requested
 * window is padded with NaN.
 */
package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.util.AppLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;

public final class AsciiTraceReader extends CachedTraceReader
{

  private static final long serialVersionUID = -3794070053334655320L;

  AsciiTraceReader(TraceFileMetadata m)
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
    // The window start is in the same units as the line counter in the loop below: byteOffset plus
    // readFromSample scaled by the data type's byte size.
    final long byteOffsetToReadFrom = byteOffset + readFromSample * getDataType().byteSize;

    // The length is clamped to the samples left in the trace, so a request past sampleCount reads
    // only what exists.
    final long byteSizeToRead = getDataType().byteSize
                                  * (result.remaining() <= sampleCount - readFromSample ? result.remaining()
                                              : sampleCount - readFromSample);
    final long end = result.position() + byteSizeToRead / getDataType().byteSize;

    try ( BufferedReader reader = new BufferedReader( new FileReader(traceDataFile) ) ) {

      float calibration = this.calibration;
      String str;
      long position = 0;
      // Stops at end of file or after the requested window. A line that is not a number throws
      // NumberFormatException, which is not caught here; the file is closed in either case.
      while ( ( str = reader.readLine() ) != null && position < byteOffsetToReadFrom + byteSizeToRead )
      {
        if (position >= byteOffsetToReadFrom)
          result.put( Float.parseFloat(str) * calibration );
        position++;
      }

    } catch ( FileNotFoundException e ) {
      AppLogger.logErrorWithCause(this.getClass(),
          "read() could not open file",
          e);
      fillMissing(result, end);
    } catch ( IOException e ) {
      AppLogger.logErrorWithCause(this.getClass(),
          "read() error while io happened",
          e);
      fillMissing(result, end);
    }

  }

}
