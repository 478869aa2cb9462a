/*
 * Converts signed 32-bit samples from a mapped buffer, read in the data type's byte order, to
 * floats multiplied by the calibration.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;

public final class Int32PlainTraceReader extends CachedTraceReader
{

  private static final long serialVersionUID = -3395268233574375295L;

  Int32PlainTraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    float calibration = this.calibration;
    buffer.order(getDataType().byteOrder);
    IntBuffer ib = buffer.asIntBuffer();
    // Stops at whichever of the input or the result runs out first.
    while ( ib.hasRemaining() && result.hasRemaining() )
      result.put( ib.get() * calibration );
  }

}
