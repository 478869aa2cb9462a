/*
 * Checks that LayerModel parses, validates and saves .lml files. It then checks how the knowledge
 * base's layer list names and numbers new and duplicated layers. A layer stays dirty until a save
 * actually writes it.
 */
package edu.pritadex.commons.model.layer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.model.knowledgebase.KnowledgeSet;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayerModelTest {

	@TempDir
	Path dir;

	@Test
	void loadsValidatesAndSavesLayerFiles() throws Exception {
		// Header lines are key=value, with # comments allowed even after a value. Each layer line
		// gives thickness and vp, optionally followed by vs and a wave type, and thickness -1
		// marks the halfspace. Blank lines are skipped.
		Path file = Files.writeString(dir.resolve("m.lml"), String.join("\n",
				"# a comment", "name=Test model", "vp2vs=1.8", "description=two layers", "zeroElevation=0.5 # km",
				"2.0, 5.0", "3.00, 6.00, 3.50, Pg", "", "-1, 8.0, Pn", ""));
		LayerModel m = LayerModel.load(file.toString());
		assertEquals("Test model", m.name);
		assertEquals(1.8, m.vp2vs);
		assertEquals("two layers", m.description);
		assertEquals(3, m.layers.size());
		assertEquals(3.5, m.layers.get(1).vs);
		assertEquals(Layer.WaveType.Pg, m.layers.get(1).waveType);
		assertTrue(m.layers.get(2).isHalfspace());
		assertTrue(m.isValid());
		// This is the top of the halfspace: zeroElevation 0.5 minus thicknesses 2.0 and 3.0 gives
		// −4.5.
		assertEquals(-4.5, m.getLayerDepth(2), 1e-9);
		assertFalse(m.dirty);

		Path saved = dir.resolve("saved.lml");
		m.save(saved.toString());
		LayerModel back = LayerModel.load(saved.toString());
		assertEquals(m.toString(), back.toString());
		assertEquals(0.5, back.zeroElevation, 1e-9);
		assertEquals(m.layers.get(1).toShortString(), back.layers.get(1).toShortString());

		// a model that breaks the rules reports its problems
		m.layers.get(1).vp = 4.0;
		m.validate();
		assertEquals(List.of("layer 1: vp must be increasing with depth"), m.getProblems());
		// a layer line with too many fields, and a file without a name
		Files.writeString(file, "name=x\n1, 2, 3, Pg, 5\n");
		assertThrows(ParseException.class, () -> LayerModel.load(file.toString()));
		Files.writeString(file, "-1, 6\n");
		assertThrows(ParseException.class, () -> LayerModel.load(file.toString()));
	}

	@Test
	void storeNumbersNewAndDuplicatedLayers() throws Exception {
		ProjectLoader.loadProject(TestProject.create(dir, 100, 100f, "STA-C HHZ"));
		KnowledgeSet kb = SuiteManager.INSTANCE.getKnowledgebase();
		kb.layers.addNewLayer();
		kb.layers.addNewLayer();
		// Duplicating layer 0 twice gives halfspace (1) and halfspace (2); index 42 is out of
		// range and changes nothing.
		kb.layers.duplicateLayer(0);
		kb.layers.duplicateLayer(0);
		kb.layers.duplicateLayer(42); // ignored
		kb.layers.saveLayers(false);
		String[] files = new File(kb.knowbaseDir, "layer").list();
		Arrays.sort(files);
		// New files continue after the four defaults as 04 to 07. Spaces in their names become
		// underscores, and a duplicate's number is appended.
		assertArrayEquals(new String[] {"00_halfspace.lml", "01_1layer.lml", "02_IASPEI.lml", "03_NorthernGermany_178.lml",
				"04_default_model.lml", "05_default_model_1.lml", "06_halfspace_1.lml", "07_halfspace_2.lml"}, files);

		KnowledgeSet again = new KnowledgeSet(SuiteManager.INSTANCE.getProjectDirectories());
		assertEquals(8, again.layers.layers.size());
		assertEquals("default model (1)", again.layers.layers.get(5).name);
		assertEquals("halfspace (1)", again.layers.layers.get(6).name);
		assertEquals("halfspace (2)", again.layers.layers.get(7).name);

		// a layer whose file cannot be written stays dirty and is written by a later save
		LayerModel edited = again.layers.layers.get(1);
		File file = edited.file;
		// Pointing the file at a directory makes the write fail, so the layer has to stay dirty.
		edited.file = kb.knowbaseDir;
		edited.setDirty(true);
		again.layers.saveLayers(false);
		assertTrue(edited.dirty);
		edited.file = file;
		edited.description = "edited";
		// The file is restored while the layer is still dirty, so this save writes the edited
		// description.
		again.layers.saveLayers(false);
		assertEquals("edited", LayerModel.load(file.getPath()).description);
	}
}
