package edu.pritadex.commons.ui;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.MathUtil;

/**
 * Default implementation of {@link RangeModel} for managing range properties between a minimum and maximum value.
 * <p>
 * Extends {@link ChangeNotifier} to provide change event support.
 * Stores five primary properties: {@code value}, {@code extent}, {@code minimum}, {@code maximum}, and {@code increment}.
 * Change events are only fired while the {@code adjusting} flag is not set.
 * </p>
 */
public class DefaultRangeModel extends ChangeNotifier implements RangeModel {

        /**
         * Initialize a default range with {@code value=extent=0, minimum=0, maximum=100, increment=1}.
         */
        public DefaultRangeModel() {
        }

        /**
         * Initialize a range using specified properties.
         *
         * @param value current value
         * @param extent current extent
         * @param minimum the minimum legal value
         * @param maximum the maximum legal value
         * @param increment values are rounded to this increment, must be greater than 0
         */
        public DefaultRangeModel(long value, long extent, long minimum, long maximum, long increment) {
                // Example: value 90, extent 20 and maximum 100 move value to 80. The result can
                // still fall below minimum and fail the check below.
                if (value + extent > maximum) {
                        value = maximum - extent;
                        AppLogger.logWarn(getClass(), "value + extent of time model was greater then maximal value, reseting value to max - extent");
                }

                // (value + extent) >= value rejects a negative extent and sums that overflow.
                // Values are not rounded to increment here and no event is fired.
                if ((maximum >= minimum) && (value >= minimum) && ((value + extent) >= value) && increment > 0) {
                        this.value = value;
                        this.extent = extent;
                        this.minimum = minimum;
                        this.maximum = maximum;
                        this.increment = increment;
                } else {
                        throw new IllegalArgumentException("invalid range properties");
                }
        }

        /**
         * Initialize with the properties of any range interface.
         *
         * @param range model to copy properties from
         */
        public DefaultRangeModel(RangeModel range) {
                // Copies the state without checks or rounding. Listeners are not copied.
                this.value = range.getValue();
                this.extent = range.getExtent();
                this.minimum = range.getMinimum();
                this.maximum = range.getMaximum();
                this.increment = range.getIncrement();
                this.adjusting = range.isAdjusting();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final long getValue() {
                return this.value;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final long getExtent() {
                return this.extent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final long getMinimum() {
                return this.minimum;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final long getMaximum() {
                return this.maximum;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void setValue(long newValue) {
                long newMin = minimum;
                long newMax = maximum;
                // Capping at Long.MAX_VALUE - extent keeps newVal + extent from overflowing.
                // Example with range 0..100 and extent 10: setValue(95) gives 90 and setValue(-5)
                // gives 0.
                long newVal = Math.max(Math.min(newValue, Long.MAX_VALUE - extent), newMin);

                // keep value + extent within the maximum
                if ((newVal + extent) > newMax) {
                        newVal = newMax - extent;
                }

                setState(newVal, extent, newMin, newMax, increment, adjusting);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void setExtent(long newExtent) {
                long newMin = minimum;
                long newMax = maximum;
                // Negative extents become 0. Example: value 80, maximum 100 and setExtent(50) give
                // 20.
                long newExt = Math.max(0, newExtent);

                if ((value + newExt) > newMax) {
                        newExt = newMax - value;
                }

                setState(value, newExt, newMin, newMax, increment, adjusting);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void setMinimum(long newMinimum) {
                // The new minimum wins. With 0..100, value 10 and extent 20, setMinimum(150) gives
                // maximum 150, value 150 and extent 0.
                long newMax = Math.max(newMinimum, maximum);
                long newVal = Math.max(newMinimum, value);
                long newExt = Math.min(newMax - newVal, extent);

                setState(newVal, newExt, newMinimum, newMax, increment, adjusting);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void setMaximum(long newMaximum) {
                // Example: with 0..100, value 40 and extent 20, setMaximum(50) keeps extent 20 and
                // moves value to 30.
                long newMin = Math.min(newMaximum, minimum);
                long newExt = Math.min(newMaximum - newMin, extent);
                long newVal = Math.min(newMaximum - newExt, value);

                setState(newVal, newExt, newMin, newMaximum, increment, adjusting);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void setAdjusting(boolean b) {
                // Turning adjusting off counts as a change, so the edits made while adjusting are
                // reported with one event.
                setState(value, extent, minimum, maximum, increment, b);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean isAdjusting() {
                return this.adjusting;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final long getIncrement() {
                return this.increment;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void setState(long newValue, long newExtent, long newMin, long newMax, long newIncrement, boolean adjusting) {
                // Make sure the values are all legal and fit together.
                if (newMin > newMax) {
                        newMin = newMax;
                }
                // A value outside the bounds widens them instead of being clamped. The
                // single-property setters clamp before calling here.
                if (newValue > newMax) {
                        newMax = newValue;
                }
                if (newValue < newMin) {
                        newMin = newValue;
                }

                // Extent is clipped after the bounds are settled, then floored at 0 below.
                if ((newExtent > (newMax - newValue))) {
                        newExtent = newMax - newValue;
                }

                // extent must not be negative
                if (newExtent < 0) {
                        newExtent = 0;
                }

                // Increments below 1 become 1 and skip rounding. Rounding happens after clipping.
                if (newIncrement < 1) {
                        newIncrement = 1;
                } else { // round values to new increment
                        newValue = MathUtil.roundTo(newValue, newIncrement);
                        newExtent = MathUtil.roundTo(newExtent, newIncrement);
                }

                // Nothing is stored or fired when every property is unchanged.
                boolean changedCondition = newValue != value
                        || newExtent != extent
                        || newMin != minimum
                        || newMax != maximum
                        || newIncrement != increment
                        || adjusting != this.adjusting;

                if (changedCondition) {
                        this.value = newValue;
                        this.extent = newExtent;
                        this.minimum = newMin;
                        this.maximum = newMax;
                        this.adjusting = adjusting;
                        this.increment = newIncrement;

                        // Fire events only for non adjusting
                        if (!this.adjusting) {
                                // Fired after all fields are assigned, so listeners read a
                                // consistent state.
                                fireStateChanged();
                        }
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void copyFrom(RangeModel model) {
                // copy state...
                setState(model.getValue(),
                        model.getExtent(),
                        model.getMinimum(),
                        model.getMaximum(),
                        model.getIncrement(),
                        model.isAdjusting()
                );
        }

        /**
         * Returns a string that displays and identifies this object's properties.
         *
         * @return a String representation of this object
         */
        @Override
        public String toString() {
                String params = "value=" + this.value
                        + ", extent=" + this.extent
                        + ", minimum=" + this.minimum
                        + ", maximum=" + this.maximum
                        + ", increment=" + this.increment
                        + ", adjusting=" + this.adjusting;
                return getClass().getName() + "[" + params + "]";
        }

        /**
         * Stores the value.
         */
        private long value = 0;

        /**
         * Stores the extent.
         */
        private long extent = 0;

        /**
         * Stores the minimum.
         */
        private long minimum = 0;

        /**
         * Stores the maximum.
         */
        private long maximum = 100;

        /**
         * Stores the increment.
         */
        private long increment = 1;

        /**
         * Stores the adjusting flag.
         */
        private boolean adjusting = false;

}
