package edu.pritadex.commons.ui;

import javax.swing.event.ChangeListener;

/**
 * Interface for managing range properties between a minimum and maximum value.
 * <p>
 * Supports value adjustment, extent management, increment-based
 * rounding, and change notifications.
 * </p>
 */
public interface RangeModel {

    /**
     * Returns the minimum of this range.
     *
     * @return the minimum for this range
     */
    long getMinimum();

    /**
     * Sets the minimum for this range and issues a change event if any of the properties
     * have changed as a result.
     * <p>
     * Maximum, value, and extent will adjust to ensure:
     * {@code minimum <= value <= value + extent <= maximum}
     * </p>
     *
     * @param minimum the new minimum
     * @see #getMinimum
     * @see #addChangeListener
     */
    void setMinimum(long minimum);

    /**
     * Returns the maximum of this range.
     *
     * @return the current maximum for this range
     */
    long getMaximum();

    /**
     * Sets the maximum for this range and issues a change event if any of the properties
     * have changed as a result.
     * <p>
     * Minimum, value, and extent will adjust to ensure:
     * {@code minimum <= value <= value + extent <= maximum}
     * </p>
     *
     * @param maximum the new maximum
     * @see #getMaximum
     * @see #addChangeListener
     */
    void setMaximum(long maximum);

    /**
     * Returns the current value of this range.
     *
     * @return the current value of this range
     * @see #setValue
     * @see #addChangeListener
     */
    long getValue();

    /**
     * Sets the current value for this range and issues a change event if any of the properties
     * have changed as a result.
     * <p>
     * Minimum, maximum, and extent will adjust to ensure:
     * {@code minimum <= value <= value + extent <= maximum}
     * </p>
     *
     * @param value the new value
     * @see #getValue
     * @see #addChangeListener
     */
    void setValue(long value);

    /**
     * Sets the {@link #isAdjusting adjusting} property for this range.
     *
     * @param b the new adjusting value
     * @see #isAdjusting
     */
    void setAdjusting(boolean b);

    /**
     * Returns true if the value is in the process of changing.
     *
     * @return the value of the {@code adjusting} property
     * @see #setAdjusting
     */
    boolean isAdjusting();

    /**
     * Returns the current value of this range’s extent.
     *
     * @return the current value of this range’s extent
     * @see #setExtent
     * @see #setValue
     */
    long getExtent();

    /**
     * Sets the extent for this range.
     *
     * @param extent the new extent
     * @see #getExtent
     * @see #addChangeListener
     */
    void setExtent(long extent);

    /**
     * Returns the increment value that values are rounded to.
     *
     * @return the current value of the {@code increment} property
     * @see #setState
     */
    long getIncrement();

    /**
     * Sets all of the range model properties after forcing the value to be within the legal range.
     * values are rounded to increment if increment is >= 1.
     * <p>
     * Issues a change event if any of the range properties changed.
     * </p>
     *
     * @param value the new value
     * @param extent the new extent
     * @param minimum the new minimum
     * @param maximum the new maximum
     * @param increment increments to round number
     * @param adjusting true if the value is in the process of being adjusted
     */
    void setState(long value, long extent, long minimum, long maximum, long increment, boolean adjusting);

    /**
     * Copies the properties of the specified {@code RangeModel} into this {@code RangeModel}.
     *
     * @param model the {@code RangeModel} to be copied
     */
    void copyFrom(RangeModel model);

    /**
     * Adds a {@link ChangeListener}.
     *
     * @param l the ChangeListener to add
     * @see #removeChangeListener
     */
    void addChangeListener(ChangeListener l);

    /**
     * Removes a {@link ChangeListener}.
     *
     * @param l the ChangeListener to remove
     * @see #addChangeListener
     */
    void removeChangeListener(ChangeListener l);

}
