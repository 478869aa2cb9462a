/*
 * Builds Swing borders from look-and-feel defaults: a rounded line border whose color and width
 * come from UIManager, and a titled variant that sets its title in the H2 style font and adds 4
 * pixels of inner padding.
 */
package edu.pritadex.commons.nswing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public abstract class BorderUtil {
        private static Border createTitledBorder(String title, Font font) {
        TitledBorder titledBorder = new TitledBorder(defaultLineBorder(), title);
        titledBorder.setTitleFont(font);
        return BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

        public static Border defaultLineBorder() {
        // UIManager.getInt yields 0 when the width key is absent.
        return BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor"), UIManager.getInt("Component.borderWidth"), true);
    }


    public static Border titledBorder(String title) {
        return createTitledBorder(title, FlatLafUtil.getStyleFont(FlatLafUtil.STYLE_H2));
    }
}
