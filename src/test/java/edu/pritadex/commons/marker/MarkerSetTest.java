/*
 * Checks MapMarkerSet's change events and MarkerRangeSet's relative view. Positions inside a range
 * map linearly from the start marker at 0 to the end marker at 1. Writes through the range reach
 * the source set in absolute units, and removals through it clear the source.
 */
package edu.pritadex.commons.marker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MarkerSetTest {

	/** Records the events as "type:id". */
	static final class Recorder implements MarkerListener {
		final List<String> events = new ArrayList<>();

		public void onValueChanged(MarkerEvent e) { events.add("value:" + e.marker.id); }
		public void onPositionChanged(MarkerEvent e) { events.add("position:" + e.marker.id); }
		public void onMarkerAdded(MarkerEvent e) { events.add("added:" + e.marker.id); }
		public void onMarkerRemoved(MarkerEvent e) { events.add("removed:" + e.marker.id); }
		public void onAllChanged(MarkerEvent e) { events.add("all"); }
	}

	@Test
	void namedMarkersAndRelativeRanges() {
		MapMarkerSet<String> set = new MapMarkerSet<>();
		Recorder r = new Recorder();
		set.addListener(r);
		set.setMarker("P", 150, "p");
		set.setMarker("S", 250, "s");
		// Setting an existing id again moves it, so listeners get a position event rather than a
		// second add.
		set.setMarker("P", 120, "p");
		assertEquals(List.of("added:P", "added:S", "position:P"), r.events);
		assertEquals("[P, S]", set.getMarkers().stream().map(m -> m.id).toList().toString());

		// a range from start 100 to end 300: positions become 0 .. 1
		MarkerRangeSet<String> range = set.createRange("start", "end");
		set.setMarker("start", 100, null);
		set.setMarker("end", 300, null);
		assertEquals(0.1, range.getMarker("P").position, 1e-12);
		assertEquals(0.75, range.getMarker("S").position, 1e-12);
		// writes through the range land in the source in absolute units
		range.setMarker("X", 0.5, "x");
		assertEquals(200, set.getMarker("X").position, 1e-12);
		// Only the named markers move, start to 200 and end to 400, so X at 200 becomes 0. The
		// unknown id is passed over without error.
		set.shiftMarkers(100, "start", "end", "unknown");
		assertEquals(0.0, range.getMarker("X").position, 1e-12);
		range.removeMarker("X");
		assertNull(set.getMarker("X"));
		assertNull(range.getMarker("X"));

		// a silenced set delivers nothing, then one resync when it speaks again; a removed
		// listener gets nothing
		r.events.clear();
		set.setSilenced(true);
		set.setMarker("P", 1, "p");
		set.setSilenced(false);
		set.removeListener(r);
		set.removeMarker("S");
		assertEquals(List.of("all"), r.events);
	}
}
