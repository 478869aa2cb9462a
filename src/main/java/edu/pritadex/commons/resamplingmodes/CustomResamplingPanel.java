/*
 * Shows a CustomResamplingInfo in four labeled text fields laid out as grid rows with a unit
 * column. The constructor fills the fields once from the info object. Nothing here reads the
 * fields back into info.
 */
package edu.pritadex.commons.resamplingmodes;

import edu.pritadex.commons.util.TextAreaUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CustomResamplingPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    public JTextField samplingRateField = new JTextField(10);
    public JTextField incrementField = new JTextField(10);
    public JTextField binsField = new JTextField(10);
    public JTextField lengthField = new JTextField(10);
    public final CustomResamplingInfo info;

    public CustomResamplingPanel(CustomResamplingInfo info) {
        this.info = info;
        setPreferredSize(new Dimension(500, 200));
        this.samplingRateField.setText(formatSamplingRate());
        this.incrementField.setText(formatIncrement());
        this.binsField.setText(formatBins());
        this.lengthField.setText(formatLength());
        setLayout(new GridBagLayout());
        // One constraints object per column is reused for every row; GridBagLayout copies the
        // constraints on each add, so changing gridy afterwards does not move earlier components.
        GridBagConstraints gbc0 = new GridBagConstraints();
        GridBagConstraints gbc1 = new GridBagConstraints();
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc0.gridx = 0;
        gbc1.gridx = 1;
        gbc2.gridx = 2;
        // Only the field column takes extra width.
        gbc1.weightx = 1.0D;
        gbc2.insets = gbc1.insets = gbc0.insets = TextAreaUtil.margin;
        gbc2.fill = gbc1.fill = gbc0.fill = GridBagConstraints.BOTH;
        gbc2.gridy = gbc1.gridy = gbc0.gridy = 0;
        add(new JLabel("Master Sampling rate:"), gbc0);
        add(this.samplingRateField, gbc1);
        add(new JLabel("Hz"), gbc2);
        gbc2.gridy = gbc1.gridy = gbc0.gridy = 1;
        add(new JLabel("Sonogram Increment:"), gbc0);
        add(this.incrementField, gbc1);
        add(new JLabel("samples"), gbc2);
        gbc2.gridy = gbc1.gridy = gbc0.gridy = 2;
        add(new JLabel("Sonogram Frequency Bins:"), gbc0);
        add(this.binsField, gbc1);
        // The bins row has no unit label, so its third cell stays empty.
        gbc2.gridy = gbc1.gridy = gbc0.gridy = 3;
        add(new JLabel("Default event length:"), gbc0);
        add(this.lengthField, gbc1);
        add(new JLabel("s"), gbc2);
    }

    /**
     * Formats use the default locale, so 500 shows as 500.00 where a dot is the separator and
     * 500,00 where a comma is.
     */
    public final String formatSamplingRate() {
        return "%.2f".formatted(info.getMasterSamplingRate());
    }

    public final String formatIncrement() {
        return "%d".formatted(info.getSonogramIncrement());
    }

    public final String formatBins() {
        return "%d".formatted(info.getSonogramFrequencyBins());
    }

    public final String formatLength() {
        // Milliseconds become seconds: 15000 shows as 15.000.
        return "%.3f".formatted(1e-3 * info.getBaseSelectionLengthMs());
    }
}
