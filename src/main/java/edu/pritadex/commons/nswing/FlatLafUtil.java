/*
 * Handles style classes in three ways. Reflection collects the STYLE_ constants into a cached
 * name-to-class map. getStyleFont looks up a class's font in UIManager, and setStyleClass tags a
 * component through a client property. main builds a demo window on the event thread that lists
 * each style as a label and a button carrying that class, and every button switches to the next
 * theme mode.
 */
package edu.pritadex.commons.nswing;

import edu.pritadex.commons.themes.ThemeManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class FlatLafUtil {
    /**
     * Filled by the first getStyleConstants call and returned as the same map afterwards, so a
     * change a caller makes to it shows in later calls.
     */
    private static HashMap<String, String> STYLE_CACHE = null;
    /** The style classes the library uses, listed by getStyleConstants. */
    public static final String STYLE_DEFAULT = "";
    public static final String STYLE_H00 = "h00";
    public static final String STYLE_H2 = "h2";
    public static final String STYLE_SMALL = "small";
    public static final Insets defaultInsets = new Insets(4, 4, 4, 4);

    /**
     * Only static String fields whose names start with STYLE_ are read; STYLE_CACHE has that
     * prefix too but fails the type check. The result maps field name to value, for example
     * STYLE_H2 to h2 and STYLE_DEFAULT to the empty string, in no fixed order.
     */
    public static HashMap<String, String> getStyleConstants() {
        if (STYLE_CACHE != null) return STYLE_CACHE;
        Field [] fields = FlatLafUtil.class.getDeclaredFields();
        HashMap<String, String> hashMap = new HashMap<>();
        for (Field f: fields) {
            String fieldName = f.getName();
                if (fieldName.startsWith("STYLE_") && f.getType().equals(String.class)) try {
                    // Lets the read succeed for non-public fields; get(null) works because every
                    // matching field is static.
                    f.setAccessible(true);
                    String string = (String) f.get(null);
                    hashMap.put (fieldName, string);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

        }
        STYLE_CACHE = hashMap;
        return hashMap;
    }

    public static Font getStyleFont(String styleClass) {
       // The empty default class maps to the defaultFont key and any other class s to s.font, so
       // h2 reads h2.font; a missing key gives null.
       return UIManager.getFont(styleClass.isEmpty() ? "defaultFont" : styleClass + ".font");
    }

    public static void setStyleClass(JComponent c, String s) {
        // FlatLaf reads this client property to apply the named style class.
        c.putClientProperty("FlatLaf.styleClass", s);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public final void run() {
                ThemeManager.getInstance().setThemeMode(ThemeManager.ThemeMode.LIGHT);
                JFrame jFrame = new JFrame("Styles test");
                jFrame.setLayout(new BorderLayout());
                jFrame.setSize(800, 600);
                JPanel jPanel = new JPanel();
                JScrollPane jScrollPane = new JScrollPane(jPanel);
                jScrollPane.setBorder(BorderUtil.titledBorder("Styles"));
                setStyleClass(jScrollPane, STYLE_H00);
                jFrame.add(jScrollPane);
                jPanel.setLayout(new GridBagLayout());
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.insets = new Insets(4, 4, 4, 4);
                gridBagConstraints.weightx = 1.0D;
                gridBagConstraints.weighty = 0.0D;
                // Starts at -1 because each loop pass increments gridy before adding, so the first
                // row lands at 0.
                gridBagConstraints.gridy = -1;
                ActionListener actionListener = new ActionListener() {
                    @Override
                    public final void actionPerformed(ActionEvent e) {
                        ThemeManager themeManager = ThemeManager.getInstance();
                        ThemeManager.ThemeMode themeMode = themeManager.themeMode;
                        // Finds the index of the current mode, then takes the next one modulo the
                        // count, so with three modes the last wraps to the first; a mode not in
                        // the list leaves i at the count and, with three modes, selects index 1.
                        int i = 0;
                        ThemeManager.ThemeMode [] arrayOfThemeMode = ThemeManager.ThemeMode.values();
                        for (ThemeManager.ThemeMode currentMode : arrayOfThemeMode) {
                            if (themeMode == currentMode) break;
                            i++;
                        }
                        themeManager.setThemeMode(arrayOfThemeMode[(i + 1) % (arrayOfThemeMode.length)]);
                    }
                };
                for (Map.Entry<String, String> entry : getStyleConstants().entrySet()) {
                    System.out.println(entry.getKey() + ": " + entry.getValue());
                    gridBagConstraints.gridy++;
                    JLabel jLabel = new JLabel(entry.getKey());
                    // The default style has an empty value, so its button shows N/A instead of a
                    // blank caption.
                    JButton jButton = new JButton((entry.getValue()).isEmpty() ? "N/A" : entry.getValue());
                    jButton.addActionListener(actionListener);
                    setStyleClass(jLabel, entry.getValue());
                    setStyleClass(jButton, entry.getValue());
                    gridBagConstraints.gridx = 0;
                    jPanel.add(jLabel, gridBagConstraints);
                    gridBagConstraints.gridx = 1;
                    jPanel.add(jButton, gridBagConstraints);
                }
                jFrame.pack();
                jFrame.setVisible(true);
            }
        });
    }
}
