/*
 * Wraps a frequency-by-time intensity array, indexed values[frequency][time], and derives the grid
 * sizes and the per-column time step from it when constructed. A null array marks the model
 * unhealthy with zero counts, and valueAt then returns -1 for any cell. All state is final once
 * constructed.
 */
package edu.pritadex.commons.ui.sonogram;

/**
 * A sonogram model backed by a raw array of intensity values.
 * 
 */
public final class RawSonogramModel implements SonogramModel {

	private final int[][] values;
	private final int[] xValues;
	private final int[] yValues;
	private final int[] xBounds;
	private final int[] yBounds;

	private final int timeCount;
	private final int frequencyCount;

	private final double startTime;
	private final double endTime;

	private final double timeIncrement;

	private final String stationId;

	private final boolean healthy;

	public RawSonogramModel(String stationId,
			double startTime, double endTime,
			int[][] values,
			int[] xValues,
			int[] yValues, 
            int[] xBounds,
            int[] yBounds) {

		this.stationId = stationId;
		this.startTime = startTime;
		this.endTime = endTime;

		this.values = values;
		this.xValues = xValues;
		this.yValues = yValues;
		this.xBounds = xBounds;
		this.yBounds = yBounds;

		if (this.values != null) {
			this.healthy = true;
			// Rows are frequencies, and the first row's length gives the time count, so a non-null
			// array needs at least one row, and rows should share that length.
			this.frequencyCount = values.length;
			this.timeCount = values[0].length;
			// Time step per column: a 0 to 60 s span over 120 columns gives 0.5 s.
			this.timeIncrement = (endTime - startTime) / this.timeCount;
		} else {
			this.healthy = false;
			this.frequencyCount = 0;
			this.timeCount = 0;
			this.timeIncrement = 0;
		}

	}

	@Override
	public final double getStartTime() {
		return startTime;
	}

	@Override
	public final double getEndTime() {
		return endTime;
	}

	@Override
	public final int getFrequencyCount() {
		return frequencyCount;
	}

	@Override
	public final int getTimeCount() {
		return timeCount;
	}

	@Override
	public final boolean isHealthy() {
		return healthy;
	}

	@Override
	public final int valueAt(int xIndex, int yIndex) {
		if (values == null) {
			// -1 means no data; DefaultColorMap maps any negative value to its underflow color.
			return -1;
		} else {
			// The arguments are swapped relative to storage: x selects the time column and y the
			// frequency row.
			return values[yIndex][xIndex];
		}
	}

	@Override
	public final double getTimeIncrement() {
		return timeIncrement;
	}

	@Override
	public final String toString() {
		// values appears as the array's identity string, not its contents.
		final String text = "stationID=" + stationId
				+ ", startEpochTime=" + startTime +
				", endEpochTime=" + endTime +
				", epochTimeIncrement=" + 
				timeIncrement + ", healthy=" + healthy + ", timeWidth="
				+ timeCount + ", frequencyWidth=" + frequencyCount
				+ ", rawSonogram=" + values + ", super=" + super.toString();
		return getClass().getName() + "[" + text + "]";
	}

}
