package edu.pritadex.commons.ui;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import org.apache.log4j.Logger;

/**
 * The path is in image-relative units: a point (0.5, 0.25) is drawn at (width/2, height/4).
 */
public class PolyModelRenderer extends RegionRenderer
{
    static
    {
        Logger.getLogger(PolyModelRenderer.class);
    }

    /**
     * @see edu.pritadex.commons.ui.RegionRenderer#paintContent(java.awt.Graphics2D, int, int, Object)
     */
    @Override
    protected final void paintContent(final Graphics2D aGhraphics, final int aImageWidth, final int aImageHeigh, final Object aPolyModel)
    {
        // A null model draws nothing; any other non-PolyModel type fails this cast.
        PolyModel polyModel = (PolyModel) aPolyModel;
        
        int imageHeight = aImageHeigh;
        int imageWidth = aImageWidth;
        Graphics2D g = aGhraphics;
            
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
