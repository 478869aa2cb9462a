/*
 * Process-wide singleton holding the current project's shared state: folders, trace provider,
 * knowledge set, detection manager, the global event window model, the sonogram time model,
 * tutorial models and data-change listeners. setCurrentData replaces or clears that state
 * together, then tells every registered listener through one shared ChangeEvent. Build and license
 * text are read from the working directory once, when the enum constant is created. listenerList
 * is only created by setCurrentData, so that method must run before listeners are added or events
 * fired.
 */
package edu.pritadex.commons.suite;

import edu.pritadex.commons.model.knowledgebase.KnowledgeSet;
import edu.pritadex.commons.model.tracefileindex.TraceCache;
import edu.pritadex.commons.ui.DefaultRangeModel;
import edu.pritadex.commons.ui.RangeModel;
import edu.pritadex.commons.ui.tutorial.TutorialModel;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.BoundedTextDocument;
import edu.pritadex.commons.util.ProjectDirectories;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public enum SuiteManager {
    INSTANCE;

    //build information read from gitinfo.txt and License.txt
    public final String SUITE_GIT_INFO = getGitInfo();
    /**
     * Read once at startup; falls back to generated placeholder text when License.txt cannot be
     * read.
     */
    public final String SUITE_LICENSE_INFO = getLicenseInfo();
    //Development features flag
    public static final boolean LOCAL_FEATURES = false;
    public final static String HYPOLINE_APP_NAME = "HypoLine";
    /**
     * Final and never replaced; setCurrentData resets it in place through copyFrom, so listeners
     * attached to it stay attached across project changes.
     */
    private final EventWindowModel globalEventWindowModel = new EventWindowModel();
    /**
     * Opens every tutorial model registered through registerTutorialModel.
     */
    public AbstractAction enableTutorialsAction = new AbstractAction("Enable tutorials") {
        private static final long serialVersionUID = 1L;

        @Override
        public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
            for (TutorialModel m : tutorialModels) {
                m.setOpen(true);
            }
        }
    };
    private RangeModel sonoViewTimeModel = null;
    private TraceProvider traceProvider = null;
    private ProjectDirectories projectDirectories = null;
    private KnowledgeSet knowledgebase = null;
    private DetectionManager eventFileManager = null;
    final LinkedList<TutorialModel> tutorialModels = new LinkedList<>();
    /**
     * Null until the first setCurrentData call; addDataChangeListener, removeDataChangeListener
     * and fireDataChangeEvent all use it directly.
     */
    private List<ChangeListener> listenerList;
    private ChangeEvent dataChangeEvent;
    private BoundedTextDocument errorConsoleUtil = null;
    private SuitePlugin hypoLineApplication;

    public final EventWindowModel getGlobalEventWindowModel() {
        return globalEventWindowModel;
    }

    public final File getWorkingFolder() {
        return projectDirectories.projectDir;
    }

    public final ProjectDirectories getProjectDirectories() {
        return projectDirectories;
    }

    public final TraceProvider getTraceProvider() {
        return traceProvider;
    }

    public final KnowledgeSet getKnowledgebase() {
        return knowledgebase;
    }

    public final DetectionManager getEventFileManager() {
        return eventFileManager;
    }

    /**
     * Set the trace model for the application.
     *
     * @param folders current folder information.
     * @param traces  current waveform inventory and loader.
     */
    public final void setCurrentData(ProjectDirectories folders, TraceCache traces) {
        // A null folders argument means no project is loaded, and every project-dependent field is
        // cleared in the else branch.
        if (folders != null) {
            // initialize new application model for newly loaded data; registered data
            // listeners stay and are told of the change below
            if (listenerList == null) listenerList = new ArrayList<>();
            dataChangeEvent = new ChangeEvent(this);
            // copyFrom fires a single "all" change carrying defaults: start 0, length 30000 ms, no
            // event id and no onset.
            globalEventWindowModel.copyFrom(new EventWindowModel());
            sonoViewTimeModel = new DefaultRangeModel();
            projectDirectories = folders;
            traceProvider = new SuiteTraceProvider(traces);
            knowledgebase = new KnowledgeSet(folders);
            // DetectionManager's no-argument constructor reads the knowledge base directory
            // through INSTANCE.getKnowledgebase(), so knowledgebase must be assigned on the line
            // before.
            eventFileManager = new DetectionManager();
        } else {
            // clear application data model
            globalEventWindowModel.copyFrom(new EventWindowModel());
            sonoViewTimeModel = new DefaultRangeModel();
            if (listenerList == null) listenerList = new ArrayList<>();
            dataChangeEvent = new ChangeEvent(this);
            projectDirectories = null;
            traceProvider = null;
            knowledgebase = null;
            eventFileManager = null;
        }
        // Runs in both branches, so listeners hear about clearing as well as loading.
        fireDataChangeEvent();
    }

    public final void fireDataChangeEvent() {
        for (ChangeListener l : listenerList) {
            l.stateChanged(dataChangeEvent);
        }
    }

    public final void addDataChangeListener(ChangeListener listener) {
        listenerList.add(listener);
    }

    public final void removeDataChangeListener(ChangeListener listener) {
        listenerList.remove(listener);
    }

    public final BoundedTextDocument getErrorConsoleUtil() {
        // Created lazily on first request and then reused for the life of the process.
        if (errorConsoleUtil == null)
            errorConsoleUtil = new BoundedTextDocument();
        return errorConsoleUtil;
    }

    public final RangeModel getSonoViewTimeModel() {
        return sonoViewTimeModel;
    }

    public final void setSonoViewTimeModel(RangeModel r) {
        sonoViewTimeModel = r;
    }

    /**
     * Keeps only the last line of gitinfo.txt; a missing file yields "DEBUGGING", and any other
     * read error keeps whatever was read up to that point.
     */
    private static String getGitInfo() {
        String s;

        s = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader("gitinfo.txt"));

            String nextLine;
            while ((nextLine = br.readLine()) != null)
                s = nextLine;

            br.close();
        } catch (FileNotFoundException e1) {
            // no git info file: treat as a debugging build
            s = "DEBUGGING";
        } catch (IOException e) {
            // Ignore exceptions while reading file
        } // end of try/catch

        return s;
    }

    private static String getLicenseInfo() {
        String s;

        try {
            s = Files.readString(Path.of("License.txt"));
        } catch (Exception e) {
            // Any read failure gives a header followed by 100 numbered dummy lines, for example
            // "Dummy line i=0".
            s = "DEBUG BUILD\n";
            for (int i = 0; i < 100; i++)
                s = s + "Dummy line i=" + i + "\n";
        }

        return s;
    }

    public final boolean isHypoLineRunning() {
        // False when no plugin has been set.
        return (hypoLineApplication != null && hypoLineApplication.isRunning());
    }

    public final void setHypoLineApplication(SuitePlugin p) {
        // A plugin with another name raises an error dialog but is still stored on the next line.
        if (p != null && !p.getName().equals(SuiteManager.HYPOLINE_APP_NAME))
            AppLogger.logErrorWithDialog(getClass(), "Invalid HypoLine Plugin", true);
        hypoLineApplication = p;
    }

    /**
     * Is this working in a debugging environment?
     *
     * @return true if debugging features are to be accessed
     */
    public final boolean isExperimental() {
        // LOCAL_FEATURES is the constant false, so this returns false.
        return LOCAL_FEATURES;
    }

    public final void registerTutorialModel(TutorialModel tutorialModel) {
        tutorialModels.add(tutorialModel);
    }
}
