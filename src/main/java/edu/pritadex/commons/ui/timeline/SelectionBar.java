/*
 * Timeline strip that draws the shared RangeModel's selected range as a bar with a centre tick. It
 * overlays a sub-range when rangeModel is set, and, while showEvents is on, paints each detection
 * from SuiteManager's event file manager in its own colour. A mouse gesture attached in the
 * constructor turns clicks into new range positions written into the inherited model, whose
 * listener in the base class then repaints the bar.
 */
package edu.pritadex.commons.ui.timeline;

import edu.pritadex.commons.detection.Detection;
import edu.pritadex.commons.nswing.DefaultMouseGesture;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.swing.SwingUtil;
import edu.pritadex.commons.ui.ObservableBean;
import edu.pritadex.commons.util.MathUtil;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BoundedRangeModel;

/**
 * A selection bar showing the selected time range and, optionally, the detected events.
 */
public final class SelectionBar extends AbstractTimeRangeView
{

    /**
     * Automatically generated default serial version uid
     */
    private static final long serialVersionUID = 3622854106357530217L;

    /**
     * Package-private so TimeLinePanel can switch it; setting it does not repaint, so the change
     * shows at the next paint.
     */
    boolean showEvents = false;

    private BoundedRangeModel rangeModel = null;

    public SelectionBar(final ObservableBean aTimeWindowModel)
    {
        // Only the click hook is overridden; the gesture is attached to this bar together with the
        // given time window model.
        new DefaultMouseGesture() {
            /**
             * @see edu.pritadex.commons.nswing.DefaultMouseGesture#onClick(java.awt.event.MouseEvent)
             */
            @Override
            public final void onClick(MouseEvent e) 
            {
                Rectangle2D bounds = SwingUtil.innerBounds(SelectionBar.this);
                
                // Maps the click x back from pixels to a time in the model's minimum-to-maximum
                // span, the inverse of toPixelX.
                long timeMs = (long) MathUtil.remapLinear(e.getX(), bounds.getX(), bounds.getX() + bounds.getWidth(), model.getMinimum(), model.getMaximum());
                
                if (e.getButton() == MouseEvent.BUTTON1)
                {
                    // Left click aligns the clicked time to the model increment with floorTo and
                    // makes it the new range start.
                    model.setValue(MathUtil.floorTo(timeMs, model.getIncrement()));
                }
                else if (e.getButton() == MouseEvent.BUTTON3)
                {
                    // Right click aligns with ceilTo and subtracts the extent, so the range keeps
                    // its length and ends at the click; other buttons change nothing.
                    model.setValue(MathUtil.ceilTo(timeMs, model.getIncrement()) - model.getExtent());
                }
            }
        }.attach(this,aTimeWindowModel);        
    }

    /**
     * Converts given time instant to a pixel coordinate.
     * 
     * @param aBounds the bounds
     * @param aTimeMs the time instant
     * @return the pixel coordinate
     */
    private int toPixelX(final Rectangle2D aBounds, final long aTimeMs)
    {
        return (int) MathUtil.remapLinear(aTimeMs, model.getMinimum(), model.getMaximum(), aBounds.getX(), aBounds.getX() + aBounds.getWidth());
    }
    
    @Override
    protected final void paintContent(Graphics2D aGraphics, Rectangle2D aBounds)
    {
        int x0 = toPixelX(aBounds, model.getValue());
        int x1 = toPixelX(aBounds, model.getValue() + model.getExtent()) - x0 - 1;

        // A range narrower than two pixels still gets a one-pixel bar, so the selection stays
        // visible.
        if (x1 <= 0)
        {
            x1 = 1;
        }

        aGraphics.setColor(getFillColor());
        aGraphics.fillRect(x0, (int) aBounds.getY(), x1, (int) aBounds.getHeight() - 1);

        int range;

        // Drawn only when the span is positive, which also keeps the divisions below from dividing
        // by zero. Value and extent are scaled onto the bar width x1; e.g. span 100, value 25,
        // extent 10 and x1 200 give a highlight at x0 + 50 that is 21 pixels wide.
        if ((rangeModel != null) && ((range = rangeModel.getMaximum() - rangeModel.getMinimum()) > 0))
        {
            int highlightX = x0 + (int) (((float) x1) * rangeModel.getValue() / range);
            int highlightWidth = 1 + (int) (((float) x1) * rangeModel.getExtent() / range);

            if (highlightWidth <= 0)
            {
                highlightWidth = 1;
            }

            aGraphics.setColor(getHighlightColor());
            aGraphics.fillRect(highlightX, (int) aBounds.getY(), highlightWidth, (int) aBounds.getHeight() - 1);
        }

        aGraphics.setColor(getBorderColor());
        aGraphics.drawRect(x0, (int) aBounds.getY(), x1, (int) aBounds.getHeight() - 1);

        // The centre tick reaches one hundredth of the bounds width to each side of the bar's
        // middle; e.g. a 500-pixel strip gives 5 pixels each way.
        int shadowPixels = (int) (aBounds.getWidth() / 100);

        aGraphics.drawLine(x0 - shadowPixels + (x1 / 2), (int) (aBounds.getY() + (aBounds.getHeight() / 2)), x0 + shadowPixels + (x1 / 2), (int) (aBounds.getY() + (aBounds.getHeight() / 2)));

        if (showEvents)
        {
            // Detections are fetched on every paint and drawn after the outline, so they cover the
            // selection. Each one spans its index time to its end time, with the same one-pixel
            // minimum width.
            for (Detection event : SuiteManager.INSTANCE.getEventFileManager().getAllDetections())
            {
                x0 = toPixelX(aBounds, event.getIndexTimeMs());
                x1 = toPixelX(aBounds, event.getEndTimeMs()) - x0 - 1;

                if (x1 <= 0)
                {
                    x1 = 1;
                }

                aGraphics.setColor(event.getColor());
                aGraphics.fillRect(x0, (int) aBounds.getY(), x1, (int) aBounds.getHeight() - 1);
            }
        }
    }
                        
}
