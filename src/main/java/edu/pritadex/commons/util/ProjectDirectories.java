package edu.pritadex.commons.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/**
 * Resolves the header, project and export directories. All three are created in the constructor.
 */
public class ProjectDirectories {

    public enum ProjectMode {
        DEFAULT,  // header exists and we are allowed to create the out and save files here
        RO;   // do not create anything here as the project is read only, use external ProjectDir for processing
    }


    // the header directory, always exists
    public final File headerDir;

    // the project directory, if read only external, otherwise same as headerDir,
    // always exists
    public final File projectDir;

    // the dir for exports, always exists
    public final File exportDir;

    public final ProjectMode mode;


    public ProjectDirectories(final File headerFile) {



        this.headerDir = AppPaths.canonicalFile(headerFile.getParentFile());


        mode = detectMode(headerFile);

        AppLogger.logInfo(getClass(), "Project mode is: " + mode.name());

        // The default label falls through to DEFAULT.
        switch(mode) {

            default:
            case DEFAULT:
                this.projectDir = headerDir;
                break;
            case RO:
                // A read-only project works under the app data dir in ro_projects, named by
                // hashedDirName, so the same header dir maps to the same working dir on every run.
                this.projectDir = new File(AppPaths.getAppDataDir() + AppPaths.getFileSeparator() + "ro_projects" + AppPaths.getFileSeparator() + hashedDirName(headerDir));
                break;
        }

        this.exportDir = new File(projectDir, "Exports");

        // Created only after projectDir is chosen, so a read-only tree only gets headerDir
        // ensured.
        AppPaths.ensureDirectory(headerDir);
        AppPaths.ensureDirectory(projectDir);
        AppPaths.ensureDirectory(exportDir);
    }



    /**
     * Determines whether the project of the given header file is read only.
     * @param headerFile the project header file
     * @return the detected project mode
     */
    private static ProjectMode detectMode(final File headerFile) {

        // Example headers are always read only.
        if (AppPaths.isExampleHeader(headerFile)) {
            return ProjectMode.RO;
        }

        // try to get the canonical dir, the normal dir as fallback
        File hdd;
        try {
            hdd = AppPaths.canonicalFile(headerFile.getParentFile());
        } catch (Exception e) {
            AppLogger.logWarn(ProjectDirectories.class, e.getMessage());
            hdd = headerFile.getParentFile();
        }

        // debug case
        if(Files.exists(Paths.get(hdd.getAbsolutePath(), "DEBUG_FORCE_RO"))) {
            AppLogger.logWarn(ProjectDirectories.class, "DEBUG_FORCE_RO exists in header directory. Force read only mode!");
            return ProjectMode.RO;
        }

        final File appDir = AppPaths.findProjectRoot();

        // check if the header tree is part of the app tree -> read only -> use external dir
        File p = AppPaths.canonicalFile(hdd);
        final String app = appDir.getAbsolutePath();
        // Walks up from the header dir to the file system root, looking for an exact absolute-path
        // match with the app root. A match means the header lives inside the app tree.
        while(p != null && !app.contentEquals(p.getAbsolutePath())) {
            p = p.getParentFile();
        }
        if(p != null) {
            return ProjectMode.RO;
        }

        return ProjectMode.DEFAULT;
    }


    private static String hashedDirName(final File dir) {

        // Each run of non-alphanumeric characters becomes one '&' before hashing.
        String p = dir.getAbsolutePath().replaceAll("[^a-zA-Z0-9]+", "&");

        String hex;
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            byte[] hash = d.digest(p.getBytes(StandardCharsets.UTF_8));

            hex = "";
            for(byte b : hash) {
                hex += String.format("%02x", b);
            }
            // Keeps 12 hex characters, which is the first 6 bytes of the SHA-256, giving a name
            // like "dirname.<12 hex>".
            hex = hex.substring(0, 12);
        } catch (Exception e) {
            // If hashing fails, the last 12 characters of the sanitized path are used instead.
            hex = dir.getAbsolutePath().replaceAll("[^a-zA-Z0-9]+", "_");
            if(hex.length() > 12) {
                hex = hex.substring(hex.length() - 12);
            }
        }

         return dir.getName() + "." + hex;
    }

}
