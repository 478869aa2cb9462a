package edu.pritadex.commons.detection;

import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.XmlBinder;
import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.util.ArrayList;

/**
 * With access type NONE, only the annotated getters are bound: the version and the detections
 * list.
 */
@XmlRootElement(name = "detectionXml")
@XmlAccessorType(XmlAccessType.NONE)
public class DetectionXmlFile implements XmlBindable {

	private static final long serialVersionUID = -4195357604282294894L;

	/** Default config file. */
	public String DEFAULT_CONFIGFILE = SuiteManager.INSTANCE
			.getKnowledgebase().knowbaseDir.getAbsolutePath() + File.separator
			+ "detection.xml";

	private static String DEFAULT_VERSION = "1.1";

	private String detectionXmlVersion = DEFAULT_VERSION;

	private ArrayList<SonoViewDetection> detections = new ArrayList<SonoViewDetection>();

	@XmlElement
	public String getDetectionXmlVersion() {
		return detectionXmlVersion;
	}

	public void setDetectionXmlVersion(final String detectionXmlVersion) {
		this.detectionXmlVersion = detectionXmlVersion;
	}

	@XmlElementWrapper(name = "detections")
	@XmlElement(name = "detection")
	public ArrayList<SonoViewDetection> getDetections() {
		return detections;
	}

	public void setDetections(final ArrayList<SonoViewDetection> detections) {
		this.detections = detections;
	}

	/**
	 * Initialize all object attributes with the values from the given
	 * configuration object.
	 * 
	 * @param other
	 *            the object, where the attribute values are read from.
	 */
	private final void shallowCopyFrom(final DetectionXmlFile other) {
		detectionXmlVersion = other.detectionXmlVersion;
		detections = other.detections;
	}

	/**
	 * Load a configuration XML File.
	 */
	public void load() {
		try {
			DetectionXmlFile defaultSettings = XmlBinder.readXml(new File(
					DEFAULT_CONFIGFILE), getClass());
			shallowCopyFrom(defaultSettings);
		} catch (Exception e) {
			// A file that exists but cannot be read is kept aside, so that the next store does
			// not overwrite the detections it holds.
			File file = new File(DEFAULT_CONFIGFILE);
			if (file.exists() && file.renameTo(new File(DEFAULT_CONFIGFILE + ".bak"))) {
				AppLogger.logErrorWithDialog(getClass(),
						"Failed to read detection.xml file, kept as detection.xml.bak. Creating new file.",
						false);
				return;
			}
			AppLogger.logInfoWithDialog(getClass(),
					"Failed to load detection.xml file. Creating new file.",
					false);
		}
	}

	public void store() {
		try {
			// The version is reset to the default before every write, so a file loaded with
			// another version is saved as the default version.
			detectionXmlVersion = DEFAULT_VERSION;
			XmlBinder.writeXmlToFile(this, new File(DEFAULT_CONFIGFILE));
		} catch (Exception e) {
			AppLogger.logFatalWithCause(getClass(),
					"Failed to store detection.xml file", e);
		}
	}
}
