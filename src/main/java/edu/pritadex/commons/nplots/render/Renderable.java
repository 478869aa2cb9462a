package edu.pritadex.commons.nplots.render;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.swing.PlotPanel;

import java.awt.Graphics2D;

/**
 * draw only paints what buildShapes produced, so buildShapes must run for the current axes and
 * plot size first.
 */
public interface Renderable
{
   /**
    * Draws the given object on the provided canvas.
    *
    * @see
    * {@link Renderable#buildShapes(edu.pritadex.commons.nplots.axis.AxisModel, edu.pritadex.commons.nplots.axis.AxisModel, edu.pritadex.commons.nplots.swing.PlotPanel) }
    */
   public void draw(final Graphics2D g);

   /**
    * Builds the shapes that {@link Renderable#draw(java.awt.Graphics2D) }
    * draws, for the given axes and plot.
    */
   public void buildShapes(final AxisModel abscissa, final AxisModel ordinate, final PlotPanel plot);
}
