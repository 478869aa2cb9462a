package edu.pritadex.commons.suite;

import edu.pritadex.commons.detection.BulletinEvent;
import edu.pritadex.commons.detection.Detection;
import edu.pritadex.commons.detection.DetectionXmlFile;
import edu.pritadex.commons.detection.NoteDetection;
import edu.pritadex.commons.detection.SonoViewDetection;
import edu.pritadex.commons.detection.SonoViewPick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the manually marked detections, backed up in an XML text file,
 * along with detections loaded from the bulletin files.
 */
public class DetectionManager {
	/**
	 * Manually marked seismic events, saved to the XML file.
	 */
	public List<SonoViewDetection>	detections = loadDetections();
	private	List<Detection>	fileDetections;

	/**
	 * Field initializers run before this body, so each construction reloads the XML detections
	 * file.
	 */
	public DetectionManager(String pathname) {
		ArrayList<Detection>	d;

		d = new ArrayList<>();
		File bulletinDir = new File(pathname+File.separator+"bulletins");
		File fileList[];
		// listFiles returns null when the folder is missing, leaving the list empty.
		if( (fileList = bulletinDir.listFiles()) != null) {
			for(File f : fileList) {
				ArrayList<? extends Detection> loaded;
				// Names ending in "fdsn", in any case, are read as bulletins; every other file as
				// notes. Null results are skipped.
				if(f.getName().toLowerCase().endsWith("fdsn"))
					loaded = BulletinEvent.loadBulletin(f);
				else {
					loaded = NoteDetection.loadNotes(f);
				}

				if(loaded != null) {
					d.addAll(loaded);
				}
			}
		}		
		fileDetections = d;
	}

	public DetectionManager() {
		// Requires SuiteManager to hold a knowledgebase already.
		this(SuiteManager.INSTANCE.getKnowledgebase().knowbaseDir.getAbsolutePath());
	}

	/**
	 * Load the XML/GUI-menu detections file. Errors are not displayed or rethrown,
	 * but just produce an empty set.
	 * 
	 * @return saved detections or an empty array list on error
	 */
	private	static	List<SonoViewDetection>	loadDetections() {
		List<SonoViewDetection>	result;

		try {
			DetectionXmlFile f = new DetectionXmlFile();
			f.load();

			result = f.getDetections();
		} catch(Exception ex) {
			/*
			 * The checked exceptions cannot be thrown upward from
			 * a field initializer, but they can be ignored.
			 */
			result = new ArrayList<>();
		}
	
		Collections.sort(result);
		
		return	result;
	}

	/**
	 * Current detection list, backed up into an XML file.
	 */
	public	final	void				save()
	{
		DetectionXmlFile f = new DetectionXmlFile();
		// detections must stay an ArrayList for this cast.
		f.setDetections((ArrayList<SonoViewDetection>) detections);
		f.store();
	}

	/**
	 * Remove a detection (seismic event) from the list of markers and update the
	 * backing XML file.
	 * 
	 * @param	detection Detection to be removed
	 */
	public final void removeDetection(Detection detection) {
		if (detections.contains(detection)) {
			detections.remove(detection);
			SuiteManager.INSTANCE.getGlobalEventWindowModel()
					.firePropertyChange("eventMarkers", true, false);
		}
		// The file is rewritten even when the detection was absent. The event fires only on an
		// actual removal.
		save();
	}

	public final List<Detection> getAllDetections() {
		// Bulletin and note detections come first, then marked ones. A new list is built on each
		// call.
		List<Detection> all = new ArrayList<Detection>();
		all.addAll(fileDetections);
		all.addAll(detections);
		return all;
	}

	/**
	 * Select marked detections (seismic events) which have the given station and
	 * time series values within start and end times.
	 * 
	 * @param candidates Candidate detections
	 * @param traceId Trace ID (with location & channel codes)
	 * @param startTime Start time
	 * @param endTime End time
	 * @return Selected detections
	 */
	public static List<SonoViewDetection> selectDetections(List<SonoViewDetection> candidates, String traceId,
																													 double startTime, double endTime)
	{
		List<SonoViewDetection> matches = new ArrayList<>();
		
		for(SonoViewDetection d : candidates) {
			SonoViewPick newPick = d.getPick();
			// startTime and endTime are seconds and are scaled to milliseconds, so 10 becomes
			// 10000. Overlap is strict, so intervals that only touch do not match.
			if(newPick != null && d.getEndTimeMs() > startTime * 1000 && d.getStartTimeMs() < endTime * 1000) {
				// event specifies at least one trace with pick values within the time interval
				boolean selected = false;
				String[] traceIDs = newPick.getTraceIDs();
				for(String t : traceIDs) {
					if (traceId.equals(t)) {
						// time interval contains a pick on designated trace
						selected = true;
						break;
					}
				}
				
				if(selected) {
					// at least one designated trace in the time interval
					matches.add(d);
				}
				
			}
		}
		
		return matches;
	}
	
}
