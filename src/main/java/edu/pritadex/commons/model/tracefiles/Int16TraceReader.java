/*
 * Converts signed 16-bit samples from a mapped buffer, read in the data type's byte order, to
 * floats times the calibration until either buffer runs out.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.ShortBuffer;

public final class Int16TraceReader
    extends
            CachedTraceReader
{
  private static final long serialVersionUID = -882724561259779418L;

  Int16TraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    float calibration = this.calibration;
    buffer.order(getDataType().byteOrder);
    ShortBuffer sb = buffer.asShortBuffer();
    while ( sb.hasRemaining() && result.hasRemaining() )
      result.put( sb.get() * calibration );
  }

}
