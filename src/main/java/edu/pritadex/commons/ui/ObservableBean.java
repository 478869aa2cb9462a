package edu.pritadex.commons.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;

/**
 * Abstract serializable bean base implementing property change and vetoable change support.
 *
 * <p>Property change notifications are delegated to a {@link PropertyChangeSupport}, vetoable change
 * notifications to a {@link VetoableChangeSupport}.</p>
 *
 * @see Serializable
 * @see PropertyChangeSupport
 * @see VetoableChangeSupport
 */
public abstract class ObservableBean implements Serializable {

        /**
         * Support instance for property change events.
         */
        private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

        /**
         * Support instance for vetoable property change events.
         */
        private final VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);

        /**
         * Adds a {@link PropertyChangeListener} for all properties.
         *
         * @param listener the {@link PropertyChangeListener} to be added
         */
        public final void addPropertyChangeListener(PropertyChangeListener listener) {
                // Events from this bean carry it as source, since both support objects are created
                // with this. A null listener is ignored, and a listener added twice receives each
                // event twice.
                propertySupport.addPropertyChangeListener(listener);
        }

        /**
         * Adds a {@link PropertyChangeListener} for a specific property.
         *
         * @param propertyName the name of the property to listen for
         * @param listener     the {@link PropertyChangeListener} to be added
         */
        public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
                // Named listeners get only events for that property name. A null name or listener
                // is ignored.
                propertySupport.addPropertyChangeListener(propertyName, listener);
        }

        /**
         * Fires an indexed property change event for type {@code boolean}, if the old and new values are different.
         *
         * @param propertyName the bound property
         * @param index        the index specified on the property
         * @param oldValue     the old value
         * @param newValue     the new value
         */
        public final void fireIndexedPropertyChange(String propertyName, int index, boolean oldValue, boolean newValue) {
                // Booleans are boxed and passed on, and equal old and new values fire nothing. The
                // index travels in the IndexedPropertyChangeEvent.
                propertySupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }

        /**
         * Fires an indexed property change event for type {@code int}, if the old and new values are different.
         *
         * @param propertyName the bound property
         * @param index        the index specified on the property
         * @param oldValue     the old value
         * @param newValue     the new value
         */
        public final void fireIndexedPropertyChange(String propertyName, int index, int oldValue, int newValue) {
                // The same rule holds for ints: equal values fire nothing.
                propertySupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }

        /**
         * Fires an indexed property change event.
         *
         * <p>No event is fired if the old and new values are equal and non-null.</p>
         *
         * @param propertyName the bound property
         * @param index        the index specified on the property
         * @param oldValue     the old value
         * @param newValue     the new value
         */
        public final void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
                // Two null values still fire, since equality is only checked for non-null values.
                propertySupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }

        /**
         * Fires the given {@link PropertyChangeEvent} to listeners.
         *
         * @param event the event to fire
         */
        public final void firePropertyChange(PropertyChangeEvent event) {
                // The event is passed on as built by the caller, source included. It is skipped
                // when its old and new values are equal and non-null.
                propertySupport.firePropertyChange(event);
        }

        /**
         * Fires a property change event for type {@code boolean}, if the old and new values are different.
         *
         * @param propertyName the bound property
         * @param oldValue     the old value
         * @param newValue     the new value
         */
        public final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
                propertySupport.firePropertyChange(propertyName, oldValue, newValue);
        }

        /**
         * Fires a property change event for type {@code int}, if the old and new values are different.
         *
         * @param propertyName the bound property
         * @param oldValue     the old value
         * @param newValue     the new value
         */
        public final void firePropertyChange(String propertyName, int oldValue, int newValue) {
                propertySupport.firePropertyChange(propertyName, oldValue, newValue);
        }

        /**
         * Fires a property change event.
         *
         * <p>No event is fired if the old and new values are equal and non-null.</p>
         *
         * @param propertyName the bound property
         * @param oldValue     the old value
         * @param newValue     the new value
         */
        public final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
                // Two null values still fire an event.
                propertySupport.firePropertyChange(propertyName, oldValue, newValue);
        }

        /**
         * Returns all registered {@link PropertyChangeListener}s.
         *
         * @return all of the {@link PropertyChangeListener}s, or an empty array if no listeners have been added
         */
        public final PropertyChangeListener[] getPropertyChangeListeners() {
                // Listeners added for a single property come back wrapped in
                // PropertyChangeListenerProxy.
                return propertySupport.getPropertyChangeListeners();
        }

        /**
         * Returns all listeners which have been associated with the named property.
         *
         * @param propertyName The name of the property being listened to
         * @return all of the {@link PropertyChangeListener}s associated with that property
         */
        public final PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
                return propertySupport.getPropertyChangeListeners(propertyName);
        }

        /**
         * Checks if there are any listeners for a specific property, including those registered on all properties.
         *
         * @param propertyName the property name.
         * @return whether there are listeners for the property
         */
        public final boolean hasListeners(String propertyName) {
                return propertySupport.hasListeners(propertyName);
        }

        /**
         * Removes the given listener registered for all properties.
         *
         * @param listener A {@link PropertyChangeListener}
         */
        public final void removePropertyChangeListener(PropertyChangeListener listener) {
                // Removes one registration, so a listener added twice stays registered once.
                // Unknown or null listeners are ignored.
                propertySupport.removePropertyChangeListener(listener);
        }

        /**
         * Removes the given listener for a specific property.
         *
         * @param propertyName The name of the property it was listening for
         * @param listener     A {@link PropertyChangeListener}
         */
        public final void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
                propertySupport.removePropertyChangeListener(propertyName, listener);
        }

        /**
         * Adds a {@link VetoableChangeListener} for a specific property.
         *
         * @param property the name of the property to listen on
         * @param listener the {@link VetoableChangeListener} to be added
         */
        public void addVetoableChangeListener(String property, VetoableChangeListener listener) {
                // Vetoable listeners are kept apart from property change listeners, and
                // registering with one kind never notifies the other.
                vetoSupport.addVetoableChangeListener(property, listener);
        }

        /**
         * Adds a {@link VetoableChangeListener} for all properties.
         *
         * @param listener the {@link VetoableChangeListener} to be added
         */
        public void addVetoableChangeListener(VetoableChangeListener listener) {
                vetoSupport.addVetoableChangeListener(listener);
        }

        /**
         * Fires the given {@link PropertyChangeEvent} to vetoable change listeners.
         *
         * @param event the event to fire
         * @exception PropertyVetoException if the change was vetoed by a listener.
         */
        public void fireVetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                // If a listener vetoes, the listeners already notified get a second event
                // reverting to the old value, and then the PropertyVetoException is rethrown.
                vetoSupport.fireVetoableChange(event);
        }

        /**
         * Fires a vetoable property change event for type {@code boolean}, if the old and new values are different.
         *
         * @param property the name of the constrained property
         * @param oldValue the old value
         * @param newValue the new value
         * @exception PropertyVetoException if the change was vetoed by a listener.
         */
        public void fireVetoableChange(String property, boolean oldValue, boolean newValue) throws PropertyVetoException {
                // Equal boolean values fire nothing, so they cannot be vetoed.
                vetoSupport.fireVetoableChange(property, oldValue, newValue);
        }

        /**
         * Fires a vetoable property change event for type {@code int}, if the old and new values are different.
         *
         * @param property the name of the constrained property
         * @param oldValue the old value
         * @param newValue the new value
         * @exception PropertyVetoException if the change was vetoed by a listener.
         */
        public void fireVetoableChange(String property, int oldValue, int newValue) throws PropertyVetoException {
                vetoSupport.fireVetoableChange(property, oldValue, newValue);
        }

        /**
         * Fires a vetoable property change event.
         *
         * @param property the name of the constrained property
         * @param oldValue the old value
         * @param newValue the new value
         * @exception PropertyVetoException if the change was vetoed by a listener.
         */
        public void fireVetoableChange(String property, Object oldValue, Object newValue) throws PropertyVetoException {
                // Callers apply the new value only after this returns without an exception.
                vetoSupport.fireVetoableChange(property, oldValue, newValue);
        }

        /**
         * Returns all registered {@link VetoableChangeListener}s.
         *
         * @return all of the {@link VetoableChangeListener}s, or an empty array if no listeners have been added
         */
        public VetoableChangeListener[] getVetoableChangeListeners() {
                // Listeners added for a single property come back wrapped in
                // VetoableChangeListenerProxy.
                return vetoSupport.getVetoableChangeListeners();
        }

        /**
         * Returns all vetoable listeners which have been associated with the named property.
         *
         * @param property The name of the property being listened to
         * @return all of the {@link VetoableChangeListener}s associated with that property
         */
        public VetoableChangeListener[] getVetoableChangeListeners(String property) {
                return vetoSupport.getVetoableChangeListeners(property);
        }

        /**
         * Removes a {@link VetoableChangeListener} for a specific property.
         *
         * @param property the name of the property that was listened on
         * @param listener the {@link VetoableChangeListener} to be removed
         */
        public void removeVetoableChangeListener(String property, VetoableChangeListener listener) {
                vetoSupport.removeVetoableChangeListener(property, listener);
        }

        /**
         * Removes a {@link VetoableChangeListener} registered for all properties.
         *
         * @param listener the {@link VetoableChangeListener} to be removed.
         */
        public void removeVetoableChangeListener(VetoableChangeListener listener) {
                // Removes one registration, and an unknown listener is ignored.
                vetoSupport.removeVetoableChangeListener(listener);
        }

}
