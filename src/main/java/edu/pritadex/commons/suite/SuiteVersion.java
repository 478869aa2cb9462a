package edu.pritadex.commons.suite;

/**
 * Shared resource containing the current version number
 * in a place available to all other code.
 */
public final class SuiteVersion {
	/**
	 * Suite version, as major.minor.
	 */
	public static final  String VERSION = String.format("%d.%d", 1, 37);
}
