package edu.pritadex.commons.nplots.render;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.swing.PlotPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * Renders a line of regularly sampled values, where the abscissa of each value
 * is given by an origin and a spacing. NaN values are treated as gaps, which
 * are bridged by gap lines and marked with small markers.
 */
public class LineRenderer implements Renderable
{
   /**
    * All three lists are replaced together by each build; draw only reads them.
    */
   private LinkedList<Shape> lines = null, gapMarkers = null, gapLines = null;
   private boolean stale = false;
   private double origin = 0, spacing = 0;
   private float[] values = null;
   public Color color = null;
   private Stroke stroke = null;

   /**
    * Gap lines and markers always use this color, whatever the line color is.
    */
   private static final Color gapColor = new Color(255, 80, 0);
   private static final Stroke gapStroke = new BasicStroke(1);
   /**
    * A 2x2 square centred on the origin, translated to each gap position by markerAt.
    */
   private static final Shape marker = new Rectangle2D.Float(-1, -1, 2, 2);

   // --------------------------------------------------------------------------
   /**
    * Creates a renderer for the provided data set, which comprises the y
    * values. The origin and spacing dictate the location of each of the y
    * values on the abscissa.
    *
    * @param values The Y values, one for each value of abscissa implied by the
    * origin and spacing.
    * @param origin The abscissa of the first value.
    * @param spacing The spacing (gap) between successive abscissa values.
    */
   public LineRenderer(float[] values, double origin, double spacing)
   {
      super();
      setData(values, origin, spacing);
   }

   /**
    * Creates an empty renderer. The caller should set the data before any
    * rendering can be done.
    */
   public LineRenderer()
   {
      super();
   }

   // --------------------------------------------------------------------------
   /**
    * Resets the values of the renderer. The new data set is provided in exactly
    * the same format as the constructor.
    */
   public final void setData(final float[] values, final double origin, final double spacing)
   {
      // Only the array reference is kept. Shapes built earlier stay until buildShapes runs again.
      this.values = values;
      this.origin = origin;
      this.spacing = spacing;
   }

   // --------------------------------------------------------------------------
   /**
    * This implementation respects value gaps, i.e. it is assumed that a gap
    * implies that there are no data between the gap. The line drawn over this
    * gap is called a "gap line" and it extends the line from the last point
    * before the gap directly upto the first point after the gap. Gaps are
    * marked with small markers.
    * <p>
    * This method is not thread safe.
    *
    * @see
    * {@link LineRenderer#draw(java.awt.Graphics2D) }
    */
   @Override
   public final void buildShapes(final AxisModel xAxis, final AxisModel yAxis, final PlotPanel plot)
   {
      // Null or empty data leaves the previously built shapes untouched.
      if (values == null || values.length == 0) {
         return;
      }
      // --------------------------------------------------------------------------
      // What region of the line is required to be computed?
      final double minAbsc = xAxis.getMin();
      final double maxAbsc = xAxis.getMax();
      final int imgWidth = plot.getWidth();

      // This is one spacing past the last sample, because each sample spans [x, x + spacing).
      final double abscEnd = origin + spacing * values.length;
      int startIndex = 0, endIndex = values.length - 1;
      if (minAbsc > origin) {
         // One extra sample on each side lets the line run off the plot edge. With origin 0,
         // spacing 0.5 and min 3.2: floor(6.4) - 1 = 5.
         startIndex = (int) Math.floor((minAbsc - origin) / spacing) - 1;
      }
      if (maxAbsc < abscEnd) {
         endIndex = (int) Math.ceil((maxAbsc - origin) / spacing) + 1;
      }
      // Clamped to the array bounds; a positive spacing is assumed.
      final int startIndexSafe = Math.max(startIndex, 0);
      final int endIndexSafe = Math.min(endIndex, values.length - 1);
      // --------------------------------------------------------------------------
      if (xAxis.getType() == AxisModel.Type.LOG10) {
         buildSegments(xAxis, yAxis, plot, startIndexSafe, endIndexSafe);
         return;
      }
      // With a single visible sample the divisor is 0, which gives infinity for a positive width,
      // so segments are drawn.
      final double fractionalTicks = (double) imgWidth / (endIndexSafe - startIndexSafe);
      if (fractionalTicks > 1) {
         // --------------------------------------------------------------------------
         // We have more than one pixel per sample, so we can connect
         // contiguous points. Probably always the case for small data sets.
         buildSegments(xAxis, yAxis, plot, startIndexSafe, endIndexSafe);
         return;
      }
      // --------------------------------------------------------------------------
      // Explaining the Magic:
      //
      // We have more than one sample per pixel, so rendering segments is
      // probably totally useless. We transform each (x,y) pair to pixel
      // co-ordinates on the respective axes, and group all the horizontal
      // pixels we can. Then, we draw the maximum and minimum values of
      // the y=values in the pixel group. We leave a false gap if points
      // don't align (i-dx, i) and (i, i+dx).
      // --------------------------------------------------------------------------
      // Contiguous chunks of non-NaNs in a row on the screen, called "pixelGroups".
      final int imgHeight = plot.getHeight();

      LinkedList<Shape> segments = new LinkedList<>();
      LinkedList<Shape> gapMarkers = new LinkedList<>();
      LinkedList<Shape> gapLines = new LinkedList<>();
      Path2D.Float line = null;
      float vmin = Float.POSITIVE_INFINITY, vmax = Float.NEGATIVE_INFINITY;
      float vfrn = Float.NaN, vlst = Float.NaN;
      int N_px = 0, gapCount = 0;
      float gapVal = Float.NaN;

      int prevPxLast = -1;
      float prevVal = Float.NaN;

      // Samples below pmax, the end of the current pixel column, collect into that column.
      // Reaching it flushes the column and moves pmax one pixel on.
      int pixel = (int) xAxis.valueToPixel((origin + spacing * startIndexSafe), imgWidth);
      double pmax = xAxis.pixelToValue(pixel + 1, imgWidth);
      AffineTransform tx = new AffineTransform();

      // One step past the last sample flushes the column still being filled.
      for (int i = startIndexSafe; i <= endIndexSafe + 1; i++) {
         final double vx = origin + spacing * i;
         final boolean pastEnd = i > endIndexSafe;
         if (vx >= pmax || pastEnd) {
            if (N_px > 0) {
               if (line != null && N_px != 0) {
                  // Each column is a vertical stroke through first, min, max and last, so
                  // neighbouring columns join on first and last values.
                  line.lineTo(pixel, yAxis.valueToPixel(vfrn, imgHeight));
               } else {
                  if (line != null) {
                     segments.add(line);
                  }
                  line = new Path2D.Float();
                  line.moveTo(pixel, yAxis.valueToPixel(vfrn, imgHeight));
               }
               // With one or two samples, first and last already are the extremes.
               if (N_px > 2) {
                  line.lineTo(pixel, yAxis.valueToPixel(vmin, imgHeight));
                  line.lineTo(pixel, yAxis.valueToPixel(vmax, imgHeight));
               }
               line.lineTo(pixel, yAxis.valueToPixel(vlst, imgHeight));

               // A column holding NaNs gets a marker at its last valid value.
               if (gapCount > 0) {
                  System.out.println("GapMark " + pixel + ", " + gapVal + ", " + 0.5 * (vmin + vmax));
                  if (Float.isNaN(gapVal)) {
                     gapVal = 0.5f * (vmin + vmax);
                  }
                  gapMarkers.add(markerAt(pixel, yAxis.valueToPixel(gapVal, imgHeight), tx));
               }

               // Skipped columns (empty or all-NaN) since the last drawn one are bridged by a gap
               // line, with a marker where it arrives.
               if (pixel - 1 != prevPxLast && !Float.isNaN(prevVal)) {
                  System.out.println("GapLine " + pixel + ", " + prevPxLast + ", " + prevVal);
                  final double to = yAxis.valueToPixel(vfrn, imgHeight);
                  gapLines.add(new Line2D.Double(prevPxLast, yAxis.valueToPixel(prevVal, imgHeight), pixel, to));
                  gapMarkers.add(markerAt(pixel, to, tx));
               }
               prevVal = vlst;
               prevPxLast = pixel;
            } else if (line != null) {
               segments.add(line);
               line = null;
            }
            pixel++;
            pmax = xAxis.pixelToValue(pixel + 1, imgWidth);
            N_px = gapCount = 0;
            vmin = Float.POSITIVE_INFINITY;
            vmax = Float.NEGATIVE_INFINITY;
            gapVal = Float.NaN;
         }
         if (pastEnd) {
            break;
         }
         final float vy = values[i];
         // NaNs are counted for the gap marker but never enter min, max or the path.
         if (Double.isNaN(vy)) {
            gapCount++;
            continue;
         }
         if (N_px == 0) {
            vfrn = vy;
         }
         vmin = Math.min(vmin, vy);
         vmax = Math.max(vmax, vy);
         vlst = vy;
         gapVal = vy;
         N_px++;
      }
      if (line != null) {
         segments.add(line);
      }
      this.lines = segments;
      this.gapMarkers = gapMarkers;
      this.gapLines = gapLines;
      stale = false;
   }

   /**
    * Each marker is a new shape, so one transform can be reset and reused.
    */
   private static Shape markerAt(double px, double py, AffineTransform tx)
   {
      tx.setToTranslation(px, py);
      return tx.createTransformedShape(marker);
   }

   /**
    * Draws a staircase: each sample is a horizontal run from x(i) to x(i + 1), joined vertically
    * to the next.
    */
   private void buildSegments(final AxisModel xAxis, final AxisModel yAxis, final PlotPanel plot, int startIndex, int endIndex)
   {
      final int xImgSize = plot.getWidth();
      final int yImgSize = plot.getHeight();
      LinkedList<Shape> segments = new LinkedList<>();
      LinkedList<Shape> gapMarkers = new LinkedList<>();
      LinkedList<Shape> gapLines = new LinkedList<>();
      Path2D.Float line = null;
      // Index of the first NaN of the current gap
      int gapStart = Integer.MAX_VALUE;
      double xpre = Double.NaN, ypre = Double.NaN, vpre = Double.NaN;
      AffineTransform tx = new AffineTransform();

      for (int i = startIndex; i <= endIndex; i++) {
         final double y = values[i];
         if (Double.isNaN(y)) {
            // Only the first NaN of a gap closes the path and records gapStart; vpre becomes NaN,
            // so later NaNs fall through.
            if (!Double.isNaN(vpre)) {
               segments.add(line);
               line = null;
               gapStart = i;
               vpre = y;
            }
            continue;
         }
         if (Double.isNaN(vpre)) {
            final double x, y_px;
            // A valid sample after a gap: bridge from the end of the last run, if there is one.
            if (!Double.isNaN(xpre)) {
               y_px = yAxis.valueToPixel(y, yImgSize);
               x = xAxis.valueToPixel(origin + spacing * i, xImgSize);
               final int steps = i - gapStart;
               final double dx = (x - xpre) / steps, dy = (y_px - ypre) / steps;
               // One marker per missing sample, spaced evenly along the bridge, only when
               // neighbours are more than 4 px apart.
               if (dx > 4 || dy > 4) {
                  for (int q = 0; q < steps; q++) {
                     final double q_x = xpre + q * dx, q_y = ypre + q * dy;
                     gapMarkers.add(markerAt(q_x, q_y, tx));
                  }
               }
               Path2D.Float gl = new Path2D.Float();
               gl.moveTo(xpre, ypre);
               ypre = y_px;
               gl.lineTo(xpre = xAxis.valueToPixel(origin + spacing * i, xImgSize), ypre);
               gapLines.add(gl);
            } else {
               y_px = yAxis.valueToPixel(y, yImgSize);
               x = xAxis.valueToPixel(origin + spacing * i, xImgSize);
            }
            line = new Path2D.Float();
            line.moveTo(x, y_px);
            // xpre/ypre hold the end of the current run, which is where any later gap line starts.
            xpre = xAxis.valueToPixel(origin + spacing * i + spacing, xImgSize);
            line.lineTo(xpre, ypre = y_px);
         } else {
            final double xcurr = origin + spacing * i;
            final double x = xAxis.valueToPixel(xcurr, xImgSize), y_px = yAxis.valueToPixel(y, yImgSize);
            line.lineTo(x, ypre = y_px);
            line.lineTo(xpre = xAxis.valueToPixel(xcurr + spacing, xImgSize), ypre);
         }
         vpre = y;
      }
      if (line != null) {
         segments.add(line);
      }
      this.lines = segments;
      this.gapMarkers = gapMarkers;
      this.gapLines = gapLines;
      stale = false;
   }

   // --------------------------------------------------------------------------
   /**
    * The actual rendering method, drawing the shapes built by
    * {@link #buildShapes(edu.pritadex.commons.nplots.axis.AxisModel, edu.pritadex.commons.nplots.axis.AxisModel, edu.pritadex.commons.nplots.swing.PlotPanel) }.
    *
    * @param g The graphics context on which the AWT shapes are drawn.
    */
   @Override
   public final void draw(final Graphics2D g)
   {
      // Without lines nothing is painted, not even gap shapes.
      if (lines == null || lines.isEmpty()) {
         return;
      }
      // The caller's color and stroke are restored at the end.
      Color gColor = g.getColor();
      Stroke gStroke = g.getStroke();
      if (color != null) {
         g.setColor(color);
      }
      if (stroke != null) {
         g.setStroke(stroke);
      }
      for (Shape line : lines) {

         g.draw(line);
      }
      if (gapLines != null) {
         // Gap lines keep the line's stroke but take gapColor; markers also switch to the thin
         // stroke.
         g.setColor(gapColor);
         for (Shape line : gapLines) {
            g.draw(line);
         }
      }
      if (gapMarkers != null) {
         g.setColor(gapColor);
         g.setStroke(gapStroke);
         for (Shape marker : gapMarkers) {
            g.draw(marker);
         }
      }
      g.setColor(gColor);
      g.setStroke(gStroke);
   }
}
