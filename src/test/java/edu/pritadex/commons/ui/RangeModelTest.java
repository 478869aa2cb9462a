/*
 * Checks change events from DefaultRangeModel and its copy constructor. It also checks the
 * listener bookkeeping of the ChangeNotifier and ObservableBean base types, each used through an
 * empty anonymous subclass.
 */
package edu.pritadex.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RangeModelTest {

	@Test
	void rangeEventsAndObservableBeans() {
		DefaultRangeModel m = new DefaultRangeModel(10, 5, 0, 100, 1);
		int[] changes = {0};
		m.addChangeListener(e -> changes[0]++);
		m.setValue(20);
		assertEquals(20, m.getValue());
		assertEquals(1, changes[0]);
		m.setValue(20); // unchanged: no event
		assertEquals(1, changes[0]);
		m.setExtent(7);
		assertEquals(7, m.getExtent());
		// setState changes every value with one event, bringing the count from 2 to 3.
		m.setState(30, 10, 0, 200, 5, false);
		assertEquals(200, m.getMaximum());
		assertEquals(5, m.getIncrement());
		assertEquals(3, changes[0]);
		// The copy takes the value and extent from m's latest state.
		DefaultRangeModel copy = new DefaultRangeModel(m);
		assertEquals(30, copy.getValue());
		assertEquals(10, copy.getExtent());

		ChangeNotifier n = new ChangeNotifier() {
		};
		int[] fired = {0};
		javax.swing.event.ChangeListener l = e -> fired[0]++;
		n.addChangeListener(l);
		n.fireStateChanged();
		n.removeChangeListener(l);
		n.fireStateChanged();
		assertEquals(1, fired[0]);
		assertEquals(0, n.getChangeListeners().length);

		ObservableBean bean = new ObservableBean() {
		};
		List<PropertyChangeEvent> events = new ArrayList<>();
		bean.addPropertyChangeListener("x", events::add);
		bean.firePropertyChange("x", 1, 2);
		bean.firePropertyChange("x", 2, 2); // equal values: no event
		// A listener registered for "x" ignores events for "y".
		bean.firePropertyChange("y", 1, 2);
		assertEquals(1, events.size());
		assertEquals(2, events.get(0).getNewValue());
		// Still true at the end, since the listener is never removed.
		assertEquals(true, bean.hasListeners("x"));
	}
}
