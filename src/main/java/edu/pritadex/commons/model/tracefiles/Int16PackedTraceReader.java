/*
 * Decodes gain-ranged 16-bit samples, where the upper 14 bits carry the value and the low two bits
 * a gain code, then applies the calibration.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.ShortBuffer;

public final class Int16PackedTraceReader
    extends
            CachedTraceReader
{
  private static final long serialVersionUID = 1037937316506453211L;

  Int16PackedTraceReader(TraceFileMetadata m)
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
    {
      /*
       * decode the gain-ranged sample: the low two bits select the shift
       */
      short temp = sb.get();
      int decomp = temp;
      decomp >>= 2;
      // Gain code 0 shifts left by 9, 1 by 6, 2 by 3 and 3 by 0, so 0x0004 gives 512 and 0x0007
      // gives 1. The right shift is arithmetic, so the sign is kept.
      decomp <<= 9 - ( temp & 0x0003 ) * 3;
      
      result.put( decomp * calibration );
    }
  }

}
