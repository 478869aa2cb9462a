/*
 * Decodes 32-bit floats from a mapped buffer and scales them by the calibration and an extra
 * factor of 1e9.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;

public final class Float32ScaledTraceReader
    extends
            CachedTraceReader
{
  private static final long serialVersionUID = -2111387765917541721L;

  Float32ScaledTraceReader(TraceFileMetadata m)
  {
    super(m);
  }

  @Override
  protected final void convert(MappedByteBuffer buffer, FloatBuffer result)
  {
    // Scales by 1e9 on top of calibration. For example, 3e-9 with calibration 2 becomes 6.
    float calibration = this.calibration * 1e9f;
    // The byte order must be set before asFloatBuffer, because the view uses the order in effect
    // when it is created.
    buffer.order(getDataType().byteOrder);
    FloatBuffer fb = buffer.asFloatBuffer();
    while ( fb.hasRemaining() && result.hasRemaining() )
      result.put( fb.get() * calibration );
  }

}
