package edu.pritadex.commons.util;

/**
 * A stopwatch holding a label and its start time in nanoseconds.
 */
public final class Stopwatch {
    public final String label;
    public final long startNanos;
    public long lastNanos;


    public Stopwatch(final String label) {
        this.label = label;
        this.startNanos = System.nanoTime();
        // lastNanos starts at startNanos, so the first interval is measured from construction.
        // nanoTime values are meaningful only as differences.
        this.lastNanos = this.startNanos;
    }
}
