/*
 * Turns raw mouse events on Swing components into click, move, drag, enter and exit callbacks.
 * attach registers one shared inner listener, plus an optional wheel listener, on each component.
 * A press records its event and time, and handleMotion decides from elapsed time and distance
 * whether the press has become a drag. Gesture state lives on the handler, so all attached
 * components share one press at a time. A change of the watched property on the bean given to
 * attach detaches every listed component and drops the bean.
 */
package edu.pritadex.commons.nswing;

import edu.pritadex.commons.ui.ObservableBean;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.JComponent;

public abstract class MouseGestureHandler {
    /**
     * Plain int constants stand for the two states; values returns a copy so callers cannot alter
     * MODES.
     */
    static final class GestureState {
        public static final int CLICK = 1;
        public static final int DRAG = 2;
        private static final int [] MODES = new int [] {CLICK, DRAG};

        public static int[] values() {
            return MODES.clone();
        }
    }

    int gestureState = GestureState.CLICK;
    /**
     * Set by a press and cleared when the release ends the gesture; while it is null, motion is
     * reported as a move.
     */
    public MouseEvent pressEvent = null;
    long pressTime = 0L;
    /**
     * Null when wheel handling is off; otherwise it holds a listener with an empty body.
     */
    private final MouseWheelListener wheelListener;
    ObservableBean target = null;
    String propertyName = null;
    /**
     * May hold a component more than once, since attach appends without checking.
     */
    final LinkedList<Component> attachedComponents = new LinkedList<>();
    // a change of the target's propertyName property detaches this handler from all its components
    private PropertyChangeListener targetListener = new PropertyChangeListener() {
        public final void propertyChange(PropertyChangeEvent e) {
            if (MouseGestureHandler.this.target == null) {
                return;
            }
            while (!MouseGestureHandler.this.attachedComponents.isEmpty()) {
                MouseGestureHandler.this.detach(MouseGestureHandler.this.attachedComponents.pop());
            }
            MouseGestureHandler.this.target.removePropertyChangeListener(MouseGestureHandler.this.propertyName, this);
            MouseGestureHandler.this.target = null;
            MouseGestureHandler.this.propertyName = null;
        }
    };

    public MouseGestureHandler() {
        this(false);
    }

    public MouseGestureHandler(boolean handleMouseWheel) {
        if (handleMouseWheel) {
            wheelListener = new MouseWheelListener() {
                public final void mouseWheelMoved(MouseWheelEvent me) {
                }
            };
        } else {
            wheelListener = null;
        }
    }

    /**
     * Registers the shared listeners only when the component does not hold them yet; a second
     * registration would deliver every event twice. The component is appended on every call, even
     * if already listed. Each call replaces target and propertyName, and leaves the old target.
     */
    public final void attach(JComponent c, ObservableBean updatedBean) {
        // The bean is watched only under this property name, so changes to its other properties do
        // not detach anything.
        String property = "EXIT";
        boolean hasMouseListener = false;
        for (MouseListener listener : c.getMouseListeners()) {
            if (listener == this.mouseHandler) {
                hasMouseListener = true;
                break;
            }
        }
        if (!hasMouseListener) {
            c.addMouseListener(this.mouseHandler);
        }
        boolean hasMotionListener = false;
        for (MouseMotionListener listener : c.getMouseMotionListeners()) {
            if (listener == this.mouseHandler) {
                hasMotionListener = true;
                break;
            }
        }
        if (!hasMotionListener) {
            c.addMouseMotionListener(this.mouseHandler);
        }
        if (this.wheelListener != null) {
            boolean hasWheelListener = false;
            for (MouseWheelListener listener : c.getMouseWheelListeners()) {
                if (listener == this.wheelListener) {
                    hasWheelListener = true;
                    break;
                }
            }
            if (!hasWheelListener) {
                c.addMouseWheelListener(this.wheelListener);
            }
        }
        this.attachedComponents.add(c);
        if (this.target != null) {
            this.target.removePropertyChangeListener(this.propertyName, this.targetListener);
        }
        this.target = updatedBean;
        this.propertyName = property;
        if (updatedBean != null) {
            this.target.addPropertyChangeListener(this.propertyName, this.targetListener);
        }
    }

    public final void detach(Component c) {
        // LinkedList.remove drops only the first occurrence of a component listed twice.
        this.attachedComponents.remove(c);
        c.removeMouseListener(this.mouseHandler);
        c.removeMouseMotionListener(this.mouseHandler);
        if (this.wheelListener == null) {
            return;
        }
        c.removeMouseWheelListener(this.wheelListener);
    }

    /**
     * One listener object serves all attached components; attach compares against it by identity
     * to avoid registering it twice.
     */
    private GestureListener mouseHandler = new GestureListener();

    /**
     * Examples: a motion 200 ms after a press is ignored. At 500 ms it becomes a drag only if the
     * pointer moved more than 10 px on an axis, so 15 px qualifies and 5 px does not. After 800 ms
     * any motion starts a drag. Once the state is DRAG, every later motion goes straight to
     * onDrag.
     */
    final void handleMotion(MouseEvent me) {
        if (this.pressEvent == null) {
            onMove(me);
            return;
        }
        if (this.gestureState == GestureState.DRAG) {
            onDrag(me);
            return;
        }
        // a press becomes a drag after 300 ms; up to 800 ms only once the pointer moved more than 10 px
        long elapsed;
        if ((elapsed = System.currentTimeMillis() - this.pressTime) < 300L) {
            return;
        }
        if (elapsed <= 800L) {
            Point initialPoint = this.pressEvent.getPoint();
            Point actualPoint = me.getPoint();
            // Distance is the larger of the horizontal and vertical offsets, not the straight-line
            // length.
            if (Math.max(Math.abs(initialPoint.x - actualPoint.x), Math.abs(initialPoint.y - actualPoint.y)) <= 10) {
                return;
            }
        }
        this.gestureState = GestureState.DRAG;
        onDrag(me);
    }

    final class GestureListener implements MouseListener, MouseMotionListener {
        private MouseGestureHandler owner;

        GestureListener() {
            this.owner = MouseGestureHandler.this;
        }

        public final void mouseDragged(MouseEvent me) {
            this.owner.handleMotion(me);
        }

        public final void mouseMoved(MouseEvent me) {
            this.owner.handleMotion(me);
        }

        /**
         * Clicks are derived from press and release instead, so AWT click events are ignored.
         */
        public final void mouseClicked(MouseEvent me) {
        }

        public final void mousePressed(MouseEvent me) {
            this.owner.pressEvent = me;
            this.owner.pressTime = System.currentTimeMillis();
            // Each press starts a fresh gesture and overwrites any earlier press that never saw a
            // release.
            this.owner.gestureState = GestureState.CLICK;
        }

        public final void mouseReleased(MouseEvent me) {
            // Runs the motion test first, so a release that comes late enough turns the gesture
            // into a drag. Holding still for a second and then releasing calls onDrag and never
            // onClick. A release with no recorded press reaches only onMove.
            this.owner.handleMotion(me);
            if (this.owner.pressEvent == null) {
                return;
            }
            if (this.owner.gestureState == GestureState.CLICK) {
                this.owner.onClick(me);
                this.owner.pressEvent = null;
                return;
            }
            // handleMotion has already reported the release to onDrag.
            if (this.owner.gestureState == GestureState.DRAG) {
                this.owner.pressEvent = null;
                this.owner.gestureState = GestureState.CLICK;
            }
        }

        public final void mouseEntered(MouseEvent me) {
            this.owner.onEnter();
        }

        public final void mouseExited(MouseEvent me) {
            this.owner.onExit();
        }
    }

    /**
     * Receives every motion of a drag, including the release event that ends it.
     */
    public abstract void onDrag(MouseEvent me);

    public abstract void onMove(MouseEvent me);

    public abstract void onClick(MouseEvent me);

    public abstract void onEnter();

    public abstract void onExit();
}
