/*
 * Carries one M24 file's imported header values for building its output line and orders headers by
 * epochSeconds. describe lists every field except epochSeconds for debug logging.
 */
package edu.pritadex.commons.model.tracefiles.converters.m24;

public final class TraceHeader implements Comparable<TraceHeader> 
{
	int offset;
	int samples;
	double samplerate;
	double epochSeconds;
	
	String acquisitionStart;
	
	public final String describe () {
		String ret = "";
		ret += "   Offset: " + offset + "\n";
		ret += "   Samples: " + samples + "\n";
		ret += "   Samplerate: " + samplerate + "\n";
		ret += "   Acquisiton Start: " + acquisitionStart + "\n";
		return ret;
	}

	@Override
	public final int compareTo (TraceHeader fi)
	{
		int r;
		r = Double.compare(this.epochSeconds, fi.epochSeconds);
		//equal start times never compare as equal, so sorted sets keep both
		if (r == 0) {
			return 1;
		}
		return r;
	}
}
