package edu.pritadex.commons.suite;

/**
 * Common suite application plugin interface.
 */
public interface SuitePlugin {
    /**
     * The name of the plugin application, for debug messages, etc.
     *
     * @return the plugin application name.
     */
    String getName();

    /**
     * Initialize and start the plugin application normally. This may be called
     * again after a shutdown; the application should be viewable and ready for use.
     */
    void initialize();

    /**
     * Close the application; release system resources. This is the complement of
     * initialize().
     */
    void shutdown();

    /**
     * Is the plugin application currently initialized and ready for use?
     *
     * @return true, if the initialize method has been called and the application
     * has yet to be shutdown.
     */
    boolean isRunning();
}
