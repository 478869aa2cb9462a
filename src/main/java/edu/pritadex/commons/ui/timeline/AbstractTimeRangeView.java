/*
 * Base component that draws a RangeModel's current value and extent as a filled, outlined bar,
 * mapping the model's minimum-to-maximum span onto the component's inner bounds. A private
 * listener repaints on every model change, and setModel moves that listener from the old model to
 * the new one so only the current model triggers repaints. paintComponent clears the background
 * when opaque and hands a copied Graphics to paintContent, which subclasses override to draw their
 * own content.
 */
package edu.pritadex.commons.ui.timeline;

import edu.pritadex.commons.swing.SwingUtil;
import edu.pritadex.commons.ui.DefaultRangeModel;
import edu.pritadex.commons.ui.RangeModel;
import edu.pritadex.commons.util.MathUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractTimeRangeView extends JComponent
{
    /**
     * Default serial version uid
     */
    private static final long serialVersionUID = 3622854106357530217L;

    /**
     * Fallback model used at construction and whenever setModel receives null, so the view always
     * has a model to listen to.
     */
    private static final RangeModel createDefaultModel()
    {
        return new DefaultRangeModel(2305843009213693951L, 
                                     2305843009213693951L,
                                     0,
                                     Long.MAX_VALUE,
                                     1);                 
    }
    
    /**
     * Package-private so SelectionBar's click handler can read and change it directly; it is never
     * null because setModel substitutes a default model.
     */
    RangeModel model = createDefaultModel();
    
    /**
     * The color used to draw the outline of the selected range.
     */
    private Color borderColor   = Color.BLACK;
    
    /**
     * The color used to fill the selected range.
     */
    private Color fillColor     = Color.CYAN;
    
    private Color highlightColor = new Color(120, 120, 255); 
    
    private long pendingTimeMs = -1;
    
    /**
     * Change listener used to repaint this view when the model values change
     */
    private final ChangeListener changeListener = new ChangeListener() {
   
        @Override 
        public final void stateChanged(ChangeEvent e)
        {
            repaint();
        }
     }; 
     
    /**
     * Constructor
     */
    public AbstractTimeRangeView()
    {
        setOpaque(true);
        setMinimumSize(new Dimension(100, 20));
        setPreferredSize(new Dimension(100, 20));
        
        model.addChangeListener(changeListener);
    }
    
    public final void setModel(final RangeModel aModel)
    {
        // A null argument gets a fresh default model, so the paint code never has to check for
        // null.
        RangeModel newModel = (aModel == null) ? createDefaultModel() : aModel;
        RangeModel oldModel = model;
  
        // Detached first so the old model stops repainting this view.
        model.removeChangeListener(changeListener);
        model = newModel;
        model.addChangeListener(changeListener);
        revalidate();
        repaint();
        // Listeners of the "model" property receive both the old and the new model.
        firePropertyChange("model", oldModel, newModel);
    }
    
    public final Color getBorderColor()
    {
        return borderColor;
    }

    public final Color getFillColor()
    {
        return fillColor;
    }

    public final Color getHighlightColor()
    {
        return highlightColor;
    }
    
    @Override
    protected void paintComponent(Graphics aGraphics)
    {
        super.paintComponent(aGraphics);
        
        // Works on a copy so the colour changes made while painting do not affect the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) aGraphics.create();
        
        Rectangle2D bounds = SwingUtil.innerBounds(this);
        
        if (isOpaque())
        {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setColor(getForeground());
        }

        paintContent(g2,bounds);
        
        g2.dispose();
    }

    protected void paintContent(Graphics2D aGraphics, Rectangle2D aBounds)
    {
        // x0 is the pixel of the range start, and x1 is a width: the distance to the end pixel
        // minus one. Since drawRect covers width + 1 pixels, a start at 60 and an end at 110 give
        // 49, so the outline spans 60 to 109.
        int x0  = (int) MathUtil.remapLinear(model.getValue(),model.getMinimum(),model.getMaximum(),aBounds.getX(), aBounds.getX() + aBounds.getWidth());
        int x1  = (int) MathUtil.remapLinear(model.getValue()+model.getExtent(),model.getMinimum(),model.getMaximum(),aBounds.getX(), aBounds.getX() + aBounds.getWidth()) - x0 - 1;
        
        aGraphics.setColor(fillColor);
        // One is taken off the height so the outline's bottom edge stays inside the bounds.
        aGraphics.fillRect(x0, (int) aBounds.getY(), x1, (int) aBounds.getHeight() - 1);
        aGraphics.setColor(borderColor);
        aGraphics.drawRect(x0, (int) aBounds.getY(), x1, (int) aBounds.getHeight() - 1);        
    }
}
