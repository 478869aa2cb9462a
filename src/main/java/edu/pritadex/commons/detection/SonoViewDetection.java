package edu.pritadex.commons.detection;

import edu.pritadex.commons.detection.probe.MarkerLookup;
import edu.pritadex.commons.detection.probe.Tag;
import edu.pritadex.commons.util.LongCalendarAdapter;
import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A detection window with an optional pick, trace view settings and amplitude list. Only the
 * annotated getters are bound to XML.
 */
@XmlType(name = "SonoViewDetection")
@XmlAccessorType(XmlAccessType.NONE)
public class SonoViewDetection extends Detection implements Tag, MarkerLookup,
		XmlBindable {

	private SonoViewPick pick = null;
	private TraceViewState traceViewState = null;
	private long startTimeMs = 0;
	private long durationMs = 0;
	private String comment = "";
	private String userID = "";
	private long timeModified = 0;
	private EventType eventClass = EventType.fromCode("");
	private TraceViewAmplitudeList amplitudes = null;

	public static final int VALID = 0;
	public static final int PICK_NOT_IN_WINDOW = 1;
	public static final int PICK_IS_NULL = 2;
	/**
	 * Messages are keyed by the codes returned from isValid. The map is read-only.
	 */
	public static final Map<Integer, String> VALIDITY_MESSAGES;
	static {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(VALID, "All data is valid");
		map.put(PICK_NOT_IN_WINDOW, "Pick time must be in event window!");
		map.put(PICK_IS_NULL, "No valid pick defined!");
		VALIDITY_MESSAGES = Collections.unmodifiableMap(map);
	}

	
	public SonoViewDetection() {
	}

	/**
	 * This constructor leaves the comment empty, since it is not a parameter.
	 */
	public SonoViewDetection(long startTimeMs, long durationMs,
			SonoViewPick pick, String user, long modificationTime,
			EventType label, TraceViewState traceViewState,
			TraceViewAmplitudeList amplitudes) {
		this.pick = pick;
		this.startTimeMs = startTimeMs;
		this.durationMs = durationMs;
		this.userID = user;
		this.timeModified = modificationTime;
		this.eventClass = label;
		this.traceViewState = traceViewState;
		this.amplitudes = amplitudes;
	}

	/**
	 * Returns a new deep clone of the current SonoViewDetection.
	 * 
	 * @return SonoViewDetection
	 */
	public SonoViewDetection deepclone() {
		SonoViewDetection det = new SonoViewDetection();
		det.pick = pick == null ? null : pick.copy();
		det.startTimeMs = startTimeMs;
		det.durationMs = durationMs;
		det.comment = comment;
		det.userID = userID;
		det.timeModified = timeModified;
		det.eventClass = eventClass;
		det.setSource(this.getSource());
		det.setTraceViewState(this.getTraceViewState());
		if (this.getAmplitudes() != null) {
			det.setAmplitudes(this.getAmplitudes().deepclone());
		}
		return det;
	}

	/**
	 * @return the pick
	 */
	@Override
	@XmlElement(name = "pick", required = true)
	public SonoViewPick getPick() {
		return pick;
	}

	/**
	 * @param pick
	 *            the pick to set
	 */
	public void setPick(SonoViewPick pick) {
		this.pick = pick;
	}


	/**
	 * @return the startTimeMs
	 */
	@XmlElement(name = "startTime", required = true)
	@Override
	@XmlJavaTypeAdapter(type = long.class, value = LongCalendarAdapter.class)
	public long getStartTimeMs() {
		return startTimeMs;
	}

	/**
	 * @param startTimeMs
	 *            the startTimeMs to set
	 */
	public void setStartTimeMs(long startTimeMs) {
		this.startTimeMs = startTimeMs;
	}


	/**
	 * @return the durationMs
	 */
	@Override
	@XmlElement(required = true)
	public long getDurationMs() {
		return durationMs;
	}

	/**
	 * @param durationMs
	 *            the durationMs to set
	 */
	public void setDurationMs(long durationMs) {
		this.durationMs = durationMs;
	}

	@Override
	public long getEndTimeMs() {
		// For example, a start of 1000 and a duration of 500 give an end of 1500.
		return startTimeMs + durationMs;
	}

	/**
	 * @return the userID
	 */
	@XmlElement(required = true)
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID
	 *            the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @return the comment
	 */
	@Override
	@XmlElement(required = true)
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	@XmlElement(name = "timeModified", required = true)
	@XmlJavaTypeAdapter(type = long.class, value = LongCalendarAdapter.class)
	public long getTimeModifiedMs() {
		return timeModified;
	}

	public void setTimeModifiedMs(long timeModifiedMs) {
		this.timeModified = timeModifiedMs;
	}

	/**
	 * @return the event class
	 */
	public EventType getEventClass() {
		return eventClass;
	}

	/**
	 * @param label
	 *            the event class to set
	 */
	public void setEventClass(EventType label) {
		this.eventClass = label;
	}

	/**
	 * This private pair lets JAXB store the event class as its code string.
	 */
	@XmlElement(name = "eventClass", required = true)
	private String getEventClassJAXB() {
		return this.eventClass.code;
	}

	private void setEventClassJAXB(String eventClass) {
		this.eventClass = EventType.fromCode(eventClass);
	}

	/**
	 * Returns a label indicating eventClass and comment presence.
	 * 
	 * 
	 * @return label
	 */
	@Override
	public String getLabel() {
		// The comment must not be null here. A non-empty comment appends "*" to the description.
		String label = eventClass.description;
		if (!comment.isEmpty()) {
			label += "*";
		}
		return label;
	}

	/**
	 * Returns one of the validity constants. The window is inclusive: with start 1000 and duration
	 * 500, a pick at 1500 is valid but 1501 is not.
	 */
	@XmlTransient
	public int isValid() {
		if (getPick() == null) {
			return PICK_IS_NULL;
		}
		if (getPick().getTimeMs() < getStartTimeMs()
				|| getPick().getTimeMs() > getEndTimeMs()) {
			return PICK_NOT_IN_WINDOW;
		}
		return VALID;
	}

	/**
	 * Returns the time of the pick onset, if it is set, otherwise the event
	 * start time.
	 * 
	 * @return pick time or event start time
	 */
	@Override
	public long getIndexTimeMs() {
		if (pick != null) {
			return pick.getTimeMs();
		}
		return getStartTimeMs();
	}

	@Override
	public Color getColor() {
		return getEventClass().color;
	}

	/**
	 * Returns the pick time for any trace listed in the pick, otherwise null. All traces of one
	 * pick share a single time.
	 */
	@Override
	public Long getMarker(String id) {
		if (pick != null) {
			for (String tid : pick.getTraceIDs()) {
				if (tid.equals(id))
					return pick.getTimeMs();
			}
		}
		return null;
	}

	/**
	 * @return the traceViewState
	 */
	@XmlElement(name = "traceViewState", required = true, nillable = true)
	public TraceViewState getTraceViewState() {
		return traceViewState;
	}

	/**
	 * @param traceViewState
	 *            the traceViewState to set
	 */
	public void setTraceViewState(TraceViewState traceViewState) {
		this.traceViewState = traceViewState;
	}

	/**
	 * Returns a TraceViewAmplitudeList.
	 * 
	 * @return the amplitude list
	 */
	@XmlElement(name = "amplitudeList", required = false)
	public TraceViewAmplitudeList getAmplitudes() {
		return amplitudes;
	}

	/**
	 * Set a TraceViewAmplitudeList.
	 * 
	 * @param densityList
	 *            the amplitude list to set
	 */
	public void setAmplitudes(TraceViewAmplitudeList densityList) {
		this.amplitudes = densityList;
	}

}
