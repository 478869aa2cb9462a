/*
 * Represents user notes as zero-length detections at a single timestamp, loaded from a text file
 * whose lines start with a time followed by an optional comment. loadNotes parses each line and
 * gives every note the file as its source. getLabel shows the comment, or a short path of the
 * source file when the comment is empty.
 */
package edu.pritadex.commons.detection;

import edu.pritadex.commons.detection.probe.Timestamped;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.AppPaths;
import edu.pritadex.commons.util.TimeUtils;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class NoteDetection extends Detection implements Timestamped {
    private final static Color color = Color.decode("#9b15a4");

    private final long timeMs;
    private final String comment;
    
    public NoteDetection(long t, String comment, File source) {     
        super();
        this.comment = comment;
        this.timeMs = t;
        // With a non-null source, isBulletinEntry reports true for the note.
        setSource(source);
    }
    
    @Override
    public long getIndexTimeMs() {
        return timeMs;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getLabel() {
        try {
            // For a source such as /data/run3/marks.txt this gives "from ..", separator, "run3",
            // separator, "marks.txt"; a null source or a file with no parent throws and yields
            // "*".
            if (comment.isEmpty()) return "from .." + AppPaths.getFileSeparator() + getSource().getParentFile().getName() + AppPaths.getFileSeparator() + getSource().getName();
            else return comment;
        } catch (Exception ex) {
            AppLogger.logWarn(getClass(), "could not create label for " + this);
            return "*";
        }
    }
    
    public static ArrayList<NoteDetection> loadNotes(File fe) {
        ArrayList<NoteDetection> result = new ArrayList<>();
        
        try (BufferedReader in = new BufferedReader(new FileReader(fe))) {
            String line;
            int lineCounter = 0;
            while ((line = in.readLine()) != null) {
                lineCounter += 1;
                
                // Only lines beginning with "#" are skipped; a blank line reaches the date parser,
                // and a line it rejects is logged and skipped.
                if (!line.startsWith("#")) {
                    // The limit of 2 splits only at the first comma or tab, so "T,a, b" gives the
                    // time "T" and the comment "a, b".
                    String[] parts = line.split("[,\\t]", 2);

                    long t;
                    try {
                        t = TimeUtils.parseCalendar(parts[0]).getTimeInMillis();
                    } catch (Exception ex) {
                        AppLogger.logError(NoteDetection.class, "Invalid date " + parts[0] + " in " + fe.getAbsolutePath() + ":" + lineCounter);
                        continue;
                    }
                    // A line with only a time gets an empty comment, which makes getLabel fall
                    // back to the file path.
                    String comment = parts.length > 1 ? parts[1].trim() : "";
                    result.add(new NoteDetection(t, comment, fe));
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(NoteDetection.class, ex.toString());
            // A read failure returns null instead of the notes parsed so far.
            result = null;
        }
        
        return result;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public long getStartTimeMs() {
        return timeMs;
    }

    @Override
    public long getDurationMs() {
        return 0;
    }

    @Override
    public long getEndTimeMs() {
        // Duration is always 0, so the end time equals the note time.
        return getStartTimeMs() + getDurationMs();
    }

    @Override
    public final long getTimestamp() {
        return timeMs;
    }
}
