package edu.pritadex.commons.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParameterMap {
    /**
     * Group 1 is the key and group 2 is the value up to the first '#', so trailing comments are
     * excluded. The value keeps its surrounding spaces.
     */
    public static final Pattern keyValuePattern = Pattern.compile("^\\s*([\\p{IsAlphabetic}\\p{IsDigit}_\\+\\-]+)\\s*=([^#]+)");

    public final List<String[]> entries = new LinkedList<>();

    public final Map<String, String> values = new HashMap<>();

    /**
     * Matching ignores case, underscores and surrounding whitespace, e.g. "Max_Depth" finds
     * "maxdepth". Returns null if no key matches.
     */
    public final String lookup(final String name) {
        String queried = normalizeKey(name);
        for (String key : this.values.keySet()) {
            if (queried.equals(normalizeKey(key))) {
                return this.values.get(key);
            }
        }
        return null;
    }

    /**
     * Puts the key and value of a "key=value" line into {@link #values}.
     *
     * @return true if the line matched {@link #keyValuePattern}
     */
    public final boolean tryLoadLine(final String line) {
        Matcher m = keyValuePattern.matcher(line);
        if (!m.find()) {
            return false;
        }
        this.values.put(m.group(1), m.group(2));
        return true;
    }

    /**
     * Adds the comma-separated fields of a layer line to {@link #entries}, empty fields included.
     */
    public final void tryLoadLayerDescription(final String line) {
        this.entries.add(line.split(",", -1));
    }

    private static String normalizeKey(String key) {
        return key.strip().toLowerCase().replace("_", "");
    }
}
