/*
 * Defines a fixed set of event categories, each with a description, short code, display color and
 * rank. The static block builds them once into an unmodifiable map keyed by code. fromCode
 * resolves a code to its type, and listAll returns every type ordered by rank.
 */
package edu.pritadex.commons.detection;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventType implements Comparable<EventType> {
    private static Map<String, EventType> byCode;
    private static final Color highlightColor = Color.decode("#ef18fe");
    static {
        Map<String, EventType> _byCode = new HashMap<>();
        register(_byCode,"undefined", "", Color.decode("#000000"), 0);
        register(_byCode,"geotechnical fracture", "fracture", highlightColor, 1);
        register(_byCode, "close range earthquake", "close", highlightColor, 2);
        register(_byCode,"local earthquake", "local", highlightColor, 3);
        register(_byCode,"regional Pn/Pg", "regional", highlightColor, 4);
        register(_byCode, "teleseismic P/PKP", "teleseismic", highlightColor, 5);
        register(_byCode, "unspecified noise burst", "noise", Color.decode("#686868"), 6);
        register(_byCode, "explosion/quarry blast", "blast", Color.decode("#686868"), 7);
        register(_byCode, "acoustic", "acoustic", Color.decode("#686868"), 8);
        byCode = Collections.unmodifiableMap(_byCode);
    }
    
    public final String description;
    public final String code;
    public final Color color;
    public final int rank;
    
    private EventType(String descr, String code, Color color, int rank) {
        this.description = descr;
        this.code = code;
        this.color  = color;
        this.rank = rank;
    }
    
    private static void register(Map<String, EventType> map, String descr, String code, Color color, int rank) {
        // A duplicate code would replace the earlier entry, so each code must be unique.
        map.put(code, new EventType(descr, code, color, rank));
    }

    public static EventType fromCode(String code) {
        EventType result = null;
        // unknown codes fall back to the "undefined" type
        while ((result = byCode.get(code)) == null) code = "";
        return result;
    }
    
    public static List<EventType> listAll() {
        List<EventType> result = new LinkedList<>();
        // HashMap iteration order is unspecified, so the list is sorted before it is returned.
        for (EventType et : byCode.values()) result.add(et);
        Collections.sort(result);
        return result;
    }
    
    @Override
    public int compareTo(EventType a) {
        // Orders by ascending rank, so "undefined" (0) comes first and "acoustic" (8) last.
        EventType b = this;
        if (b.rank < a.rank) return -1;
        if (b.rank > a.rank) return 1;
        return 0;
    }
}
