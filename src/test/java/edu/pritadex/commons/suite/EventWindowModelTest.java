/*
 * Checks that EventWindowModel fires a named property event for a single setter, and one "all"
 * event carrying every value for copyFrom. It also checks that SuiteManager's data listeners fire
 * both on explicit requests and when the data is cleared. Clearing also resets the shared global
 * window model and drops the knowledge base.
 */
package edu.pritadex.commons.suite;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;

import java.beans.PropertyChangeEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventWindowModelTest {

	@TempDir
	Path dir;

	@Test
	void propertyEventsAndDataListeners() throws Exception {
		EventWindowModel m = new EventWindowModel(1000L, 5000L);
		List<PropertyChangeEvent> events = new ArrayList<>();
		m.addPropertyChangeListener(events::add);
		m.setStartEpochMs(2000L);
		assertEquals("startEpochMs", events.get(0).getPropertyName());
		assertEquals(1000L, events.get(0).getOldValue());
		assertEquals(2000L, events.get(0).getNewValue());

		m.copyFrom(new EventWindowModel(3000L, 6000L, "ev1", 3500L));
		assertEquals("all", events.get(1).getPropertyName());
		// The array order differs from the constructor's order: the fourth constructor argument
		// comes second.
		assertArrayEquals(new Object[] {3000L, 3500L, 6000L, "ev1"}, (Object[]) events.get(1).getNewValue());
		assertEquals("ev1", m.eventId);
		assertEquals(6000L, m.lengthMs);

		// data listeners are told of every project loaded or cleared
		ProjectLoader.loadProject(TestProject.create(dir, 100, 100f, "STA-C HHZ"));
		int[] calls = {0};
		SuiteManager.INSTANCE.addDataChangeListener(e -> calls[0]++);
		SuiteManager.INSTANCE.fireDataChangeEvent();
		assertEquals(1, calls[0]);
		// Moving the global window to 42 makes it possible to see that setCurrentData(null, null)
		// resets it to 0, as checked below.
		SuiteManager.INSTANCE.getGlobalEventWindowModel().setStartEpochMs(42L);
		SuiteManager.INSTANCE.setCurrentData(null, null);
		// Clearing the data counts as a data change by itself, without a call to
		// fireDataChangeEvent.
		assertEquals(2, calls[0]);
		SuiteManager.INSTANCE.fireDataChangeEvent();
		assertEquals(3, calls[0]);
		assertEquals(0L, SuiteManager.INSTANCE.getGlobalEventWindowModel().startEpochMs);
		assertEquals(null, SuiteManager.INSTANCE.getKnowledgebase());
	}
}
