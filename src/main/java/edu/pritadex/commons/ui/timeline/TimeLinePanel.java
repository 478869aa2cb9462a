/*
 * Stacks a SelectionBar above a JTimeAxis in a GridBagLayout, with both on one shared RangeModel
 * and the same colours. The children are created on first access by their getters. initComponents
 * adds them and then adopts the axis's model as the shared one.
 */
package edu.pritadex.commons.ui.timeline;

import edu.pritadex.commons.ui.ObservableBean;
import edu.pritadex.commons.ui.RangeModel;
import edu.pritadex.commons.ui.time.JTimeAxis;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public final class TimeLinePanel extends JPanel 
{
  /**
   * Automatically generated default serial version uid
   */
  private static final long serialVersionUID = 1L;

  private JTimeAxis timeAxis;

  private SelectionBar selectionBar;
  
  private double zoomMin=0.1;
  private double zoomMax=0.9;
  
  private ObservableBean windowModel = null;

  
  public TimeLinePanel(ObservableBean aTimeWindowModel)
  {
    this.windowModel=aTimeWindowModel;
    initComponents();
  }
  
  /**
   * Both children receive the same model, so they always show the same range.
   */
  public final void setModel(RangeModel aModel)
  {
    getTimeAxis().setModel(aModel);
    getSelectionBar().setModel(aModel);
  }
  
  @Override 
  public final void setBackground(Color aColor)
  {
    super.setBackground(aColor);
    getSelectionBar().setBackground(aColor);
    getTimeAxis().setBackground(aColor);
  }
  
  @Override 
  public final void setForeground(Color aColor)
  {
    super.setForeground(aColor);
    getSelectionBar().setForeground(aColor);
    getTimeAxis().setForeground(aColor);
  }

  public final void setEventsVisible(boolean aVisible)
  {
    // The change appears at the bar's next repaint; this method does not trigger one.
    getSelectionBar().showEvents = aVisible;
  }
  
  private void initComponents()
  {
    GridBagConstraints gridBagConstraints;

    setLayout(new GridBagLayout());

    // The selection bar takes all spare space in both directions, while the axis below has weighty
    // 0 and fills only horizontally, so it keeps its preferred height.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(getSelectionBar(), gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(getTimeAxis(), gridBagConstraints);

    setOpaque(true);
    // Hands the axis's own model to both children, replacing the selection bar's default model.
    setModel(getTimeAxis().model);
        
  }

  private SelectionBar getSelectionBar()
  {
    if (selectionBar == null)
    {
      selectionBar = new SelectionBar(windowModel);
    }
    return selectionBar;
  }

  private JTimeAxis getTimeAxis()
  {
    if (timeAxis == null)
    {
      timeAxis = new JTimeAxis();
    }
    return timeAxis;
  }
}
