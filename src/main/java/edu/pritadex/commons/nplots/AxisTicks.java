package edu.pritadex.commons.nplots;

import edu.pritadex.commons.nplots.axis.AxisModel;

import java.text.DecimalFormat;

/**
 * Encapsulates the tick marks for a given axis. Major ticks carry labels,
 * minor ticks do not.
 */
public abstract class AxisTicks
{
   /**
    * @see
    * {@link AxisTicks#computeTicks(edu.pritadex.commons.nplots.axis.AxisModel, int) }
    */
   public double[] majorTicks, minorTicks;

   /**
    * @see
    * {@link AxisTicks#computeTicks(edu.pritadex.commons.nplots.axis.AxisModel, int) }
    */
   public String[] labels;

   /**
    * @see
    * {@link AxisTicks#computeTicks(edu.pritadex.commons.nplots.axis.AxisModel, int) }
    */
   public int majorCount = 0, minorCount = 0;

   // --------------------------------------------------------------------------
   /**
    * Computes the major and minor ticks, and the labels of the major ticks,
    * for the given axis.
    *
    * @param model The axis for which the ticks are computed.
    * @param pixelSpan The length of the axis in pixels.
    */
   public abstract void computeTicks(final AxisModel model, final int pixelSpan);

   // --------------------------------------------------------------------------
   private static final DecimalFormat decimalFormat = new DecimalFormat("#.#####");

   /**
    * Formats a tick value compactly, using scientific notation for very small
    * or very large values.
    */
   protected static String formatNumber(final double value)
   {
      final double abs = Math.abs(value);
      // Magnitudes below 1e-12 print as "0", so rounding noise around zero does not show up as a
      // tiny exponent.
      if (abs < 1.e-12) {
         return "0";
      } else if (abs > 0.01 && abs < 1.e+5) {
         // Strictly between 0.01 and 1e5, plain decimal is used with at most five fraction digits
         // and no trailing zeros.
         return decimalFormat.format(value);
      } else {
         // The pattern drops trailing mantissa zeros, a bare point, the '+' sign and leading
         // exponent zeros: 2.5e-7 gives "2.500000000000e-07", then "2.5e-7"; 1e6 gives "1e6".
         return "%.12e".formatted(value).replaceAll("[.]?0*(e-?)[+]?0*", "$1");
      }
   }

   // --------------------------------------------------------------------------
   public final boolean isMajorInvalid()
   {
      // Labels must be non-null whenever majorTicks is, and exactly one label per major tick is
      // required.
      return majorTicks == null || majorTicks.length < majorCount || majorTicks.length != labels.length;
   }

   public final boolean isMinorInvalid()
   {
      return minorTicks == null || minorTicks.length < minorCount;
   }

   public final String describe()
   {
      final StringBuilder b = new StringBuilder();
      b.append("Ticks [maj: %d,min: %d]:\n".formatted(majorCount, minorCount));
      int minor = 0;
      // Both tick arrays are expected in ascending order; a minor equal to its major is skipped,
      // and minors beyond the last major are listed after the loop.
      for (int major = 0; major < majorCount; major++) {
         final double m = majorTicks[major];
         // print all the minor ticks upto and including m (except if == m)
         while (minor < minorCount && minorTicks[minor] <= m) {
            final double n;
            if ((n = minorTicks[minor]) != m) {
               b.append("  - " + n + "\n");
            }
            minor++;
         }
         // now print the major itself
         b.append("--- " + majorTicks[major] + ": '" + labels[major] + "'\n");
      }
      for (; minor < minorCount; minor++) {
         b.append("  - " + minorTicks[minor] + "\n");
      }
      return b.toString();
   }
}
