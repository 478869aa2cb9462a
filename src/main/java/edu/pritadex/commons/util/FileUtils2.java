/*
 * Static file helpers: skipping a fixed byte count in a stream, reading a list of floats from
 * text, rendering a panel to a PNG in the knowledge-base directory, and listing or deleting
 * directory trees. Each method works alone; none keeps state between calls.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.suite.SuiteManager;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class FileUtils2 {
	public static void skipFully(InputStream is, long skip) throws IOException {
		long remaining = skip;
		// InputStream.skip may skip fewer bytes than asked, so this loops; a call that skips
		// nothing is taken as end of stream and throws EOFException. A skip of 0 returns at once.
		while (remaining != 0) {
			long skipped = is.skip(remaining);
			if (skipped == 0) {
				throw new EOFException();
			}
			remaining -= skipped;
		}
	}

	/*
	 * Reads one float per line from the given file.
	 */
	public static float[] readFloats(String fname) {
		BufferedReader catStream = null;

		List<Float> listNums = new ArrayList<Float>();

		try {

			catStream = new BufferedReader(new InputStreamReader(new DataInputStream(new FileInputStream(new File(fname)))));

			String line = null;
			while ((line = catStream.readLine()) != null) {
				// Only I/O errors are caught; a line that is not a float, including a blank one,
				// throws NumberFormatException out of the method. After a caught error the values
				// read so far are returned.
				listNums.add(Float.valueOf(Float.parseFloat(line)));
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (catStream != null) {
					catStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		float[] nums = new float[listNums.size()];
		for (int n = 0; n < nums.length; n++) {
			if (listNums.get(n) != null) {
				nums[n] = listNums.get(n);
			} else {
				nums[n] = 0f;
			}
		}
        
        return nums;
	}

	public static void saveSnapshot(JPanel analysisPanel, String fileName) {
		FileUtils2.saveSnapshotSized(analysisPanel, fileName, analysisPanel.getWidth(), analysisPanel.getHeight());
	}

	/**
	 * Saves current window snapshot as a file
	 */
	public static void saveSnapshotSized(JPanel analysisPanel, String fileName, int width, int height) {

		// saving current image
		BufferedImage snapshot = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = snapshot.createGraphics();

		int x0 = analysisPanel.getSize().width;
		int y0 = analysisPanel.getSize().height;

		// The panel is resized to the image size for painting and then put back to its old size,
		// so a snapshot can be taken at a size other than the one on screen.
		analysisPanel.setSize(width, height);
		analysisPanel.setPreferredSize(analysisPanel.getSize());

		analysisPanel.paint(g);

		g.dispose();
		analysisPanel.setSize(x0, y0);
		analysisPanel.setPreferredSize(analysisPanel.getSize());
		// The file name is resolved against the knowledge base directory, not the working
		// directory.
		File outFile = new File(SuiteManager.INSTANCE.getKnowledgebase().knowbaseDir.getAbsolutePath() + File.separator + fileName);
		try {
			ImageIO.write(snapshot, "png", outFile);
			AppLogger.logInfoWithDialog(FileUtils2.class, "Snapshot saved in " + outFile.getAbsolutePath(), true);
		} catch (IOException ex) {
			AppLogger.logError(FileUtils2.class, "Could not export component to png, " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	public static List<String> listPaths(File origin, boolean recurse) {
		List<String> pathList = new LinkedList<String>();
		if (origin.isFile()) {
			// Terminal case: single file
			pathList.add(origin.getAbsolutePath());
			return pathList;
		}

		File[] files = origin.listFiles();
		// Paths come in listFiles order, each directory's path just before its own contents; the
		// origin itself is never in the list.
		for (File f : files) {
			pathList.add(f.getAbsolutePath());
			if (f.isDirectory() && recurse) {
				pathList.addAll(listPaths(f, recurse));
			}
		}
		return pathList;
	}

	public static List<String> deleteRecursively(File origin) {
		List<String> errList = new LinkedList<String>();
		if (origin.isFile()) {
			errList.add(origin.getAbsolutePath() + " is not a directory.");
			return errList;
		}

		File[] files = origin.listFiles();
		// A subdirectory's contents are deleted first so that its own delete can succeed; origin
		// itself is kept, and the returned list holds only paths that could not be deleted.
		for (File f : files) {
			if (f.isDirectory()) {
				errList.addAll(deleteRecursively(f));
			}

			boolean success;
			try {
				success = f.delete();
			} catch (SecurityException e) {
				success = false;
			}

			if (!success) {
				errList.add(f.getAbsolutePath());
			}
		}
		return errList;
	}

}
