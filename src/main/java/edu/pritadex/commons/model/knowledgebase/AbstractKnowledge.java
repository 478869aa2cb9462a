package edu.pritadex.commons.model.knowledgebase;

import edu.pritadex.commons.util.XmlBindable;
import edu.pritadex.commons.util.XmlBinder;
import edu.pritadex.commons.util.AppLogger;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.File;

/**
 * Abstract knowledge file.
 *
 * @param <T> Type extending {@link AbstractKnowledge}
 */
@XmlTransient
abstract class AbstractKnowledge<T extends AbstractKnowledge> implements XmlBindable {

    private static final long serialVersionUID = 1L;

    /** the location of the xml file that is backing this data */
    protected final File knowledgeFile;
    
    /** the class of T, needed to read the xml file. */
    private final Class<T> knowledgeClass;
    

    /**
     * Instantiates a new knowledge object bound to the given file, retaining its class.
     */
    protected AbstractKnowledge(Class<T> knowledgeClass, File knowledgeFile) {
        // Subclass no-argument constructors pass null here, so such instances have no file to load
        // from or store to.
        this.knowledgeFile = knowledgeFile;
        this.knowledgeClass = knowledgeClass;
    }

    /**
     * Reads the configured knowledge file and overwrites the values with the read data.
     *
     * If it fails it returns false and shows a message.
     *
     * @return true on success, false on failure.
     */
    public boolean load() {
        try {
            // The read fails before setValues runs, so on any exception the current values are
            // left untouched.
            setValues((T) XmlBinder.readXml(knowledgeFile, knowledgeClass));
            return true;
        } catch (Exception e) {
            // Any exception ends up here, including a missing file on first use, so false alone
            // does not tell why loading failed; the caller decides whether to fall back to
            // createDefault.
            AppLogger.logInfoWithDialog(getClass(),
                "<html><center>Created default knowledgebase.<br>"
                    + "Either this is the first use of this dataset<br>"
                    + "or it failed to load the knowledgebase from file (" + knowledgeFile + ")."
                    + "<br>Please check if all stations were created correctly in the knowledgebase editor.</center></html>",
                true);
            return false;
        }
    }

    /**
     * Write failures are logged as fatal but not rethrown, so callers cannot tell whether the file
     * was written.
     */
    public void store() {
        try {
            XmlBinder.writeXmlToFile(this, knowledgeFile);
        } catch(Exception e) {
            AppLogger.logFatalWithCause(getClass(), "Failed to store knowledge to file (" + knowledgeFile + ")", e);
        }
    }

    /** returns the relative path name to get the pathname of the knowledge file */
    protected abstract String getRelativeFilename();

    /** copies the values of other to the internal values. */
    public abstract void setValues(T other);
    
    /** Clones the entire value tree of the argument to internal values. */
    public abstract void setValuesByValue(T other);

    /** creates the default knowledge values. */
    public abstract void createDefault();
}
