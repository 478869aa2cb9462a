/*
 * Each call builds a new JAXBContext from one class, the requested type when reading and the
 * object's runtime class when writing; nothing is cached between calls.
 */
package edu.pritadex.commons.util;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.MarshalException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.UnmarshalException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.Writer;

public final class XmlBinder {

	/*
	 * Helpers to read and write XmlBindable objects as XML with JAXB.
	 */

	public static final <T extends XmlBindable> T readXml(File f, Class<T> rootInstance)
			throws UnmarshalException, JAXBException {
		Class<?>[] classes = new Class[1];
		classes[0] = rootInstance;

		JAXBContext jc = JAXBContext.newInstance(classes);
		Unmarshaller u = jc.createUnmarshaller();
		Object ob = u.unmarshal(f);

		// The cast is unchecked: a file whose root is another type is not caught here and fails
		// only where the caller uses the result as T.
		return (T) ob;
	}

	public static final <T extends XmlBindable> void writeXmlToFile(T rootInstance, File f)
			throws MarshalException, JAXBException {
		Class<?>[] classes = new Class[1];
		classes[0] = rootInstance.getClass();

		JAXBContext jc = JAXBContext.newInstance(classes);
		Marshaller m = jc.createMarshaller();
		// JAXB_FORMATTED_OUTPUT makes the marshaller indent the XML, here and in writeXmlToWriter.
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(rootInstance, f);
	}

	public static final <T extends XmlBindable> void writeXmlToWriter(Writer writer, T rootInstance)
			throws MarshalException, JAXBException {
		Class<?>[] classes = new Class[1];
		classes[0] = rootInstance.getClass();

		JAXBContext jc = JAXBContext.newInstance(classes);
		Marshaller m = jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(rootInstance, writer);
	}

}
