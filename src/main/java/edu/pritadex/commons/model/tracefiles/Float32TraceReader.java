/*
 * Decodes 32-bit floats from a mapped buffer and multiplies each by the calibration, stopping when
 * either the input or the result runs out.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;

public final class Float32TraceReader
    extends
            CachedTraceReader
{
  private static final long serialVersionUID = -2111387765917541721L;

  Float32TraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    // Samples are scaled by calibration only. For example, 2.5 with calibration 2 becomes 5.
    float calibration = this.calibration;
    // Set before asFloatBuffer so the view reads with the data type's byte order.
    buffer.order(getDataType().byteOrder);
    FloatBuffer fb = buffer.asFloatBuffer();
    while ( fb.hasRemaining() && result.hasRemaining() )
      result.put( fb.get() * calibration );
  }

}
