package edu.pritadex.commons.detection.probe;

/**
 * Base tag.
 */
public interface Tag {}
