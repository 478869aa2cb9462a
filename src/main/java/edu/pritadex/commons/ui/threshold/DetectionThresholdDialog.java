/*
 * Collects detection threshold settings through one blocking option pane opened from the
 * constructor: number of detections, minimum SNR, and a start and end time preset from the global
 * event window. After the pane closes, the constructor reads every spinner back into the fields,
 * so the getters return the entered values as soon as the object exists. The pane offers only a
 * default option and its return value is not checked, so the spinner values are kept however the
 * pane is closed.
 */
package edu.pritadex.commons.ui.threshold;

import edu.pritadex.commons.suite.EventWindowModel;
import edu.pritadex.commons.suite.SuiteManager;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

import info.clearthought.layout.TableLayout;

/**
 * Dialog to define the detection threshold settings.
 */
public final class DetectionThresholdDialog
{
    /**
     * Start time of the search.
     */
    private double startTimeSec;
    
    /**
     * End time of the search.
     */
    private double endTimeSec;
    
    /* 
     * Minimum snr
     */ 
    private double minimumSnr = 2;
    
    /**
     * Number of detections.
     */
    private int detectionCount = 8;
    
    /**
     * Constructor
     * 
     * @param aFrame the parent frame of the dialog
     */
    public DetectionThresholdDialog(final JFrame aFrame)
    {
        JPanel panel = null;
        JLabel numberOfDetectionsLabel = null;
        JSpinner numberOfDetectionsSpinner = null;
        JLabel minimumSnrLabel = null;
        JSpinner minimumSnrSpinner = null;
        JLabel startTimeLabel = null;
        JSpinner startTimeSpinner = null;
        JLabel endTimeLabel = null;
        JSpinner endTimeSpinner = null;
        
        // The layout starts empty; columns and rows are inserted one at a time, the label column
        // at minimum width and the editor column at 150 pixels, and each widget is placed with a
        // "column, row" string.
        TableLayout tl = new TableLayout();
        panel = new JPanel(tl);
        
        tl.insertColumn(0,TableLayout.MINIMUM);
        tl.insertColumn(1,150.);
        
        
        numberOfDetectionsLabel = new JLabel("no. of detections:");
        numberOfDetectionsLabel.setToolTipText("Single stations which need to fulfill the criteria.");
        numberOfDetectionsSpinner = new JSpinner();
        // Starts at the field default of 8, with a lower bound of 1, no upper bound and a step of
        // 1.
        numberOfDetectionsSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(detectionCount), Integer.valueOf(1), null, Integer.valueOf(1)));
        tl.insertRow(0,TableLayout.MINIMUM);
        panel.add(numberOfDetectionsLabel,"0, "+0);
        panel.add(numberOfDetectionsSpinner,"1, "+0);
        
        minimumSnrLabel = new JLabel("minimum snr:");
        minimumSnrLabel.setToolTipText(
          "<html>A detection of a certain local magnitude ML is possible if:<br>\"no. of detections\" single stations"
                  + " have a I95 value which is smaller or the same <br>to the simulated amplitude in the specific distance"
                  + " divided by the value of \"minimum snr\"<html>");
        minimumSnrSpinner = new JSpinner();
        // Double.MIN_VALUE is the smallest positive double, so the SNR must stay above zero; it
        // starts at 2 and steps by 1.
        minimumSnrSpinner.setModel(new SpinnerNumberModel(Double.valueOf(minimumSnr), Double.valueOf(Double.MIN_VALUE), null, Double.valueOf(1)));
        tl.insertRow(1,TableLayout.MINIMUM);
        panel.add(minimumSnrLabel,"0, "+1);
        panel.add(minimumSnrSpinner,"1, "+1);
    
        // One Calendar serves both spinners; each setTimeInMillis replaces its time before getTime
        // produces a new Date from it.
        Calendar cal = Calendar.getInstance();
        EventWindowModel globalEWM = SuiteManager.INSTANCE.getGlobalEventWindowModel();
        
        startTimeLabel = new JLabel("Start time:");
        SpinnerDateModel sdm = new SpinnerDateModel();
        startTimeSpinner = new JSpinner(sdm);
        JSpinner.DateEditor startDateEditor = (JSpinner.DateEditor) startTimeSpinner.getEditor(); 
        // The editor's format is changed in place, so the spinner shows and parses timestamps down
        // to the second.
        startDateEditor.getFormat().applyPattern("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(globalEWM.startEpochMs);
        startTimeSpinner.setValue(cal.getTime());
        tl.insertRow(2,TableLayout.MINIMUM);
        panel.add(startTimeLabel,"0, "+2);
        panel.add(startTimeSpinner,"1, "+2);
        
        endTimeLabel = new JLabel("End time:");
        SpinnerDateModel edm = new SpinnerDateModel();
        endTimeSpinner = new JSpinner(edm);
        JSpinner.DateEditor endDateEditor = (JSpinner.DateEditor) endTimeSpinner.getEditor(); 
        endDateEditor.getFormat().applyPattern("yyyy-MM-dd HH:mm:ss");
        // The end time is the global window's start plus its length; e.g. a start of 1000000 ms
        // and a length of 60000 ms give 1060000 ms.
        cal.setTimeInMillis(globalEWM.startEpochMs+globalEWM.lengthMs);
        endTimeSpinner.setValue(cal.getTime());
        tl.insertRow(3,TableLayout.MINIMUM);
        panel.add(endTimeLabel,"0, "+3);
        panel.add(endTimeSpinner,"1, "+3);
        
        // Execution continues only after the user closes the pane.
        JOptionPane.showConfirmDialog(aFrame, panel, "Select detection threshold parameters", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        // Epoch milliseconds become fractional seconds, e.g. 1500 ms becomes 1.5.
        this.startTimeSec = ((Date)startTimeSpinner.getValue()).getTime() / 1000.;
        this.endTimeSec = ((Date)endTimeSpinner.getValue()).getTime() / 1000.;
        // The number models were created with Double and Integer values, so these casts match the
        // boxed types they return.
        this.minimumSnr = (Double) minimumSnrSpinner.getValue();
        this.detectionCount = (Integer) numberOfDetectionsSpinner.getValue();
    }

    public int getDetectionCount()
    {
        return detectionCount;
    }

    public double getMinimumSnr()
    {
        return minimumSnr;
    }

    public double getStartTimeSec()
    {
        return startTimeSec;
    }

    public double getEndTimeSec()
    {
        return endTimeSec;
    }
}
