/*
 * Deprecated record of a profile's text data: title, label, comment, path, source, target and
 * output, plus lists of channels, stations, rows, notes, warnings and errors. All fields are
 * public and every list starts empty, so callers fill them directly. header starts as a fixed
 * setup line.
 */
package edu.pritadex.commons.model.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile record with its metadata.
 */
@Deprecated
public final class Profile {
    private boolean locked = false;
    
    private ArrayList cache = new ArrayList();

    public String title;
    public String label;

    public int sampleCount;

    public String comment;

    public List<String> channels = new ArrayList<>();
    public List<String> stations = new ArrayList<>();
    
    /** Setup line */
    public String header = "SETUP      0         0        0";

    public String path;

    public List<String> rows = new ArrayList<>();

    public String source;
    public String target;

    public List<String> notes = new ArrayList<>();

    public List<String> warnings = new ArrayList<>();
    
    public String output;

    public List<String> errors = new ArrayList<>();

    public Profile(int sampleCount) {
        
    }

    public Profile() {}
}
