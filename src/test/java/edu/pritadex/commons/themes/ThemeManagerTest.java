/*
 * Switches the shared ThemeManager between light and dark modes. After each switch it checks the
 * installed FlatLaf look and feel, the theme object, and the listener that runs on the change. It
 * then checks that PanelSelector gives the accent border only to the last panel the mouse entered.
 * Finally it checks that FlatLafUtil's style-class constants, client property, fonts and titled
 * border agree. The theme state is global, so later checks read colours from the theme set last,
 * here the dark one.
 */
package edu.pritadex.commons.themes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatLightLaf;

import edu.pritadex.commons.nswing.BorderUtil;
import edu.pritadex.commons.nswing.FlatLafUtil;
import edu.pritadex.commons.ui.PanelSelector;
import edu.pritadex.commons.ui.ThemedPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

class ThemeManagerTest {

	@Test
	void lightDarkSwitchThemedPanelsAndStyles() {
		ThemeManager themes = ThemeManager.getInstance();
		int[] lafChanges = {0};
		ThemeManager.runOnLookAndFeelChange(new JPanel(), () -> lafChanges[0]++);
		themes.setThemeMode(ThemeManager.ThemeMode.LIGHT);
		assertTrue(UIManager.getLookAndFeel() instanceof FlatLightLaf);
		assertTrue(themes.theme instanceof LightTheme);
		Color light = themes.theme.getPanelBackground();
		themes.setThemeMode(ThemeManager.ThemeMode.DARK);
		assertTrue(UIManager.getLookAndFeel() instanceof FlatDarculaLaf);
		assertTrue(themes.theme instanceof DarculaTheme);
		assertNotEquals(light, themes.theme.getPanelBackground());
		// The count is two, one for each setThemeMode call.
		assertEquals(2, lafChanges[0]);

		// the panel the mouse enters becomes the active one, with the accent border
		PanelSelector selector = new PanelSelector();
		ThemedPanel a = new ThemedPanel(selector), b = new ThemedPanel(selector);
		// Constructing a ThemedPanel with the selector registers it there.
		assertEquals(2, selector.panels.size());
		assertTrue(a.getBorder() instanceof CompoundBorder);
		selector.mouseEntered(new MouseEvent(a, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		// The active panel's border is a plain LineBorder in the theme's accent red, in place of
		// the resting CompoundBorder.
		assertEquals(themes.theme.getAccentRed(), ((LineBorder) a.getBorder()).getLineColor());
		selector.mouseEntered(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		// Entering b gives a its CompoundBorder back, so only the latest panel keeps the accent.
		assertTrue(a.getBorder() instanceof CompoundBorder);
		assertTrue(b.getBorder() instanceof LineBorder);

		// style classes
		Map<String, String> styles = FlatLafUtil.getStyleConstants();
		assertEquals(Map.of("STYLE_DEFAULT", "", "STYLE_H00", "h00", "STYLE_H2", "h2", "STYLE_SMALL", "small"), styles);
		JButton button = new JButton("x");
		FlatLafUtil.setStyleClass(button, FlatLafUtil.STYLE_SMALL);
		assertEquals("small", button.getClientProperty("FlatLaf.styleClass"));
		Font h2 = FlatLafUtil.getStyleFont("h2");
		// The default style maps to the empty name, and h2 is larger than it.
		assertTrue(h2.getSize() > FlatLafUtil.getStyleFont("").getSize());
		CompoundBorder titled = (CompoundBorder) BorderUtil.titledBorder("Styles");
		assertEquals("Styles", ((TitledBorder) titled.getOutsideBorder()).getTitle());
		// assertSame shows that the titled border reuses the h2 font object itself, not an equal
		// copy.
		assertSame(h2, ((TitledBorder) titled.getOutsideBorder()).getTitleFont());
	}
}
