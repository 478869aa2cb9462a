package edu.pritadex.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The {@code ZipUtils} class compresses all files of a folder into a zip file.
 */
public class ZipUtils {

    /**
     * The array list to hold list of files
     */
    private List<String> files;
    /**
     * The root folder whose files are compressed
     */
    private final String rootDir;

    public static void main(final String[] args) {
        String inFolder = "/home/user/pritadex/knowbases/Norddeutschland/Event_knowbase/knowbase/pattern";
        String outFile = AppPaths.getUserHome() + File.separator + "nanosuite_export.zip";

        new ZipUtils(inFolder, outFile);
    }

    /**
     * The constructor initiates the compression
     */
    public ZipUtils(String pathToZip, String pathToDestinationFile) {
        this.rootDir = pathToZip;
        files = new ArrayList<>();
        // The file list is built completely before the archive is opened, so entries follow the
        // order in which collectFiles visits them.
        collectFiles(new File(pathToZip));

        // One 1 KB buffer is reused for every file that is copied.
        byte[] buffer = new byte[1024];

        final String PREPEND_BASEDIR_NAME = "Event_knowbase";

        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            fos =
                    new FileOutputStream(pathToDestinationFile);
            zos = new ZipOutputStream(fos);
            System.out.println("Output to Zip : " + pathToDestinationFile);

            FileInputStream in = null;

            for (String file : this.files) {
                System.out.println("File Added : " + file);
                // Every entry is placed under the fixed folder name, whatever the source folder is
                // called.
                ZipEntry ze = new ZipEntry(PREPEND_BASEDIR_NAME + File.separator + file);
                zos.putNextEntry(ze);
                try {
                    in = new FileInputStream(this.rootDir + File.separator + file);
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }

            // putNextEntry closes the previous entry, so only the last entry has to be closed
            // here.
            zos.closeEntry();
            System.out.println("Folder successfully compressed");

        } catch (IOException ex) {
            // I/O errors are only printed, and the constructor still returns normally.
            ex.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method populates all the files in a directory to a List
     */
    private void collectFiles(final File node) {
        // If the root itself is a file, its relative path is the empty string.
        if (node.isFile()) {
            this.files.add(relativePath(node.toString()));
        }

        if (node.isDirectory()) {
            // Directory listing order depends on the file system.
            for (final String fileName : node.list()) {
                collectFiles(new File(node, fileName));
            }
        }
    }

    /**
     * This method returns the path of the file relative to the root folder
     *
     * @return the relative path of the file as string
     */
    private String relativePath(final String filePath) {
        // Assumes filePath starts with rootDir; the result keeps the leading separator, e.g. root
        // /a and /a/b/c.txt give /b/c.txt.
        return filePath.substring(this.rootDir.length(), filePath.length());
    }

}
