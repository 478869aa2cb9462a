package edu.pritadex.commons.ui.tutorial;

import edu.pritadex.commons.nswing.BorderUtil;
import edu.pritadex.commons.nswing.FlatLafUtil;
import edu.pritadex.commons.ui.tutorial.TutorialModel.LinkTarget;
import edu.pritadex.commons.util.AppLogger;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Panel that is used for the tutorial. 
 */
public final class TutorialPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	TutorialModel model = null;

	private final JEditorPane editorPane;
	private TutorialPointer pointer;
	private JButton closeButton;
	
	/**
	 * ActionListener bound to the close button.
	 * Closes the tutorial.
	 */
	private AbstractAction closeAction = new AbstractAction("\u00D7") {
		private static final long serialVersionUID = 1L;		
		@Override
		public final void actionPerformed(ActionEvent e) {
			// setOpen fires the listener added in setModel. Its reload revalidates the parent, so
			// the split layout hides this panel.
			model.setOpen(false);
			AppLogger.logInfo(TutorialPanel.this.getClass(), "Closing tutorial panel @"+System.identityHashCode(TutorialPanel.this));
		}
	};

	/**
	 * The pointer is hidden and cleared whenever the mouse leaves the editor or no link lies under
	 * it.
	 */
	public TutorialPanel( TutorialPointer pointer ) {
		this.pointer = pointer;
		var editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		this.editorPane = editorPane;

		/*
		 * Notify about what the user is pointing at. The tutorial is HTML and has a
		 * link to the actual component
		 */
		editorPane.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public final void mouseMoved(MouseEvent e) {
				updateHover(e);
			}
		});
		editorPane.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseExited(MouseEvent e) {
				pointer.setVisible(false);
				pointer.clear();
			}
		});

		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		setLayout(new GridBagLayout());
		
		var cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1.0;
		cons.weighty = 0.0;
		cons.gridx = 0;
		cons.gridy = 0;
		add(new JLabel("Tutorial"), cons);

		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridx = 1;
		cons.gridy = 0;
		closeButton = new JButton( closeAction );
		FlatLafUtil.setStyleClass(closeButton, FlatLafUtil.STYLE_SMALL);
		closeButton.setToolTipText("Close the tutorial. You can enable it in the help menu later.");
		add(closeButton, cons);

		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.gridwidth = 2;
		cons.gridx = 0;
		cons.gridy = 1;
		var tutorialScroller = new JScrollPane(editorPane);
		tutorialScroller.setBorder( BorderUtil.defaultLineBorder() );
		add(tutorialScroller, cons);
	}
	
	/**
	 * Sets the model of this tutorial panel
	 * @param model model for this tutorial
	 */
	public final void setModel( final TutorialModel model ) {
		
		// remove listeners from previous model
		if( this.model!=null ) {
			// Removes every listener of the previous model, including ones registered by other
			// code.
			for( var l : this.model.getChangeListeners() ) {
				this.model.removeChangeListener(l);
			}
		}
		
		this.model = model;
		
		// exit on null model
		if( model==null ) {
			return;
		}
		
		// Every later setPage or setOpen reloads the page and relays out the parent.
		model.addChangeListener(e -> reload());
		
		// reload this model
		reload();
		
		// add close button to link targets
		// Added straight into the map without an event. Pages can link to CLOSE_TUTORIAL, and this
		// replaces any target already under that name.
		model.linkTargets.put("CLOSE_TUTORIAL", new LinkTarget( 
				this.closeButton ) );
	}
	
	private void reload() {
		var model = this.model;
		
		if( model==null ) {
			return;
		}
		
		try {				
			editorPane.setPage(model.page);
		} catch (IOException ioe) {
			editorPane.setText("<html> Error on loading tutorial </html>");
		}

		// The parent's layout reads model.open, so laying it out again applies opening or
		// closing. validate() alone would skip a parent that is still valid.
		var panel = getParent();
		if ( panel != null ) {
			panel.revalidate();
		}
	}
	
	final void updateHover(MouseEvent e) {
		
		final var editorPane = this.editorPane;
		var hoverPoint = e.getPoint();
		// Returns -1 when no text position lies under the mouse.
		var offset = editorPane.viewToModel2D(hoverPoint);

		// No such thing at the location
		if (offset < 0) {
			pointer.setVisible(false);
			pointer.clear();
			return;
		}
		
		var document = editorPane.getDocument();
		// Only an HTMLDocument has link elements. Any other content hides the pointer.
		var htmlDoc = document instanceof HTMLDocument d ? d : null;
		
		if( htmlDoc!=null ) {
				
			var element = htmlDoc.getCharacterElement(offset);
			LinkTarget target;
	
			int numCon = 0;
	
			// Walk from the character element up through its ancestors until a link is found. The
			// walk is capped at 100 levels.
			for( ; element != null && numCon < 100;
					element = element.getParentElement() ) {
	
				numCon++;
	
		        var attributes = element.getAttributes();
		        var htmlTag = attributes.getAttribute(StyleConstants.NameAttribute);
	
		        String href = null;
		        var names = attributes.getAttributeNames().asIterator();
		        while( names.hasNext() ) {
		        	var name = names.next();
		        	var attr = attributes.getAttribute(name);
		        	// A link's character element carries an attribute named a whose text starts
		        	// with href=. Stripping that prefix leaves the key used in linkTargets.
		        	if( (name+"").equals("a")) { 
		        		href = (attr+"").replaceAll("^href=", "").strip();
		        		break;
		        	}
		        }
	
				// Neither an anchor tag nor an a attribute, so try the parent element.
				if( !HTML.Tag.A.equals(htmlTag) && href==null) {
					continue;
				}
	
				// href is null for an A tag without an a attribute. The lookup then misses and is
				// logged.
				target = this.model.linkTargets.get(href);
	
	
				if( target==null ) {
					AppLogger.logWarn(this.getClass(), "Tutorial link %s not found".formatted(href));
					pointer.setVisible(false);
					pointer.clear();
					return;
				}
				
				// check visibility and position
				Component component = target.component;
				boolean allVisible = true;
				int numCheck = 0;
				// Point only if the target and its ancestors, up to 50 levels, are all visible.
				// Otherwise the pointer is left unchanged.
				while( component!=null && numCheck++ < 50 ) {
					allVisible = component.isVisible();
					if( !allVisible ) {
						break;
					}
					component = component.getParent();
				}
				if( !allVisible ) {
					return;
				}
				
				try {
					// Bounds of the link's first character, moved into glass pane coordinates as
					// TutorialPointer expects.
					var rect = editorPane.modelToView2D( element.getStartOffset() ).getBounds();
					rect.setLocation(SwingUtilities.convertPoint(editorPane, rect.x, rect.y, editorPane.getRootPane().getGlassPane()));
					pointer.setVisible(true);
					pointer.highlightBounds = rect;
					pointer.target = target;
					pointer.repaint();
				} catch (BadLocationException e1) {
					e1.printStackTrace();
					// On failure, go on with the parent element.
					continue;
				}
				return;
	
			}
	
			// No link was found within 100 levels.
			pointer.setVisible(false);
	        pointer.clear();
		}
		else {
			pointer.setVisible(false);
	        pointer.clear();
		}
		
	}
}
