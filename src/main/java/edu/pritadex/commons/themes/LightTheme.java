package edu.pritadex.commons.themes;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;

/**
 * A theme that contains light colors.
 * 
 * 
 */
final class LightTheme extends Theme {

	/**
	 * Reached only through getPaletteColor, which wraps the index modulo the six entries: index 8
	 * gives 8 % 6 = 2, the third color.
	 */
	private static final Color[] PALETTE = {
			new Color(0, 223, 162),
			new Color(123, 175, 1),
			new Color(215, 100, 0),
			new Color(0, 153, 198),
			new Color(141, 105, 215), 
			new Color(193, 131, 0)};
	
	private static final Color ACCENT_RED = Color.decode("#AA0000");
	private static final Color ACCENT_BLUE = Color.decode("#0080FF");
	private static final Color ACCENT_GREEN = Color.decode("#009400");
	private static final Color ACCENT_YELLOW = Color.decode("#787300");
	private static final Color ACCENT_PINK = Color.decode("#F33A6A");
	private static final Color TEXT_COLOR = Color.decode("#101010");
	private static final Color ACCENT_FOREST = Color.decode("#3c8c3c");
	private static final Color ACCENT_CYAN = Color.decode("#1081a3");
	/**
	 * Unlike the dark theme, the selection background is a fixed color here and so is available
	 * before refreshDefaults runs.
	 */
	private static final Color SELECTION_BACKGROUND = Color.decode("#ffffc8");
	private static final Color ACCENT_MAGENTA = Color.decode("#FF00FF");
	private static final Color GRAY = Color.GRAY;
	
	private static Color panelBackground = null;
	private static Color buttonForeground = null;
	private static Color borderColor = null;
	private static Color focusBorderColor = null;

	@Override
	public final Color getPaletteColor(int index) {
		// The index must not be negative, because Java's remainder keeps the sign: -1 % 6 is -1,
		// which is no array position.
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
	
	@Override
	public final Color getSelectionBackground() {
		return SELECTION_BACKGROUND;
	}
	
	{
		// Runs before any constructor body, so lookAndFeel is set before install or
		// refreshDefaults reads it.
		this.lookAndFeel = new FlatLightLaf();
	}
	
	@Override
	public final void refreshDefaults() {
		// Reads this theme's own look and feel defaults instead of the UIManager's; a key whose
		// value is not a Color gives null. The fields are static, so a later refresh from any
		// instance overwrites them.
		panelBackground = this.lookAndFeel.getDefaults().getColor("Panel.background");
		buttonForeground = this.lookAndFeel.getDefaults().getColor("Button.foreground");
		borderColor = this.lookAndFeel.getDefaults().getColor("Component.borderColor");
		focusBorderColor = this.lookAndFeel.getDefaults().getColor("Component.focusedBorderColor");
		
	}
	
	/**
	* Returns the darker version of the given color. This function
	* is used to determine the hover color of the color.
	*/
	@Override
	public final Color getHoverColor (Color normalColor) {
		// The reverse of the dark theme, where hover brightens and pressed darkens.
		return normalColor.darker();
	}
	
	/**
	* Returns the brighter version of the given color. This
	* function is used to determine the color when a button
	* is pressed.
	*/
	@Override
	public final Color getPressedColor (Color normalColor) {
		return normalColor.brighter();
	}
	
	@Override
	public final Color getAccentPink() {
		return ACCENT_PINK;
	}
}
