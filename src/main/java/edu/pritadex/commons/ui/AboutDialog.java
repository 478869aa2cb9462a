/*
 * Builds and shows a modal, non-resizable about window with the suite version from SuiteVersion
 * and build info from SuiteManager, laid out as three stacked panels in a TableLayout. The private
 * constructor assembles and sizes the dialog. showAbout then centres it on the owner frame and
 * makes it visible, which blocks the caller until the dialog is closed because it is modal.
 */
package edu.pritadex.commons.ui;

import edu.pritadex.commons.nswing.FlatLafUtil;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.suite.SuiteVersion;

import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import info.clearthought.layout.TableLayout;

/**
 * The application's about dialog
 */
public final class AboutDialog extends JDialog
{
	/**
	 * The default serial version UID
	 */ 
	private static final long serialVersionUID = 1L;
	
	/**
	 * The close button
	 */
	private JButton closeButton;

	/**
	 * The close button panel
	 */
	private JPanel buttonPanel;

	/**
	 * The title label
	 */
	private JLabel titleLabel;
	
	/**
	 * The title panel
	 */
	private JPanel titlePanel; 
	
	/**
	 * The info label
	 */
	private JLabel infoLabel;
	
	/**
	 * The info panel
	 */
	private JPanel infoPanel;

	/**
	 * Creates the about dialog and shows it.
	 * @param aOwner the modal parent frame
	 * @return the about dialog
	 */
	public static final AboutDialog showAbout(final JFrame aOwner)
	{
		// The constructor has already packed the dialog, so the bounds read below hold the final
		// size needed for centring.
		AboutDialog result = new AboutDialog(aOwner);
		
		Rectangle bounds = aOwner.getBounds();
		Rectangle dialogBounds = result.getBounds();
		// Centres the dialog on the owner and clamps each coordinate at 0 so it cannot start left
		// of or above the screen origin; e.g. an owner centre x of 300 and a dialog width of 800
		// give 300 - 400 = -100, which is clamped to 0.
		result.setLocation(Math.max(0,(int) (bounds.getCenterX() - (dialogBounds.width / 2))),
						   Math.max(0,(int) (bounds.getCenterY() - (dialogBounds.height / 2))));
		
		// Because the dialog is modal, this call returns only after the dialog has been hidden, so
		// the caller receives an already closed dialog.
		result.setVisible(true);		
		return result;
	}
	
	/**
	 * Constructor.
	 * @param aOwner the modal parent frame
	 */
	private AboutDialog(final JFrame aOwner)
	{
		/**
		 * modal/non-modal.
		 */
		super(aOwner, true);

		this.buttonPanel = new JPanel();
		this.closeButton = new JButton();
		this.titlePanel = new JPanel();
		this.titleLabel  = new JLabel();
		this.infoPanel = new JPanel();
		this.infoLabel  = new JLabel();
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("About");
		setModal(true);
		setResizable(false);

		// Three columns (10-pixel margins around a filling centre) and six rows: title in row 1 at
		// minimum height, info in row 2 taking the spare height, a 10-pixel gap, then the button
		// in row 4; the "column, row" strings used with add below address these cells.
		setLayout(new TableLayout(new double[][] { { 10, TableLayout.FILL, 10 },
												   { 10, TableLayout.MINIMUM, TableLayout.FILL, 10, TableLayout.MINIMUM, 10 } }));

		this.closeButton.setText("Close");
		this.closeButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent aEvent) {

				// Hiding first releases the blocked setVisible(true) in showAbout; dispose then
				// frees the window's native resources.
				setVisible(false);
				AboutDialog.this.dispose();
			}
		});
		this.buttonPanel.add(this.closeButton, new GridBagConstraints());

		FlatLafUtil.setStyleClass(this.titleLabel,FlatLafUtil.STYLE_H2);
		// Wrapped in HTML so the trailing line break adds space below the title.
		this.titleLabel.setText("<html>Nanoseismic Suite Demo " + SuiteVersion.VERSION + "<br></html>");
		
		FlatLafUtil.setStyleClass(this.infoLabel,FlatLafUtil.STYLE_DEFAULT);
		// HTML lets the line breaks and non-breaking spaces indent the text lines; the last line
		// shows SuiteManager's git build info.
		this.infoLabel.setText("<html><br>Developed by:<br>&#160&#160&#160 Example Labs"+
				               "<br>&#160&#160&#160 Example Street 1<br>&#160&#160&#160 00000 Exampletown"+
				               "<br>&#160&#160&#160 Germany"+
				               "<br><br>Build:"+
				               "<br>"+SuiteManager.INSTANCE.SUITE_GIT_INFO+"</html>");
		
		this.titlePanel.add(this.titleLabel);
		this.infoPanel.add(this.infoLabel);
		add(this.titlePanel,"1, 1");
		add(this.infoPanel,"1, 2");
		add(this.buttonPanel,"1, 4");

		// pack() then sizes the window to fit the laid-out content, and that size is what
		// showAbout centres.
		setSize(getPreferredSize());
		pack();
	}
}
