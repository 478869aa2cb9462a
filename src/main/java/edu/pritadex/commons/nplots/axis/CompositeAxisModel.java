/*
 * Presents several axis models as one: min, max, type and label are read from the model at
 * getActiveIndex(), while setType and setLabel are applied to every model. Direction is not
 * delegated, so pixel mapping uses this object's own inverted flag. A listener on each inner model
 * re-fires only when that model is the active one, so changes in the other models stay silent.
 */
package edu.pritadex.commons.nplots.axis;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Позволяет комбинировать несколько моделей оси в одну;
 * активная модель выбирается через getActiveIndex()
 */

public abstract class CompositeAxisModel extends AxisModel {

    private AxisModel[] models;

    public CompositeAxisModel(AxisModel... models) {
        this.models = models;

        for (var model : models) {
            model.addChangeListener(new ChangeListener(){
                @Override
                public final void stateChanged(ChangeEvent e) {
                    AxisModel active = models[getActiveIndex()];
                    if (model != active) {
                        return;
                    }
                    fireStateChanged();
                }
            });
        }
    }

    /**
     * Must stay within the bounds of the models array, since every getter and the listener index
     * it directly.
     */
    public abstract int getActiveIndex();

    @Override
    public final double getMin() {
        return models[getActiveIndex()].getMin();
    }

    @Override
    public final double getMax() {
        return models[getActiveIndex()].getMax();
    }

    @Override
    public final Type getType() {
        return models[getActiveIndex()].getType();
    }

    @Override
    public final void setType(Type type) {
        for (var model: models) {
            model.setType(type);
        }
    }

    @Override
    public final String getLabel() {
        return models[getActiveIndex()].getLabel();
    }

    @Override
    public final void setLabel(String label) {
        for (var m: models) {
            m.setLabel(label);
        }
    }
}
