/*
 * Swing form that shows a MapTileConfiguration for editing and offers a button to empty the
 * on-disk tile cache. The constructor copies each configuration value into a text field or check
 * box. It then lays them out as label/input rows in a three-column GridBagLayout, with a help text
 * at the bottom. The inputs and the configuration are public final fields, so code holding the
 * panel can read the edited text back; the panel itself never writes into the configuration. The
 * cache action runs on the Swing event thread and asks for confirmation before anything is
 * deleted.
 */
package edu.pritadex.commons.maptiles;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.AppPaths;
import edu.pritadex.commons.util.FileUtils2;
import edu.pritadex.commons.util.TextAreaUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class MapTileConfigPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Lines are joined with the platform line separator so the read-only text area at the bottom
     * of the form shows each example and hint on its own line.
     */
    private static final String HELP_TEXT = 
            "Enter URLS with placeholders for the tile coordintates {x}, {y} and the zoom level {z}."+AppPaths.getLineSeparator()+
            "Examples: "+AppPaths.getLineSeparator()+
            "1) From the web:  "+AppPaths.getLineSeparator()+
            "\t https://mt1.google.com/vt/lyrs=y&x={x}&y={y}&z={z}"+AppPaths.getLineSeparator()+
            "2) Windows local files:"+AppPaths.getLineSeparator()+
            "\t file:///Z:/zxy_tiles/{z}/{x}/{y}.jpg"+AppPaths.getLineSeparator()+
            "3) Linux local files:"+AppPaths.getLineSeparator()+
            "\t file:///home/tilestore/zxy_tiles/{z}/{x}/{y}.jpg"+AppPaths.getLineSeparator()+AppPaths.getLineSeparator()+

            "The zoom level is determined to preserve map resolution in pixels/km. Specify a "+AppPaths.getLineSeparator()+
            "\"Zoom Offset\" different from 0 to further increase or decrease zoom levels."+AppPaths.getLineSeparator()+
            "If you see \"MAP TILE NOT AVAILABLE\", decrease the max zoom level."+AppPaths.getLineSeparator()+AppPaths.getLineSeparator()+

            "\"Blend\" averages the map with the default background to enhance readability. Range: 0.05-0.95"+AppPaths.getLineSeparator()+
            "\"Display Grayscale\" displays the basemap in grayscale."+AppPaths.getLineSeparator()+AppPaths.getLineSeparator()+

            "You can change the HTTP UserAgent String used for accessing web urls. Please "+AppPaths.getLineSeparator()+
            "ensure that you follow the corresponding Terms Of Use when using public "+AppPaths.getLineSeparator()+
            "map tile providers.";
            
    /**
     * Zoom, offset and blend values are shown as plain text, so whoever reads them back must parse
     * them; the column counts only set preferred widths.
     */
    public final JTextField  urlField        = new JTextField(80);
    public final JTextField  minZoomField    = new JTextField(5);
    public final JTextField  maxZoomField    = new JTextField(5);
    public final JTextField  blendField      = new JTextField(5);
    public final JTextField  userAgentField  = new JTextField(80);
    public final JTextField  zoomOffsetField = new JTextField(5);
    public final JCheckBox   useCacheBox     = new JCheckBox();
    public final JCheckBox   grayscaleBox    = new JCheckBox();
    /**
     * Only read here, to fill the inputs in the constructor.
     */
    public final MapTileConfiguration config;
    
    /**
     * Lists every path under the tile cache directory and shows the count and list for
     * confirmation. It then deletes the directory tree and reports either success or the paths
     * that could not be removed.
     */
    private AbstractAction clearCacheAction = new AbstractAction("Clear cache") {
        @Override
        public final void actionPerformed(ActionEvent event) {
        MapTileConfigPanel panel = MapTileConfigPanel.this;
         File cacheDir = new File(AppPaths.getTileCacheDir());
         List<String> paths = FileUtils2.listPaths(cacheDir, true);
         JPanel tempPanel = new JPanel();
         tempPanel.setPreferredSize(new Dimension(500,300));
         tempPanel.setLayout(new BorderLayout());
         String msg = "Delete %d files from %s?".formatted(paths.size(), AppPaths.getTileCacheDir());
         tempPanel.add(new JLabel(msg), BorderLayout.NORTH);
         tempPanel.add(new JScrollPane(TextAreaUtil.createReadOnlyTextArea(String.join(AppPaths.getLineSeparator(), paths))), BorderLayout.CENTER);
         int res = JOptionPane.showConfirmDialog(panel, tempPanel, "Clear cache?", JOptionPane.OK_CANCEL_OPTION);
         // Cancel and closing the dialog both return something other than OK_OPTION, so either one
         // leaves the cache untouched.
         if (res != JOptionPane.OK_OPTION){
           return;  
         }
         // The returned list holds the paths whose deletion failed; e.g. 0 failures gives the
         // "Cache cleared" dialog and stops here.
         List<String> failed = FileUtils2.deleteRecursively(cacheDir);
         if (failed.size() == 0){
           AppLogger.logInfoWithDialog(getClass(), "Cache cleared", true);
           return;
         }
         // A fresh panel of the same size is built for the failure report, since the confirmation
         // panel already holds the old label and path list.
         tempPanel = new JPanel();
         tempPanel.setPreferredSize(new Dimension(500,300));
         tempPanel.setLayout(new BorderLayout());
         msg = "Could not remove %d files:".formatted(failed.size());
         tempPanel.add(new JLabel(msg), BorderLayout.NORTH);
         tempPanel.add(new JScrollPane(TextAreaUtil.createReadOnlyTextArea(String.join(AppPaths.getLineSeparator(), failed))), BorderLayout.CENTER);
         JOptionPane.showMessageDialog(panel, tempPanel);
         // The log entry records only the failure count; the individual paths appear only in the
         // dialog.
         AppLogger.logError(getClass(), "Could not remove %d files:".formatted(failed.size()));
      }
    };
    
    
    public MapTileConfigPanel(MapTileConfiguration config) {
        this.config = config;
        this.setPreferredSize(new Dimension(700,600));
        this.urlField.setText(this.config.getUrlTemplate());
        this.minZoomField.setText("%d".formatted(this.config.getMinZoom()));
        this.maxZoomField.setText("%d".formatted(this.config.getMaxZoom()));
        this.zoomOffsetField.setText("%d".formatted(this.config.getZoomOffset()));
        // Formatted with two decimals under the default locale, so a stored 0.75 shows as 0.75, or
        // as 0,75 where the locale uses a decimal comma.
        this.blendField.setText("%.2f".formatted(this.config.getBrighten()));
        this.grayscaleBox.setSelected(this.config.isGrayscale());
        this.userAgentField.setText(this.config.getUserAgent());
        this.useCacheBox.setSelected(this.config.isUseCache());
        
        this.setLayout(new GridBagLayout());

        // Two constraint objects are reused row by row: column 0 holds labels and column 1 the
        // inputs, with weightx giving the inputs the horizontal stretch.
        GridBagConstraints leftLabelC = new GridBagConstraints();
        GridBagConstraints rightFieldC = new GridBagConstraints();
        leftLabelC.gridx = 0;
        rightFieldC.gridx = 1;
        rightFieldC.weightx = 1;
        leftLabelC.insets = TextAreaUtil.margin;
        rightFieldC.insets = TextAreaUtil.margin;
        rightFieldC.fill = GridBagConstraints.BOTH;
        leftLabelC.fill = GridBagConstraints.BOTH;
        
        rightFieldC.gridy = 0;
        leftLabelC.gridy = 0;
        this.add(new JLabel("Tile URL:"), leftLabelC);        
        // The URL spans columns 1 and 2 so long templates get the widest field.
        rightFieldC.gridwidth = 2;
        rightFieldC.weightx = 1;
        this.add(urlField, rightFieldC);

        // The constraints object is shared, so gridwidth must be reset here or every following
        // input would also span two columns.
        rightFieldC.gridwidth = 1;
        rightFieldC.gridy = 1;
        leftLabelC.gridy = 1;
        this.add(new JLabel("Min Zoom Level:"), leftLabelC);        
        this.add(minZoomField, rightFieldC);

        rightFieldC.gridy = 2;
        leftLabelC.gridy = 2;
        this.add(new JLabel("Max Zoom Level:"), leftLabelC);        
        this.add(maxZoomField, rightFieldC);
        
        rightFieldC.gridy = 3;
        leftLabelC.gridy = 3;
        this.add(new JLabel("Zoom offset:"), leftLabelC);        
        this.add(zoomOffsetField, rightFieldC);
        
        rightFieldC.gridy = 4;
        leftLabelC.gridy = 4;
        this.add(new JLabel("Blend:"), leftLabelC);        
        this.add(blendField, rightFieldC);
        
        rightFieldC.gridy = 5;
        leftLabelC.gridy = 5;
        this.add(new JLabel("Display Grayscale:"), leftLabelC);        
        this.add(grayscaleBox, rightFieldC);
        
        rightFieldC.gridy = 6;
        leftLabelC.gridy = 6;
        this.add(new JLabel("User Agent String:"), leftLabelC);
        // The user agent spans two columns like the URL, and the width is reset to 1 right after.
        rightFieldC.gridwidth = 2;
        rightFieldC.weightx = 1;
        this.add(this.userAgentField, rightFieldC);
        
        rightFieldC.gridwidth = 1;
        // From row 7 on, the inputs get no extra horizontal weight, so the cache check box keeps
        // its natural size.
        rightFieldC.weightx = 0;
        rightFieldC.gridy = 7;
        leftLabelC.gridy = 7;
        this.add(new JLabel("Use local cache:"), leftLabelC);
        this.add(this.useCacheBox, rightFieldC);
        
        rightFieldC.gridy = 8;
        leftLabelC.gridy = 8;
        // The button sits in the label column, so row 8 has no input.
        this.add( new JButton(clearCacheAction), leftLabelC);
        
        rightFieldC.gridy = 9; 
        leftLabelC.gridy = 9;
        // weighty gives the help text all spare vertical space, and gridwidth 3 lets it span the
        // full width of the form.
        leftLabelC.weighty=1;
        leftLabelC.gridwidth = 3;
        this.add(TextAreaUtil.createReadOnlyTextArea(HELP_TEXT), leftLabelC);
    }

}
