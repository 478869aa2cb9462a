/*
 * Light theme built on FlatLightLaf, which the instance initializer stores in the inherited
 * lookAndFeel field. Accent, text, palette and selection colors are fixed constants, while panel
 * background, button foreground and both border colors are copied from that look and feel's
 * defaults by refreshDefaults. Those four are static and stay null until refreshDefaults runs,
 * which Theme.install does right after setting the look and feel.
 */
package edu.pritadex.commons.themes;

import com.formdev.flatlaf.FlatDarculaLaf;

import java.awt.Color;

/**
 * Dark theme for the application.
 * 
 * 
 */
final class DarculaTheme extends Theme {

	/**
	 * Reached only through getPaletteColor, which wraps the index modulo six: index 7 gives 7 % 6
	 * = 1, the second color.
	 */
	private static final Color[] PALETTE = {
			new Color(0, 223, 162),
			new Color(153, 235, 1),
			new Color(255, 128, 0),
			new Color(0, 153, 198),
			new Color(171, 125, 255), 
			new Color(193, 131, 0)};
	
	private static final Color ACCENT_RED = Color.decode("#FF2222");
	private static final Color ACCENT_BLUE = Color.decode("#0080FF");
	private static final Color ACCENT_GREEN = Color.decode("#009400");
	private static final Color ACCENT_YELLOW = Color.decode("#E0C600");
	private static final Color ACCENT_PINK = Color.decode("#F33A6A");
	private static final Color TEXT_COLOR = Color.decode("#F0F0F0");
	private static final Color ACCENT_FOREST = Color.decode("#3c8c3c");
	private static final Color ACCENT_CYAN = Color.decode("#1eb7e6");
	private static final Color ACCENT_MAGENTA = Color.decode("#FF00FF");
	private static final Color GRAY = Color.GRAY;
	
	/**
	 * Static, so every instance shares these four; they stay null until refreshDefaults fills
	 * them.
	 */
	private static Color panelBackground = null;
	private static Color buttonForeground = null;
	private static Color borderColor = null;
	private static Color focusBorderColor = null;

	@Override
	public final Color getPaletteColor(int index) {
		// The index must not be negative, since Java's remainder keeps the sign and -1 % 6 is -1.
		return PALETTE[index % PALETTE.length];
	}
	
	@Override
	public final Color getAccentRed() {
		return ACCENT_RED;
	}
	
	@Override
	public final Color getAccentBlue() {
		return ACCENT_BLUE;
	}
	

	@Override
	public final Color getAccentGreen() {
		return ACCENT_GREEN;
	}
	
	@Override
	public final Color getAccentYellow() {
		return ACCENT_YELLOW;
	}
	
	@Override
	public final Color getTextColor() {
		return TEXT_COLOR;
	}
	
	@Override
	public final Color getAccentForest() {
		return ACCENT_FOREST;
	}
	
	@Override
	public final Color getAccentCyan() {
		return ACCENT_CYAN;
	}
	
	@Override
	public final Color getAccentMagenta() {
		return ACCENT_MAGENTA;
	}
	
	@Override
	public final Color getGray() {
		return GRAY;
	}
	
	@Override
	public final Color getPanelBackground() {
		return panelBackground;
	}
	
	@Override
	public final Color getButtonForeground() {
		return buttonForeground;
	}
	
	@Override
	public final Color getBorderColor() {
		return borderColor;
	}
	
	@Override
	public final Color getFocusBorderColor() {
		return focusBorderColor;
	}
	
	{
		// Runs before any constructor body, so install and refreshDefaults find lookAndFeel
		// already set.
		this.lookAndFeel = new FlatDarculaLaf();
	}
	
	@Override
	public final Color getSelectionBackground() {
		// Reuses the panel background copied from the look and feel, so it is null until
		// refreshDefaults has run.
		return panelBackground;
	}
	
	@Override
	public final void refreshDefaults() {
		// Reads this theme's own look and feel defaults instead of the UIManager's; a key whose
		// value is not a Color gives null.
		panelBackground = this.lookAndFeel.getDefaults().getColor("Panel.background");
		buttonForeground = this.lookAndFeel.getDefaults().getColor("Button.foreground");
		borderColor = this.lookAndFeel.getDefaults().getColor("Component.borderColor");
		focusBorderColor = this.lookAndFeel.getDefaults().getColor("Component.focusedBorderColor");
		
	}
	
	/**
	* Returns the brighter version of the given color. This function
	* is used to determine the hover color of the color.
	*/
	@Override
	public final Color getHoverColor (Color normalColor) {
		return normalColor.brighter();
	}
	
	/**
	* Returns the darker version of the given color. This
	* function is used to determine the color when a button
	* is pressed.
	*/
	@Override
	public final Color getPressedColor (Color normalColor) {
		return normalColor.darker();
	}
	
	@Override
	public final Color getAccentPink() {
		return ACCENT_PINK;
	}
}
