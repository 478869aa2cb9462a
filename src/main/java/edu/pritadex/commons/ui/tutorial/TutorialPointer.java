package edu.pritadex.commons.ui.tutorial;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Transparent component that draws a pointer from a hovered tutorial link
 * to the component the link refers to. Coordinates are relative to the
 * glass pane of the root pane.
 * 
 */
public class TutorialPointer extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final Color baseColor = Color.ORANGE;
	/**
	 * Darker shade for the box outline and the inner dot.
	 */
	private static final Color darkColor = baseColor.darker();

	/**
	 * Makes the pointer transparent.
	 */
	public TutorialPointer() {
		setOpaque(false);
	}

	/**
	 * Bounds of the hovered link, in glass pane coordinates.
	 */
	Rectangle highlightBounds;
	/**
	 * The target that is pointed at.
	 */
	TutorialModel.LinkTarget target;

	final void clear() {
		this.highlightBounds = null;
		this.target = null;
		this.repaint();
	}

	private static void drawHorizontalBar(Graphics2D g, int x1, int x2, int y) {
		if (x2 < x1) {
			var swap = x1;
			x1 = x2;
			x2 = swap;
		}
		// Bars are 3 px thick, centred on the line, and extend 1 px past each end so that corners
		// meet. For x1=10, x2=20, y=5 this fills x 9..21, y 4..6.
		g.fill(new Rectangle(x1 - 1, y - 1, x2 - x1 + 3, 3));
	}

	private static void drawVerticalBar(Graphics2D g, int x, int y1, int y2) {
		if (y2 < y1) {
			var swap = y1;
			y1 = y2;
			y2 = swap;
		}
		g.fill(new Rectangle(x - 1, y1 - 1, 3, y2 - y1 + 3));
	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		var linkTarget = target;
		
		if( linkTarget==null ) {
			return;
		}
		
		var g2 = (Graphics2D) g.create();
		
		var end = new Point();
		var bend = new Point();
		var from = new Point();
		 

		var rootPane = getRootPane();
		var targetComponent = linkTarget.component;
		var parent = targetComponent.getParent();
		
		// Converted into glass pane coordinates, the same system as highlightBounds.
		var targetBounds = SwingUtilities.convertRectangle(parent, targetComponent.getBounds(), rootPane.getGlassPane());

		/*
		 * Find the point on the target where the line ends. For a box this is
		 * the left or right side if the link lies beside the target, otherwise
		 * the top or bottom side. For an arrow it is the centre of the target.
		 */
		from.x = this.highlightBounds.x - 2;
		switch (linkTarget.type) {
		case BOX:
			// The link lies left of the box, so end at the middle of the box's left edge.
			if ( from.x <= targetBounds.getMinX() ) {
				end.x = (int) targetBounds.getMinX();
				end.y = (int) targetBounds.getCenterY();
				break;
			}
			if ( from.x >= targetBounds.getMaxX() ) {
				end.x = (int) targetBounds.getMaxX();
				end.y = (int) targetBounds.getCenterY();
				break;
			}
			// The link overlaps the box horizontally, so end at the link's x, on the box edge
			// facing the link.
			end.x = this.highlightBounds.x;
			if (this.highlightBounds.y > targetBounds.getCenterY()) {
				end.y = (int) targetBounds.getMaxY();
			} else {
				end.y = (int) targetBounds.getMinY();
			}
			break;
		default:
			end.x = (int) targetBounds.getCenterX();
			end.y = (int) targetBounds.getCenterY();
		}
		 
		/*
		 * Prepare endpoints for lines. Check if to start at the
		 * top of the highlighted link (highlightBounds) or to start at the
		 * bottom.
		 */
		// start left of the link, at its top or bottom edge
		from.x = highlightBounds.x - 2;
		if (this.highlightBounds.y < end.y) {
			from.y = this.highlightBounds.y;
		} else {
			from.y = this.highlightBounds.y + this.highlightBounds.height;
		}
		/*
		 * Calculate the bend between the vertical and the horizontal line.
		 */
		bend.x = from.x;
		// The bend shares x with the start and y with the end, so the path is one vertical bar and
		// then one horizontal bar.
		bend.y = end.y;
		/*
		 * The line's endpoint is the target. Then mark the target with
		 * a box or a dot.
		 */
		g2.setColor(baseColor);
		// vertical line from the link, then horizontal line to the target
		drawVerticalBar(g2, from.x, from.y, bend.y);
		drawHorizontalBar(g2, bend.x, end.x, bend.y);

		switch (linkTarget.type) {
		case BOX:
			// draw the box
			var rectangle = targetBounds;
			
			// Edges at or before 0 are moved to 1 so the 3 px bar, which starts 1 px before the
			// edge, stays inside the pane. For x=-5, width=100: x=1, width=94, and the right edge
			// stays at 95.
			if( rectangle.x<=0 || rectangle.y <= 0) {
				rectangle = new Rectangle(rectangle);
				if( rectangle.x<=0 ) {
					rectangle.width -= (1 - rectangle.x);
					rectangle.x = 1;
				}
				if( rectangle.y<=0 ) {
					rectangle.height -= (1 - rectangle.y);
					rectangle.y = 1;
				}
			}
			g2.setColor(baseColor);
			TutorialPointer.drawVerticalBar(g2, (int) rectangle.getMinX(), (int) rectangle.getMinY(),
					(int) rectangle.getMaxY());
			TutorialPointer.drawVerticalBar(g2, (int) rectangle.getMaxX(), (int) rectangle.getMinY(),
					(int) rectangle.getMaxY());
			TutorialPointer.drawHorizontalBar(g2, (int) rectangle.getMinX(), (int) rectangle.getMaxX(),
					(int) rectangle.getMinY());
			TutorialPointer.drawHorizontalBar(g2, (int) rectangle.getMinX(), (int) rectangle.getMaxX(),
					(int) rectangle.getMaxY());
			g2.setColor(darkColor);
			g2.draw(rectangle);
			break;
		default: {

			var centreX = end.x;
			var centreY = end.y;
			g2.setColor(baseColor);
			// Both dots are centred on the end point. The outer one spans centreX-4 to centreX+4.
			g2.fillOval(centreX - 4, centreY - 4, 9, 9);
			g2.setColor(darkColor);
			g2.fillOval(centreX - 2, centreY - 2, 5, 5);
			end.x = (int) targetBounds.getCenterX();
			end.y = (int) targetBounds.getCenterY();
		}
		}
		
		// g2 is a copy from create(), so colour changes never reach the caller's Graphics.
		g2.dispose();
	}
}
