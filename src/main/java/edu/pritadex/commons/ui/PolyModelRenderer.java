/*
 * Paints a PolyModel's path into a region image, scaling it by the image width and height so path
 * coordinates act as fractions of the image; e.g. x 0.5 on a 400-pixel image lands at pixel 200.
 */
package edu.pritadex.commons.ui;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class PolyModelRenderer extends RegionRenderer
{
    /**
     * @see edu.pritadex.commons.ui.RegionRenderer#paintContent(java.awt.Graphics2D, int, int, Object)
     */
    @Override
    protected final void paintContent(final Graphics2D g, final int imageWidth, final int imageHeight, final Object aPolyModel)
    {
        PolyModel polyModel = (PolyModel) aPolyModel;
        
        // A null or hidden model paints nothing; a filled one is filled and then outlined with the
        // same colour and stroke.
        if (polyModel != null)
        {
            boolean fill = polyModel.filled; 
            
            if(polyModel.visible) 
            {
                g.setColor(polyModel.color);
                g.setStroke(polyModel.stroke);
                AffineTransform transform =  AffineTransform.getScaleInstance(imageWidth,imageHeight);
                java.awt.Shape shape = polyModel.path.createTransformedShape(transform);
                if (fill) g.fill(shape);
                g.draw(shape);
            }            
        }
    }
}
