/*
 * Converts between epoch-millisecond Long values and date-time strings for JAXB binding,
 * formatting through TimeUtils on marshal and parsing back through a Calendar on unmarshal.
 */
package edu.pritadex.commons.util;

import java.util.Calendar;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * <p>An XmlAdapter implementation that stores Long values
 * as calendar strings.</p>
 *
 */
public final class LongCalendarAdapter
    extends XmlAdapter<String, Long> {

    public final String marshal(Long v) throws Exception {
        return TimeUtils.formatDateTimeMillis(v.longValue());
    }

    public final Long unmarshal(String str) throws Exception {
        Calendar result = TimeUtils.parseCalendar(str);
        // The parsed Calendar's instant is read as milliseconds since the epoch, the same unit
        // marshal takes.
        return Long.valueOf(result.getTimeInMillis());
    }
    
}
