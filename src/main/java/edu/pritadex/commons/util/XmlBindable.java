package edu.pritadex.commons.util;

import java.io.Serializable;

/**
 * Marker for classes that XmlBinder can read and write.
 */
public interface XmlBindable extends Serializable {
    
}
