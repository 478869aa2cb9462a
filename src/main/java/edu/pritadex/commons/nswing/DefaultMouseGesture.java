/*
 * Gives every gesture callback of MouseGestureHandler an empty body, so a subclass overrides only
 * the events it needs; the no-argument constructor leaves mouse-wheel listening off.
 */
package edu.pritadex.commons.nswing;

import java.awt.event.MouseEvent;

public class DefaultMouseGesture extends MouseGestureHandler {

    public DefaultMouseGesture() {
        super(false);
    }

    public DefaultMouseGesture(boolean handleMouseWheel) {
        super(handleMouseWheel);
    }

    @Override
    public void onClick(MouseEvent be) {
    }


    @Override
    public void onMove(MouseEvent me) {
    }

    @Override
    public void onDrag(MouseEvent me) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onEnter() {
    }
}
