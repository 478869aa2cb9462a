package edu.pritadex.commons.themes;

import com.formdev.flatlaf.FlatLaf;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The theme manager stores the current theme, i.e. a color scheme.
 * 
 * Note, that are some separate places to edit, if one wants to add another
 * theme.
 * 
 */
public final class ThemeManager {
	
	/**
	 * Singleton instance of the theme manager.
	 */
	private static final ThemeManager INSTANCE = new ThemeManager();

	/**
	 * Initializes the theme manager.
	 */
	private ThemeManager () {
		// Registered before applyTheme, so the custom defaults in this package are picked up when
		// the look and feel is installed.
		FlatLaf.registerCustomDefaultsSource("edu.pritadex.commons.themes");
		
		// FlatLaf window decorations, without embedding the menu bar in the title bar.
		System.setProperty("flatlaf.useWindowDecorations", "true");
		// Both properties are set before applyTheme installs the first look and feel.
		System.setProperty("flatlaf.menuBarEmbedded", "false");
		
		applyTheme();
	}
	
	/**
	 * Returns the singleton instance of the theme manager.
	 */
	public static ThemeManager getInstance () {
		return ThemeManager.INSTANCE;
	}
	
	/**
	* Executes the given action and repaints the specified component
	* whenever the look and feel changes.
	* 
	* @param contained component that can contain new look and feel elements.
	* @param action function to be executed on look and feel change.
	 */
	public static void runOnLookAndFeelChange (JComponent contained, Runnable action) {
		// The listener stays registered for the rest of the program; the action runs before the
		// repaint on every look and feel switch, including each applyTheme.
		UIManager.addPropertyChangeListener(changeEvent -> {
			if ("lookAndFeel".equals(changeEvent.getPropertyName())) {
				action.run();
				contained.repaint();
			}
		});
	}

	/**
	 * Defines the supported themes.
	 */
	public static enum ThemeMode {
		DARK, LIGHT
	}

	/**
	 * Stores the actual theme that is in use.
	 */
	public ThemeMode themeMode = ThemeMode.DARK;

	/**
	 * The actual theme in use, so objects can access the defined colors
	 * and settings.
	 */
	public Theme theme;
	
	/**
	 * Function that creates a concrete implementation of the theme
	 * and stores it. Furthermore, this theme is installed, i.e. the
	 * color schemes are initialized.
	 */
	private final void applyTheme () {
		// A null themeMode makes this switch throw.
		switch(this.themeMode) {
		case DARK:
			this.theme = new DarculaTheme();
			break;
		case LIGHT:
			this.theme = new LightTheme();
			break;
		}
		this.theme.install();
	}

	/**
	 * Sets the color scheme to the given theme.
	 */
	public final void setThemeMode (ThemeMode mode) {
		// Assigning themeMode directly does not apply it, and a later call with that same mode is
		// then skipped.
		if(this.themeMode != mode) {
			this.themeMode = mode;
			
			applyTheme();
		}
	}
}
