/*
 * Round-trips a JAXB-bound settings root through a file and a writer with XmlBinder. It expects
 * malformed XML to fail with JAXBException, and it checks that WriterOutputResolver gathers a
 * generated schema into a single writer.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.resamplingmodes.CustomResamplingInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlBinderTest {

	@TempDir
	Path dir;

	@Test
	void writesAndReadsBindableRoots() throws Exception {
		CustomResamplingInfo info = new CustomResamplingInfo();
		info.setMasterSamplingRate(250f);
		info.setBaseSelectionLengthMs(1234L);
		File f = dir.resolve("c.xml").toFile();
		XmlBinder.writeXmlToFile(info, f);
		// The root element name comes from the class's binding, not from its Java name.
		assertTrue(Files.readString(f.toPath()).contains("<CustomResampling>"));
		CustomResamplingInfo back = XmlBinder.readXml(f, CustomResamplingInfo.class);
		assertEquals(250f, back.getMasterSamplingRate());
		assertEquals(1234L, back.getBaseSelectionLengthMs());
		// The increment is never set, so 125 comes from the class itself once the two fields are
		// read back.
		assertEquals(125, back.getSonogramIncrement());

		StringWriter w = new StringWriter();
		XmlBinder.writeXmlToWriter(w, info);
		// Writing to a writer must give exactly the bytes written to the file, so both paths share
		// one format.
		assertEquals(Files.readString(f.toPath()), w.toString());
		// The unclosed root makes unmarshalling fail, and the failure must surface rather than
		// yield a partly filled object.
		Files.writeString(f.toPath(), "<CustomResampling>");
		assertThrows(JAXBException.class, () -> XmlBinder.readXml(f, CustomResamplingInfo.class));

		// schemas of a bound class go into one writer
		StringWriter schema = new StringWriter();
		// The resolver hands every schema output to the wrapped PrintWriter.
		JAXBContext.newInstance(CustomResamplingInfo.class).generateSchema(new WriterOutputResolver(new PrintWriter(schema)));
		assertTrue(schema.toString().contains("name=\"CustomResampling\""));
	}
}
