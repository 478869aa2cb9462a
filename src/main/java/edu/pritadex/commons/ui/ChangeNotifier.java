package edu.pritadex.commons.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Abstract base providing {@link ChangeListener} management.
 *
 * <p>Fires a lazily created, reused {@code ChangeEvent} instance to all registered listeners
 * when state changes occur.</p>
 *
 * @see ChangeListener
 * @see ChangeEvent
 * @see EventListenerList
 */
public abstract class ChangeNotifier {

        /**
         * Transient {@link ChangeEvent} instance, re-used on each {@link #fireStateChanged} call to
         * avoid allocating a new event on each notification.
         */
        private transient ChangeEvent changeEvent = null;

        /**
         * Registry of registered {@link ChangeListener} instances.
         */
        private EventListenerList listeners = new EventListenerList();

        /**
         * Adds a {@link ChangeListener} to the list of listeners.
         *
         * @param l A {@link ChangeListener}
         */
        public final void addChangeListener(ChangeListener l) {
                // EventListenerList ignores a null listener. Duplicates are kept and notified once
                // per registration.
                listeners.add(ChangeListener.class, l);
        }

        /**
         * Removes a {@link ChangeListener} from the list of listeners.
         *
         * <p>This operation does nothing if the listener is not present in the list.</p>
         *
         * @param l A {@link ChangeListener}
         */
        public final void removeChangeListener(ChangeListener l) {
                listeners.remove(ChangeListener.class, l);
        }

        /**
         * Returns all {@link ChangeListener}s added to this {@link ChangeNotifier}.
         *
         * @return all {@code ChangeListener}s, or an empty array if no listeners have yet been added
         */
        public final ChangeListener[] getChangeListeners() {
                return listeners.getListeners(ChangeListener.class);
        }

        /**
         * Fires the state changed event to listeners.
         *
         * <p>The listener list is processed backwards and the {@link ChangeEvent} is created lazily
         * when the first {@link ChangeListener} is found.</p>
         */
        public void fireStateChanged() {
                // getListenerList returns class and listener pairs. add and remove replace the
                // array rather than change it, so listeners may remove themselves during this
                // loop.
                Object[] l = listeners.getListenerList();
                // Walking back from the last pair notifies the most recently added listener first.
                for (int i = l.length - 2; i >= 0; i -= 2) {
                        if (l[i] == ChangeListener.class) {
                                // lazily create event instance
                                if (changeEvent == null) {
                                        // One event object is shared by all calls. Its source is
                                        // always this notifier and it carries no other state.
                                        changeEvent = new ChangeEvent(this);
                                }
                                ((ChangeListener) l[i + 1]).stateChanged(changeEvent);
                        }
                }
        }

}
