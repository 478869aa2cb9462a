package edu.pritadex.commons.nplots;

import edu.pritadex.commons.util.MathUtil;

public abstract class NiceScale
{
   /**
    * Ordered from large to small, so a higher index means a smaller step; wrapping from 1 back to
    * 5 lowers the exponent by one.
    */
   private static int[] multiples = {5, 2, 1};

   /**
    * Computes a "nice" tick step size for a linear axis given a range (length
    * of axis in value units) and the length of a tick step in pixels. Ticks are
    * to be drawn every @p pixelsPerTick pixels. The length (number of pixels)
    * of the axis is required to ensure there are at least two tick steps. The
    * step size is one of the multiples 5, 2 or 1 times a power of ten, chosen
    * so that the number of ticks does not exceed the number of tick steps that
    * fit in the axis length.
    *
    * @param range The range of values, i.e. (maxValue - minValue)
    * @param length The length of the axis in pixels.
    * @param pixelsPerTick How many pixels is a tick mark.
    * @return The chosen step.
    */
   public static Step computeStep(double range, int length, int pixelsPerTick)
   {
      final int minTicks = 2;// we need at least 2 ticks
      // For example, length 500 and pixelsPerTick 60 give ceil(8.33) = 9, never less than 2.
      final int maxTicks = Math.max(minTicks, (int) Math.ceil(length / (double) pixelsPerTick));

      // The first guess is the range per available tick, rounded down to a power of ten; max(1,
      // ...) avoids dividing by zero when the axis is shorter than one tick.
      int exp = (int) Math.floor(Math.log10(range / Math.max(1, length / pixelsPerTick)));
      double step = MathUtil.powerOfTen(exp);
      int ticks = (int) Math.ceil(range / step);
      // Starts at multiple 1, matching the plain power of ten chosen above.
      int ind = multiples.length - 1;
      // First shrink the step until there are enough ticks, then grow it until there are no more
      // than maxTicks. For range 100, length 500 and 60 pixels: step 10 gives 10 ticks, which is
      // above 9, so the step grows to 20, giving 5.
      while (ticks < maxTicks) {
         if (++ind == multiples.length) {
            ind = 0;
            exp--;
         }
         step = multiples[ind] * MathUtil.powerOfTen(exp);
         ticks = (int) Math.ceil(range / step);
      }
      while (ticks > maxTicks) {
         if (--ind < 0) {
            ind = multiples.length - 1;
            exp++;
         }
         step = multiples[ind] * MathUtil.powerOfTen(exp);
         ticks = (int) Math.ceil(range / step);
      }
      // Stored as intervals plus one, since n intervals need n + 1 marks; 5 intervals give
      // tickCount 6.
      return new Step(ticks + 1, maxTicks, multiples[ind], ind, exp, step);
   }

   /**
    * Given a previous step (i.e. ticks are already computed and drawn, and
    * {@link Step#tickCount } is the number of ticks computed), this will refine
    * the ticks to include minor ticks. The step is reduced through the
    * multiples until it is a power of ten that gives a different number of
    * ticks than the previous step.
    *
    * @param range
    * @param step
    * @return The refined step.
    */
   public static Step refineStep(final double range, final Step step)
   {
      int ticks = step.tickCount;
      int ind = step.multipleIndex;
      int exp = step.exponent;
      double bestStep = step.step;

      int minors = ticks;
      // Keep stepping down until the multiple is 1 and the count differs from the previous step's.
      // From step 20 with range 100: step 10 gives 10, which differs from 6, so it stops.
      while (multiples[ind] != 1 || minors == step.tickCount) {
         if (++ind == multiples.length) {
            ind = 0;
            exp--;
         }
         bestStep = multiples[ind] * MathUtil.powerOfTen(exp);
         minors = (int) Math.ceil(range / bestStep);
      }
      return new Step(minors + 1, step.maxTicks, multiples[ind], ind, exp, bestStep);
   }

   /**
    * Reference bundle pointing to a tick step.
    */
   public static final class Step
   {
      public final int maxTicks, tickCount, multiple, exponent, multipleIndex;
      public final double step;

      public Step(int tickCount, int maxTicks, int multiple, int multipleIndex, int exponent, double step)
      {
         this.tickCount = tickCount;
         this.maxTicks = maxTicks;
         this.multiple = multiple;
         this.multipleIndex = multipleIndex;
         this.exponent = exponent;
         this.step = step;
      }

   }
}
