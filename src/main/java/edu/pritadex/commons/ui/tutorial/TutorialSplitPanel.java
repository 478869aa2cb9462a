package edu.pritadex.commons.ui.tutorial;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Contains a main and a side component. If the tutorial is open, the tutorial panel is displayed
 * on the right side of this panel.
 * 
 */
public final class TutorialSplitPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	final Component mainComponent;
	private final TutorialPanel tutorialPanel;
	final TutorialModel model;

	/**
	 * Places components by the names MAIN and TUTORIAL. A component added under any other name is
	 * never laid out.
	 */
	private final LayoutManager layout = new LayoutManager() {
		/*
		 * Main component on the left, tutorial panel on the right. If the tutorial panel
		 * is not used it is not shown and the main component gets all the space.
		 */

		private Component mainComponent = null;
		private Component tutorialComponent = null;

		private static final int sideWidth(Dimension size) {
			// One fifth of the width, at least 300. Width 2000 gives 400. Width 1000 gives 300.
			return Math.max(size.width / 5, 300);
		}

		@Override
		public final void addLayoutComponent(String name, Component comp) {
			if (name.equals("MAIN")) {
				mainComponent = comp;
			} else if (name.equals("TUTORIAL")) {
				tutorialComponent = comp;
			}
		}

		@Override
		public final void removeLayoutComponent(Component comp) {
		}

		@Override
		public final Dimension preferredLayoutSize(Container parent) {
			// Uses the outer panel's main component. Open with a preferred width of 1000, the
			// result is 1000+4+300 = 1304.
			var pref = TutorialSplitPanel.this.mainComponent.getPreferredSize();
			if (!model.open) {
				return pref;
			}
			pref.width += (4 + sideWidth(pref));
			return pref;

		}

		@Override
		public final Dimension minimumLayoutSize(Container parent) {
			var min = TutorialSplitPanel.this.mainComponent.getMinimumSize();
			// Reserves tutorial space even while closed.
			min.width += (4 + sideWidth(min));
			return min;
		}

		@Override
		public final void layoutContainer(Container parent) {
			if (!model.open) {
				layoutMain(parent);
				return;
			}

			if (tutorialComponent == null) {
				layoutMain(parent);
				return;
			}

			var insets = parent.getInsets();
			var availWidth = (parent.getSize().width - (insets.left + insets.right));
			var availHeight = (parent.getSize().height - (insets.top + insets.bottom));

			var xCursor = insets.left;
			var yCursor = insets.top;

			// Based on the full width including insets. At 800 px with no insets: tutorial 300,
			// gap 4, main 496.
			var tutorialWidth = sideWidth(parent.getSize());
			var splitWidth = 4;
			var mainWidth = availWidth - tutorialWidth - splitWidth;

			var mainX = xCursor;
			var tutorialX = xCursor + mainWidth + splitWidth;

			if (mainComponent != null) {
				mainComponent.setBounds(mainX, yCursor, mainWidth, availHeight);
			}
			// Made visible here and hidden again by layoutMain, so open/close visibility follows
			// model.open.
			if (!tutorialComponent.isVisible()) {
				tutorialComponent.setVisible(true);
			}
			tutorialComponent.setBounds(tutorialX, yCursor, tutorialWidth, availHeight);

		}

		private void layoutMain(Container parent) {
			if (mainComponent == null) {
				return;
			}

			var insets = parent.getInsets();
			var availWidth = (parent.getSize().width - (insets.left + insets.right));
			var availHeight = (parent.getSize().height - (insets.top + insets.bottom));

			var xCursor = insets.left;
			var yCursor = insets.top;

			mainComponent.setBounds(xCursor, yCursor, availWidth, availHeight);

			if (tutorialComponent != null && tutorialComponent.isVisible()) {
				tutorialComponent.setVisible(false);
			}
		}
	};
	
	/**
	 * @param mainComponent
	 * @param model
	 * @param tutorialPointer
	 */
	public TutorialSplitPanel(Component mainComponent, TutorialModel model, TutorialPointer tutorialPointer) {
		this.mainComponent = mainComponent;
		this.model = model;
		tutorialPanel = new TutorialPanel(tutorialPointer);
		// The panel's reload revalidates this container whenever the model changes.
		tutorialPanel.setModel(model);
		
		// Must precede add: add(name, comp) passes the name to the current layout's
		// addLayoutComponent.
		setLayout(this.layout);
		
		add("MAIN", mainComponent);
		add("TUTORIAL", tutorialPanel);
	}
}
