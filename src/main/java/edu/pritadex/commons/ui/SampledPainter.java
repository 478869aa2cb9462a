package edu.pritadex.commons.ui;

import edu.pritadex.commons.model.AbstractSeismogram;

/**
 * Extension of {@link BoundedPainter} for sampled data.
 *
 * <p>Holds an optional {@link AbstractSeismogram} source model and the array of sampled values,
 * together with the index range (minIndex through maxIndex) of the values.</p>
 *
 * @see BoundedPainter
 */
@Deprecated
public abstract class SampledPainter extends BoundedPainter {

	/**
	 * Source model of the values.
	 */
	public AbstractSeismogram model;

	/**
	 * First index of the values.
	 */
	public int minIndex;

	/**
	 * Last index of the values.
	 */
	public int maxIndex;

	/**
	 * Sampled values.
	 */
	public float[] values;

	/**
	 * Sets the model and takes its samples as values.
	 *
	 * @param model the model to set.
	 */
    @Deprecated
	public final void setModel(final AbstractSeismogram model) {
		this.model = model;
		// Takes whatever array getAllSamples returns. A null model throws NullPointerException
		// here.
		this.values = this.model.getAllSamples();
		updateIndices();
		validate();
	}

	/**
	 * Sets the values.
	 *
	 * @param values the values array to set.
	 */
	public final void setValues(float[] values) {
		this.values = values;
                updateIndices();
		validate();
	}

        private void updateIndices() {
            // Example: 5 values give minIndex 0 and maxIndex 4, while an empty array gives -1 for
            // both. A null array throws NullPointerException.
            minIndex = (0 < values.length) ? 0 : values.length - 1;
            maxIndex = (Integer.MAX_VALUE < values.length) ? Integer.MAX_VALUE : values.length - 1;
            validate();
        }
        
}
