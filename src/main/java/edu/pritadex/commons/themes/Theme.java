package edu.pritadex.commons.themes;

import java.awt.Color;
import java.awt.Window;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * An application theme contains the color scheme, i.e. 
 * background, font color and accent colors of various application elements.
 * 
 */
public abstract class Theme {
	
	/**
	* The flat laf look and feel to set.
	*/
	protected LookAndFeel lookAndFeel;
	
	/**
	 * Installs the theme, i.e. the look and feel and the color schemes.
	 */
	public final void install () {
		try {
			// On failure the stack trace is printed and installation continues with the previous
			// look and feel still set.
			UIManager.setLookAndFeel(this.lookAndFeel);
		} catch (UnsupportedLookAndFeelException ex) {
			ex.printStackTrace();
		}
		
		// Runs after the look and feel is set; subclasses read from lookAndFeel's defaults, so the
		// cached colors match it.
		this.refreshDefaults();
		
		// Refresh Swing Components resp. Settings on Theme change.
		for (Window window : Window.getWindows()) {
			// Without this, existing windows keep their old UI delegates and colors.
			SwingUtilities.updateComponentTreeUI(window);
		}
	}
	
	public abstract Color getAccentRed();
	
	public abstract Color getAccentBlue();
	
	public abstract Color getAccentGreen();
	
	public abstract Color getAccentYellow();
	
	public abstract Color getAccentPink();
	
	public abstract Color getTextColor();
	
	public abstract Color getAccentForest();
	
	public abstract Color getAccentCyan();
	
	public abstract Color getAccentMagenta();
	
	public abstract Color getGray();
	
	public abstract Color getPanelBackground();
	
	public abstract Color getButtonForeground();
	
	public abstract Color getSelectionBackground();
	
	public abstract Color getBorderColor();
	
	public abstract Color getFocusBorderColor();
	
	public abstract Color getPaletteColor(int index);

	public abstract void refreshDefaults();

	public abstract Color getHoverColor(Color normalColor);
	
	public abstract Color getPressedColor(Color normalColor);
	
	public final Color getDefaultPanelBackground() {
		// Reads the look and feel's own defaults, so values put into UIManager do not affect the
		// result.
		return this.lookAndFeel.getDefaults().getColor("Panel.background");
	}
	
	public final Color getDefaultPanelForeground() {
		return this.lookAndFeel.getDefaults().getColor("Panel.foreground");
	}
}
