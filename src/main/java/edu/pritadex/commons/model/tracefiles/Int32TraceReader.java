/*
 * Converts signed 32-bit samples from a mapped buffer, read in the data type's byte order, to
 * floats multiplied by the calibration.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;

public final class Int32TraceReader extends CachedTraceReader
{

  private static final long serialVersionUID = -3794070053334655320L;

  Int32TraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    float calibration = this.calibration;
    buffer.order(getDataType().byteOrder);
    IntBuffer ib = buffer.asIntBuffer();
    // The int is widened to float for the product, so magnitudes above 2^24 are rounded.
    while ( ib.hasRemaining() && result.hasRemaining() )
      result.put( ib.get() * calibration );
  }

}
