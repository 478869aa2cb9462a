package edu.pritadex.commons.swing;

/**
 * Owner type of weak actions.
 */
public final class WeakActions<P> {

}
