/*
 * Displays a pre-rendered sonogram image inside the component's insets and turns mouse positions
 * into time-column selections. Subclasses build a BufferedImage from their model, wrap it in a
 * RenderedSonogram with millisecond times and pass it to setRenderedModel. getColumnIndex,
 * getCellBounds and the selection-bound methods read renderedModel, so they need one to be set.
 * Two range models are kept: selection follows the hovered column and drives the highlighted
 * column, while displaySelection is set by a left click and drawn by the overlay. paintComponent
 * recomputes the image bounds and the per-column scale, and the geometry helpers use the values
 * from the last paint.
 */
package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.nswing.DefaultMouseGesture;
import edu.pritadex.commons.resources.ColorPalette;
import edu.pritadex.commons.swing.SwingUtil;
import edu.pritadex.commons.ui.DefaultRangeModel;
import edu.pritadex.commons.ui.ObservableBean;
import edu.pritadex.commons.ui.RangeModel;
import edu.pritadex.commons.util.MathUtil;
import edu.pritadex.commons.util.TimeUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A Sonogram image viewer.
 * 
 */
public abstract class SonogramPanel extends JComponent {

  private static final long serialVersionUID = 5816387128830357260L;

  /**
   * Translucent source-over composite at 80% opacity, used for the highlighted column and, through
   * getSelectionComposite, by the selection overlay.
   */
  public AlphaComposite selectionComposite = AlphaComposite.getInstance(
      AlphaComposite.SRC_OVER, 0.8f);

  /**
   * When true, paintComponent draws the image even if the clip misses the inner area.
   */
  private boolean dirty = false;
  /**
   * Starts as the shared ColorPalette.colorModel instance, which toColor reads; palette changes
   * only show once a subclass re-renders its image.
   */
  private ColorMap colorMap = ColorPalette.colorModel;
  private Color highlightColor = Color.BLACK;
  public Color selectionColor = Color.BLACK;
  public int gapWidth = 2;
  public SonogramOverlay overlay;
  /**
   * Pixel rectangle of the drawn image, set on paint at the inner top-left with the image's size;
   * it is empty before the first paint, so indexAt returns -1 until then.
   */
  private final Rectangle2D bounds = new Rectangle2D.Double();
  private boolean selectionVisible = true;
  private boolean overlayVisible = true;

  public RenderedSonogram renderedModel = null;

  // the boundaries set by clients to highlight sections of interest
  public RangeModel displaySelection = new DefaultRangeModel();

  // internal selection is state when user hovers over the
  // sonogram view.
  public RangeModel selection = new DefaultRangeModel();

  /**
   * The currently highlighted time column index.
   */
  private int selectedIndex = -1;

  /**
   * Repaints the whole panel whenever the display selection changes, so the overlay redraws its
   * edges.
   */
  private final ChangeListener repaintListener = new ChangeListener() {
    @Override
    public final void stateChanged(ChangeEvent e) {
      repaint();
    }
  };

  /**
   * Keeps the highlighted column in step with the hover selection; a -1 column, from an empty
   * range or one past the end, removes the highlight.
   */
  private final ChangeListener selectionListener = new ChangeListener() {
    @Override
    public final void stateChanged(ChangeEvent e) {
      setSelectedIndex(getColumnIndex(selection, false));
    }
  };
  /**
   * Pixels per frequency row and, below, per time column, recomputed from the image size on each
   * paint.
   */
  private double frequencyScale = 1;
  private double timeScale = 1;

  public SonogramPanel(ObservableBean observable) {
    // The default overlay draws the display selection's edges; setOverlay binds it to this panel.
    setOverlay(new SelectionEdgeOverlay());
    // Mouse clicks, moves and exits reach the handler built by createMouseHandler, which
    // subclasses may override.
    createMouseHandler().attach(this, observable);

    // listen to the selection and update whenever
    // modified.
    selection.addChangeListener(selectionListener);
    displaySelection.addChangeListener(repaintListener);

  }

  /**
   * Every overlay is bound to this panel and given the display selection, not the hover selection.
   */
  public void setOverlay(SonogramOverlay overlay) {
    this.overlay = overlay;
    this.overlay.setPanel(this);
    this.overlay.setSelection(displaySelection);
    repaint();
  }

  protected DefaultMouseGesture createMouseHandler() {
    return new DefaultMouseGesture() {
      @Override
      public final void onClick(MouseEvent e) {
        // A click without shift snaps the hover selection to the clicked column, with the value at
        // start + index * increment and an extent of one increment: with start 1000 ms and
        // increment 500 ms, column 4 gives 3000 ms.
        final int index = indexAt(e.getPoint());
        if (isRendered() && index >= 0) {

          if (!e.isShiftDown()) {
            selection.setState(renderedModel.startTime + index
                * renderedModel.timeIncrement, renderedModel.timeIncrement,
                renderedModel.startTime, renderedModel.endTime,
                1L, false);

            // Only the left button copies that start time into the display selection; other
            // buttons just move the hover selection.
            if (e.getButton() == MouseEvent.BUTTON1) {
              // set the selection when the left-button is clicked
              displaySelection.setValue(selection.getValue());
            }

          }
        }

      }

      @Override
      public final void onExit() {
        // Leaving the panel removes the highlight and zeroes the hover extent, which makes
        // getColumnIndex return -1 for it.
        setSelectedIndex(-1);
        selection.setExtent(0L);
      }

      @Override
      public final void onMove(MouseEvent e) {
        // Hovering moves the hover selection to the column under the pointer, and its listener
        // then highlights that column.
        final int index = indexAt(e.getPoint());
        if (isRendered() && index >= 0) {
          selection.setState(renderedModel.startTime + index
              * renderedModel.timeIncrement, renderedModel.timeIncrement,
              renderedModel.startTime, renderedModel.endTime,
              1L, false);

        }
      }

    };

  }

  final void setSelectedIndex(int selectedIndex) {

    // Only the old and new columns are repainted; for -1, getCellBounds gives the whole image, so
    // clearing the highlight repaints the full image area.
    if (this.selectedIndex != selectedIndex) {

      final int old = this.selectedIndex;
      this.selectedIndex = selectedIndex;
      repaint(getCellBounds(old).getBounds());
      repaint(getCellBounds(this.selectedIndex).getBounds());
    }
  }

  /**
   * Selection bounds, or null when the selection lies outside the rendered
   * model.
   */
  public Rectangle2D getSelectionBounds(RangeModel selectionModel) {

    // i is the column of the range start and ii of its end; either is -1 for an empty range or an
    // edge at or past the last column, and i is negative for a start before the model.
    int i = getColumnIndex(selectionModel, false);
    int ii = getColumnIndex(selectionModel, true);
    // an edge inside the model, or a selection spanning the whole model
    if (i >= 0 && i < renderedModel.timeCount || ii >= 0
        && ii < renderedModel.timeCount || selectionModel.getValue() <= 
      renderedModel.startTime && 
      (selectionModel.getValue() + selectionModel.getExtent() >= 
      renderedModel.endTime)) {

      // A start before the model is clamped to column 0.
      if (i < 0) {
        i = 0;
      }
      if (ii >= renderedModel.timeCount) {
        ii = renderedModel.timeCount - 1;
      }
      // The rectangle runs from column i's left to column ii's right: with timeScale 2 and image x
      // 0, columns 3 to 5 give x 6 and width 6. When ii is -1, its cell is the whole image, so the
      // rectangle reaches the image's right edge.
      final Rectangle2D r = getCellBounds(i);
      final Rectangle2D r2 = getCellBounds(ii);
      r.setRect(r.getX(), r.getY(), r2.getX() - r.getX() + r2.getWidth(),
          r.getHeight());

      return r;

    }
    return null;

  }

  /**
   * For the ranges getSelectionBounds accepts, flag [0] is true when the start lies before the
   * model and flag [1] when the end's column is -1 or past the last column; otherwise null is
   * returned.
   */
  public boolean[] getEdgeFlags(RangeModel selectionModel) {

    int i = getColumnIndex(selectionModel, false);
    int ii = getColumnIndex(selectionModel, true);
    // an edge inside the model, or a selection spanning the whole model
    if (i >= 0 && i < renderedModel.timeCount || ii >= 0
        && ii < renderedModel.timeCount || selectionModel.getValue() <= 
      renderedModel.startTime && 
      (selectionModel.getValue() + selectionModel.getExtent() >= 
      renderedModel.endTime)) {

      boolean[] edges = new boolean[] { false, false };
      if (i < 0) {
        edges[0] = true;
      }
      if (ii >= renderedModel.timeCount || ii == -1) {
        edges[1] = true;
      }

      return edges;
    }
    return null;
  }

  /**
   * Bounds of a time column; the whole image bounds for an index outside
   * the model.
   */
  private Rectangle2D getCellBounds(int index) {

    // Starts from the whole image rectangle; a valid index narrows it to one column: index 3 with
    // timeScale 2 gives x = image x + 6 and width 2.
    double y = bounds.getY();
    double x = bounds.getX();
    double w = bounds.getWidth();
    double h = bounds.getHeight();

    if (index >= 0 && index < renderedModel.timeCount) {
      x = x + index * timeScale;
      w = timeScale;
    }

    return new Rectangle2D.Double(x, y, w, h);
  }

  public RenderedSonogram getRenderedModel() {
    return renderedModel;
  }

  protected final int toColor(int intensity) {
    // Subclasses call this while building their images, so the image holds the colors of the map
    // at render time.
    return colorMap.rgbAt(intensity);
  }

  // time column under the point, or -1 outside the image
  public final int indexAt(Point p) {

    // The offset from the image's left edge is divided by pixels per column and truncated: with
    // timeScale 2, a point 7 px in gives column 3.
    int index = (int) (bounds.contains(p) ? (p.getX() - bounds.getX())
        / timeScale : -1);
    return index;
  }

  /**
   * Maps the start or end of a {@link RangeModel} onto a column index of the
   * rendered model, or -1 when it falls beyond the last column.
   */
  final int getColumnIndex(RangeModel selectionModel, boolean end) {

    int index = -1;
    // An empty or negative extent skips the mapping and stays -1. Otherwise the start, or start
    // plus extent when end is true, is remapped from the model's time span onto 0..timeCount and
    // rounded.
    if (selectionModel.getExtent() > 0) {
      index = (int) Math.round(MathUtil.remapLinear(end ? selectionModel
          .getValue() + selectionModel.getExtent() : selectionModel.getValue(),
          renderedModel.startTime, renderedModel.endTime, 0, 
          renderedModel.timeCount));
    }

    // An index equal to timeCount, such as an end exactly at the model's end time, becomes -1,
    // while negative results before the model's start pass through.
    return index < renderedModel.timeCount ? index : -1;

  }

  /**
   * Is the underlying sonogram model rendered?
   */
  protected final boolean isRendered() {
    return renderedModel != null;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Paints on a copy, so the rendering hints and composites set below stay off the caller's
    // graphics.
    final Graphics2D g2d = (Graphics2D) g.create();
    final Rectangle2D innerBounds = SwingUtil.innerBounds(this);
    final Rectangle2D r2d = g2d.getClipBounds();

    if (isRendered()) {

      // The image is drawn whenever the clip reaches the inner area, a left border included.
      if (dirty || innerBounds.intersects(r2d)) {

        // x1 to y2 bound the part of the clip that lies inside the inner area, in component
        // coordinates.
        final int x1 = (int) Math.max(innerBounds.getMinX(), r2d.getMinX());
        final int x2 = (int) Math.min(innerBounds.getMaxX(), r2d.getMaxX());
        final int y1 = (int) Math.max(innerBounds.getMinY(), r2d.getMinY());
        final int y2 = (int) Math.min(innerBounds.getMaxY(), r2d.getMaxY());

        // These bounds and scales feed indexAt, getCellBounds and the overlay, so they must be
        // refreshed before the highlight and the overlay are painted below.
        this.bounds.setRect(innerBounds.getMinX(), innerBounds.getMinY(),
            renderedModel.image.getWidth(), renderedModel.image.getHeight());

        // With a 400-pixel image over 200 columns, timeScale is 2, which recovers the factor the
        // subclass used to size its image.
        timeScale = bounds.getWidth() / renderedModel.timeCount;
        frequencyScale = bounds.getHeight() / renderedModel.frequencyCount;

        // clip to window
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_SPEED);

        // The image starts at the inner bounds, so its source region is shifted by the insets.
        final int ix = (int) innerBounds.getMinX(), iy = (int) innerBounds.getMinY();
        g2d.drawImage(renderedModel.image, x1, y1, x2, y2, x1 - ix, y1 - iy, x2 - ix, y2 - iy,
            null);

      }

      // When the panel is narrower than the image, a red arrow 10 px wide is drawn 2 px from the
      // inner right edge to show that columns are hidden.
      if ((int) innerBounds.getWidth() < renderedModel.image.getWidth()) {

        g2d.setColor(Color.RED);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // indicate that more of the model is available.
        final Rectangle2D r = new Rectangle2D.Double(innerBounds.getX()
            + Math.max(0, innerBounds.getWidth() - 12), innerBounds.getY(), 10,
            innerBounds.getHeight());

        final Stroke stroke = g2d.getStroke();

        // The arrow outline goes top-left, tip at the right middle, bottom-left, then a notch a
        // third of the way in.
        final Path2D.Double tail = new Path2D.Double();
        tail.moveTo(r.getMinX(), r.getMinY());
        tail.lineTo(r.getMaxX(), r.getCenterY());
        tail.lineTo(r.getMinX(), r.getMaxY());
        tail.lineTo(r.getMinX() + (r.getMaxX() - r.getMinX()) / 3.0,
            r.getCenterY());
        tail.closePath();

        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER));
        g2d.fill(tail);

        g2d.setStroke(stroke);

      }

      // The hovered column is filled only when it overlaps the clip horizontally; color and
      // composite are restored afterwards so the overlay starts from the previous state.
      if (selectionVisible && selectedIndex >= 0) {
        final Rectangle2D cellBounds = getCellBounds(selectedIndex);
        if (!(r2d.getMinX() > cellBounds.getMaxX())
            && !(r2d.getMaxX() < cellBounds.getMinX())) {

          final Color oldColor = g2d.getColor();
          final Composite oldComposite = g2d.getComposite();

          g2d.setColor(highlightColor);
          g2d.setComposite(selectionComposite);

          g2d.fill(cellBounds);

          g2d.setComposite(oldComposite);
          g2d.setColor(oldColor);

        }
      }

      if (overlayVisible) {

        // The overlay is painted last, on top of the image and highlight.
        overlay.paint(g2d);

      }

    }

    g2d.dispose();
  }

  protected final void setRenderedModel(RenderedSonogram sonogram) {

    final RenderedSonogram oldValue = this.renderedModel;
    this.renderedModel = sonogram;
    if (renderedModel != null) {
      // A new model resets the hover selection to its start with zero extent, so its column
      // becomes -1 and the highlight is cleared.
      selection.setState(renderedModel.startTime, 0, renderedModel.startTime,
          renderedModel.endTime, 1, false);
    }
    revalidate();
    repaint();

    // Listeners receive the old and new RenderedSonogram, either of which may be null.
    firePropertyChange("renderedSonogramModel", oldValue, renderedModel);

  }

  public final void setSelection(RangeModel selection) {

    final RangeModel oldSelection = this.selection;
    // Null is replaced by a fresh DefaultRangeModel, so the field is never null, and
    // selectionListener moves from the old model to the new one.
    final RangeModel newSelection = selection != null ? selection
        : new DefaultRangeModel();
    oldSelection.removeChangeListener(selectionListener);
    this.selection = newSelection;
    this.selection.addChangeListener(selectionListener);

    revalidate();
    repaint();

    firePropertyChange("selectionModel", oldSelection, newSelection);

  }

  public final void setSelectionColor(Color selectionColor) {
    final Color oldColor = this.selectionColor;
    this.selectionColor = selectionColor;
    repaint();
    firePropertyChange("selectionColor", oldColor,
        this.selectionColor);
  }

  public AlphaComposite getSelectionComposite() {
    return selectionComposite;
  }

  /**
   * Designate a set of selection bounds
   * 
   * @param selection
   */
  public final void setDisplaySelection(RangeModel selection) {

    final RangeModel oldSelection = this.displaySelection;
    // As with setSelection, null becomes a fresh empty model; the overlay gets the new range so
    // its edges follow it.
    final RangeModel newSelection = selection != null ? selection
        : new DefaultRangeModel();
    oldSelection.removeChangeListener(repaintListener);
    this.displaySelection = newSelection;
    displaySelection.addChangeListener(repaintListener);

    overlay.setSelection(displaySelection);

    revalidate();
    repaint();

    // The property name is the same one setSelection fires.
    firePropertyChange("selectionModel", oldSelection, displaySelection);

  }

  @Override
  public Dimension getMinimumSize() {
    final Insets insets = getInsets();
    // The image size plus insets, or just the insets before any model is rendered; the preferred
    // size is the same.
    final Dimension minimumSize = new Dimension(insets.left + insets.right,
        insets.top + insets.bottom);
    if (renderedModel != null) {
      minimumSize.width += renderedModel.image.getWidth();
      minimumSize.height += renderedModel.image.getHeight();
    }
    return minimumSize;
  }

  @Override
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  /**
   * Representation of what's being rendered.
   */
  public final class RenderedSonogram {

    /**
     * Times are stored as milliseconds converted from the model's seconds, so the mouse handler's
     * column arithmetic works in whole milliseconds.
     */
    final public long endTime;
    final int frequencyCount;
    final public BufferedImage image;
    final public long startTime;
    final public long timeIncrement;
    final int timeCount;

    public RenderedSonogram(SonogramModel sonogramModel, BufferedImage image) {

      startTime = TimeUtils.secondsToMillis(sonogramModel.getStartTime());
      endTime = TimeUtils.secondsToMillis(sonogramModel.getEndTime());
      timeIncrement = TimeUtils.secondsToMillis(sonogramModel
          .getTimeIncrement());
      // The counts are copied from the model when constructed, and later changes to the model are
      // not seen here.
      timeCount = sonogramModel.getTimeCount();
      frequencyCount = sonogramModel.getFrequencyCount();
      this.image = image;

    }

  }

}
