package edu.pritadex.commons.ui;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.awt.Dimension;
import java.awt.Point;

import edu.pritadex.commons.util.XmlBindable;

/**
 * Abstract base for XML-bindable configuration beans.
 *
 * <p>Extends {@link ObservableBean} for property change and vetoable change support and implements
 * {@link XmlBindable}.</p>
 *
 * <p>Two nested configuration classes are provided:</p>
 * <ul>
 *   <li>{@link FrameSize} — wraps a {@code Dimension} (width, height) as the {@code "FrameSize"} XML type.</li>
 *   <li>{@link FramePosition} — wraps a {@code Point} (x, y) as the {@code "FramePosition"} XML type.</li>
 * </ul>
 */
public abstract class AbstractConfiguration extends ObservableBean implements XmlBindable {

        /**
         * Serial version UID for Java serialization compatibility.
         */
        private static final long serialVersionUID = 6453633493291331593L;

        /**
         * Configuration bean holding the size (width, height) of a frame.
         *
         * <p>Wraps a {@link java.awt.Dimension}; {@code width} and {@code height} are exposed as
         * {@code @XmlAttribute}s via their getters, while {@link #getDimension()} is marked
         * {@code @XmlTransient}.</p>
         */
        @XmlType(name = "FrameSize")
        public static class FrameSize implements XmlBindable {

                /**
                 * The dimension object holding width and height.
                 */
                private Dimension dim = new Dimension();

                /**
                 * Creates a FrameSize with zero width and height.
                 */
                public FrameSize() {
                }

                /**
                 * Constructs a FrameSize with the specified width and height.
                 *
                 * @param width  the width to set
                 * @param height the height to set
                 */
                public FrameSize(int width, int height) {
                        // Dimension.setSize(int, int) stores both values as given, negative ones
                        // included.
                        this.dim.setSize(width, height);
                }

                /**
                 * Returns the width, marshalled as the {@code width} XML attribute.
                 *
                 * @return the width in pixels
                 */
                @XmlAttribute(name = "width", required = true)
                public int getWidth() {
                        // Reads the live Dimension, so changes made through getDimension() or a
                        // replaced Dimension show up here and in the marshalled XML.
                        return this.dim.width;
                }

                /**
                 * Returns the height, marshalled as the {@code height} XML attribute.
                 *
                 * @return the height in pixels
                 */
                @XmlAttribute(name = "height", required = true)
                public int getHeight() {
                        return this.dim.height;
                }

                /**
                 * Sets the height.
                 *
                 * @param height the height to set
                 */
                public void setHeight(int height) {
                        // JAXB unmarshalling writes the height attribute through this setter,
                        // because it pairs with the annotated getHeight.
                        this.dim.height = height;
                }

                /**
                 * Sets the width.
                 *
                 * @param width the width to set
                 */
                public void setWidth(int width) {
                        // Unmarshalling writes the width attribute through this setter, because it
                        // pairs with the annotated getWidth.
                        this.dim.width = width;
                }

                /**
                 * Returns the underlying {@link Dimension} object (not marshalled to XML).
                 *
                 * @return the Dimension object holding the size
                 */
                @XmlTransient
                public Dimension getDimension() {
                        // Returns the held instance itself, not a copy, so resizing it changes
                        // this bean's width and height.
                        return dim;
                }

                /**
                 * Sets the underlying {@link Dimension} object.
                 *
                 * @param dim the Dimension to set
                 */
                public void setDimension(Dimension dim) {
                        // The passed Dimension is kept by reference and stays shared with the
                        // caller. A null is stored as is, and getWidth and getHeight then throw
                        // NullPointerException.
                        this.dim = dim;
                }

        }

        /**
         * Configuration bean holding the location (x, y) of a frame.
         *
         * <p>Wraps a {@link java.awt.Point}; {@code x} and {@code y} are exposed as {@code @XmlAttribute}s
         * via their getters, while {@link #getPoint()} is marked {@code @XmlTransient}.</p>
         */
        @XmlType(name = "FramePosition")
        public static class FramePosition implements XmlBindable {

                /**
                 * The point object holding the x and y coordinates.
                 */
                private Point point = new Point();

                /**
                 * Creates a FramePosition at origin (0, 0).
                 */
                public FramePosition() {
                }

                /**
                 * Constructs a FramePosition with the specified x and y coordinates.
                 *
                 * @param x the x-coordinate
                 * @param y the y-coordinate
                 */
                public FramePosition(int x, int y) { point.setLocation(x, y); }

                /**
                 * Returns the x-coordinate for JAXB marshalling.
                 *
                 * <p>Note: the XML attribute is named "width" although it holds the x-coordinate.</p>
                 *
                 * @return the x-coordinate
                 */
                @XmlAttribute(name = "width", required = true)
                public int getX() {
                        // Reads the live Point, so moves made through getPoint() show up here and
                        // in the marshalled XML.
                        return this.point.x;
                }

                /**
                 * Returns the y-coordinate for JAXB marshalling.
                 *
                 * <p>Note: the XML attribute is named "height" although it holds the y-coordinate.</p>
                 *
                 * @return the y-coordinate
                 */
                @XmlAttribute(name = "height", required = true)
                public int getY() {
                        return this.point.y;
                }

                /**
                 * Sets the x-coordinate.
                 *
                 * @param x the x-coordinate to set
                 */
                public void setX(int x) {
                        // Unmarshalling writes the width attribute into x through this setter,
                        // because it pairs with getX.
                        this.point.x = x;
                }

                /**
                 * Sets the y-coordinate.
                 *
                 * @param y the y-coordinate to set
                 */
                public void setY(int y) {
                        // The height attribute likewise lands in y through this setter.
                        this.point.y = y;
                }

                /**
                 * Returns the underlying {@link Point} object (not marshalled to XML).
                 *
                 * @return the Point object holding the location
                 */
                @XmlTransient
                public Point getPoint() {
                        // Returns the held Point itself, so moving it moves this bean.
                        return point;
                }

                /**
                 * Sets the underlying {@link Point} object.
                 *
                 * @param point the Point to set
                 */
                public void setPoint(Point point) {
                        // Kept by reference. A null is stored as is, and getX and getY then throw
                        // NullPointerException.
                        this.point = point;
                }

        }

}
