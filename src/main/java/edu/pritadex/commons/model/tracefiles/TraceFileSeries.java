/*
 * Combines the trace files of one channel, ordered by start and end time, into a single time
 * series. slice assembles a fixed number of samples from a start time. It reads each overlapping
 * file through that file's cache, fills NaN before, between and after files, and wraps the result
 * with metadata from the last file used. The other accessors report station, rate and calibration
 * from the latest file and the start time from the earliest.
 */
package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.SiteInfo;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.AppLogger;

import java.nio.FloatBuffer;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Must have at least one element in {@code traceFiles}.
 */
public final class TraceFileSeries
    implements
               SiteInfo
{
  public TreeSet< TraceFileMetadata> traceFiles = new TreeSet < TraceFileMetadata > (
      new Comparator< TraceFileMetadata>() {
        @Override
        public final int compare(TraceFileMetadata h1, TraceFileMetadata h2)
      {
          // Files equal in both start and end time compare as equal, so the set keeps only the
          // first one added.
          int result = (int) Math.signum(h1.epochTime - h2.epochTime);

          return result == 0 ? (int) Math.signum(h1.getEndTime() - h2.getEndTime()) : result;
        }
      });

  public TraceFileSeries()
  {
  }

  public final TraceFileSeries copy()
  {
    TraceFileSeries r = new TraceFileSeries();
    // TreeSet.clone makes a shallow copy, so the copy shares the reader objects and the
    // comparator.
    r.traceFiles = (TreeSet)traceFiles.clone();
    return r;
  }

  public final void add(CachedTraceReader traceFile)
  {
    traceFiles.add(traceFile);
  }

  public final ArraySeismogram slice(double epochTime,
                                     int sampleCount)
  {
    FloatBuffer buffer = FloatBuffer.allocate(sampleCount);

    TraceFileMetadata lookup = new TraceFileMetadata();
    lookup.epochTime = epochTime;
    lookup.sampleCount = sampleCount;

    double position = epochTime;

    // Picks the file starting at or before epochTime. If that file does not contain the time, it
    // takes the next file starting at or after it.
    CachedTraceReader use = (CachedTraceReader) traceFiles.floor(lookup);
    CachedTraceReader last = use;

    if (use == null || !use.containsTime(position)) {
      use = (CachedTraceReader) traceFiles.ceiling(lookup);
      last = last == null ? use : last;
    }

    while ( buffer.position() < buffer.capacity() ) {

      if (use == null) {

        buffer.limit(buffer.capacity() );
        while (buffer.hasRemaining())
          buffer.put(Float.NaN);
        continue;

      }
      // A gap before the next file becomes NaN, capped at the space left: position 10.0, file
      // start 10.5 and rate 4 give 2 NaN values.
      if ( ( position < use.epochTime ) ) {

        long fill = (int) StrictMath.rint( (use.epochTime - position) / (1.0 / use.sampleRate) );

        if ( fill + buffer.position() > buffer.capacity() )
          fill = buffer.capacity() - buffer.position();

        buffer.limit( (int) ( buffer.position() + fill ) );
        while (buffer.hasRemaining())
          buffer.put(Float.NaN);

        position = use.epochTime; continue;

      }

      if (use.containsTime(position) ) {

        buffer.limit(buffer.capacity() );
        // Fills what this file holds from position, then continues one sample interval after the
        // file's end.
        use.readCached(buffer, position);

        position = use.getEndTime() + 1.0 / use.sampleRate;

      }

      last = use;
      use = (CachedTraceReader) traceFiles.higher(use);

    }

    // Metadata comes from the last file visited.
    ArraySeismogram s = new ArraySeismogram(last);

    s.epochTime = epochTime;

    float[] values = buffer.array();

    boolean regardRepeatingValuesAsNan = false;

    try {

      regardRepeatingValuesAsNan = SuiteManager.INSTANCE
          .getKnowledgebase().campaign
          .getRepeatingValuesNan();

    } catch (Exception e) {

      AppLogger.logWarn(
          getClass(),
          "Could not read from campaign.xml: Don't regard repeating values as NaN");
      regardRepeatingValuesAsNan = false;

    }

    // In a run of at least six equal values, the first is kept and the rest become NaN once a
    // different value follows, so 1,2,2,2,2,2,2,3 becomes 1,2,NaN×5,3. NaN never equals itself, so
    // runs of NaN are not counted.
    if (regardRepeatingValuesAsNan && values.length > 5) {

      float value = values[0];
      int count = 0;

      for (int i = 1; i < values.length; ++i) {

        if (values[i] == value)
          count++;
        else {

          if (count >= 5)
            for (int j = 0; j < count; ++j)
              values[i - 1 - j] = Float.NaN;

          value = values[i];
          count = 0;

        }

      }

    }

    s.setSamples(values);
    s.originalSampleCount = s.sampleCount;

    return s;
  }

  @Override
  public final String getTraceId()
  {
    return traceFiles.last().getTraceId();
  }

  @Override
  public final String getStationName()
  {
    return traceFiles.last().stationName;
  }

  @Override
  public final String getStationChannel()
  {
    return traceFiles.last().stationChannel;
  }

  @Override
  public final double getStartTime()
  {
    return traceFiles.first().epochTime;
  }

  @Override
  public final double getEndTime()
  {
    return traceFiles.last().getEndTime();
  }

  @Override
  public final float getSampleRate()
  {
    return traceFiles.last().sampleRate;
  }

  @Override
  public final float getOriginalSampleRate()
  {
    return getSampleRate();
  }

  @Override
  public final int getSampleCount()
  {
    // Derived from the time span: 10 s at 100 Hz gives 1000.
    return (int) StrictMath.round( (getEndTime() - getStartTime() ) * getSampleRate() );
  }

  @Override
  public final int getOriginalSampleCount()
  {
    return getSampleCount();
  }

  @Override
  public final float getCalibration()
  {
    return traceFiles.last().calibration;
  }

  @Override
  public final int getLsbFactor()
  {
    return traceFiles.last().lsbFactor;
  }

  @Override
  public final double getSampleInterval()
  {
    return 1. / getSampleRate();
  }

}
