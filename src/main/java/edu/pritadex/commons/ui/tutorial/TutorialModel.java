package edu.pritadex.commons.ui.tutorial;

import edu.pritadex.commons.ui.ChangeNotifier;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Model class for the interactive tutorial.
 *
 */
public class TutorialModel extends ChangeNotifier {

	/**
     * Static page with a preset notification for applications without built-in tutorial.
     */
    public static final URL noInitPage;

	static {
		// getResource returns null if the page is not found next to this class.
		noInitPage = TutorialModel.class.getResource("tutorial_noinit.html");
	}
	
	/**
	 * Represents a component to which the tutorial can point.
	 */
	public static final class LinkTarget {
		
		/**
		 * Drawing style
		 */
		public enum Type {
			/** Points with an arrow to the centre of the component, if needed */
			ARROW,
			/** Draws a box around the component */
			BOX
		};

		/**
		 * The target component
		 */
		public final Component component;
		/**
		 * Drawing style
		 */
		public final Type type;
		
		/**
		 * Creates a new link target with normal drawing style
		 * @param component
		 */
		public LinkTarget(Component component) {
			this.component = component;
			type = Type.ARROW;
		}
		/**
		 * Creates a new link target
		 * @param component
		 * @param type
		 */
		public LinkTarget(Component component, Type type) {
			this.component = component;
			this.type = type;
		}
	}

	/**
	 * Read directly by the split panel's layout. Change it through setOpen so listeners reload and
	 * the parent is laid out again.
	 */
	boolean open = false;
	/**
	 * Keys are the href values of links in the tutorial pages. A second put under the same
	 * reference replaces the earlier target.
	 */
	Map<String, LinkTarget> linkTargets = new HashMap<>();
	/**
	 * Shown until setPage is called.
	 */
	URL page = TutorialModel.class.getResource("tutorial_not_initialized.html");

	/**
	 * Open or close the tutorial panel. Calls {@link #fireStateChanged()}.
	 * @param open open or close the panel
	 */
	public final void setOpen(boolean open) {
		this.open = open;
		fireStateChanged();
	}

	/**
	 * Adds a link target to the tutorial with a name that is used
	 * in the HTML tutorial pages to refer to the target.
	 * 
	 * @param reference target for the reference which is pointed onto
	 * @param target the component to be pointed onto
	 */
	public final void addLinkTarget(String reference, LinkTarget target) {
		// Does not fire a state change, so pages that are already shown pick up the new target on
		// the next hover.
		linkTargets.put(reference, target);
	}

	/**
	 * Set HTML page to show. Calls {@link #fireStateChanged()}.
	 * @param page HTML page to display
	 */
	public final void setPage(URL page) {
		this.page = page;
		fireStateChanged();
	}
}
