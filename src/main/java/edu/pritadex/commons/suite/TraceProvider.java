package edu.pritadex.commons.suite;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.SiteInfo;

/**
 * Source of waveform traces by SEED ID. Methods taking IDs return one entry per given ID, in the
 * same order.
 */
public interface TraceProvider {
	
	/**
	 * Get trace IDs available from this provider.
	 * 
	 * @return	Trace IDs
	 */
	public String[]	getTraceIds();
	
	/**
	 * Check which of the given traces are available from this provider.
	 * 
	 * @param traceId	SEED IDs of the traces
	 * @return one flag per trace ID, true if the source has the trace
	 */
	public boolean[]	hasTraces(String... traceId)
			throws IllegalArgumentException;
	
	/**
	 * Get site information associated with the given trace IDs.
	 * 
	 * @param traceId	Desired trace SEED IDs
	 * @return	The site information, one entry per trace ID
	 */
	public SiteInfo[]	getTraceInfo(String... traceId)
			throws	IllegalArgumentException;
	
	/**
	 * Get traces falling in a specified time window, resampled to the given rate.
	 * 
	 * @param startEpoch	Start time for subset
	 * @param endEpoch	End time for subset
	 * @param samplePerSec	Number of samples/sec.
	 * @param traceId	SEED IDs of the desired traces
	 * @return	Time series, one per trace ID
	 */
	public ArraySeismogram[]	getDetectionPicks(double startEpoch, double endEpoch, float samplePerSec, String... traceId)
			throws	IllegalArgumentException;
}
