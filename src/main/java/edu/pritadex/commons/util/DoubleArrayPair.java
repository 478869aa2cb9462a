/*
 * Holds a double vector and a double matrix together in package-visible fields.
 */
package edu.pritadex.commons.util;

public final class DoubleArrayPair {
	double vector[];

	double matrix[][];
}
