package edu.pritadex.commons.suite;

import edu.pritadex.commons.ui.ObservableBean;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.TimeUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * View parameters for bounded event display windows.
 */
public final class EventWindowModel extends ObservableBean {
    private static final long serialVersionUID = 3365369503365817311L;

    /**
     * Time for the start of the display window - milliseconds since midnight of January 1, 1970 UTC.
     */
    public long startEpochMs;

    /**
     * Time length of the display window - milliseconds
     */
    public long lengthMs = 30000L;
    
    /**
     * Identifier of the event shown in the window, or null.
     */
    public String eventId;

    /**
     * Onset time of the event (epoch milliseconds), or null.
     */
    public Long onsetEpochMs;

    /*
     * Set of the names of properties that we recognize for
     * the multicaster
     */
	public static final Set<String> KNOWN_PROPERTIES = Set.of("startEpochMs", "onsetEpochMs", "eventID", "lengthMs", "all");
    private static AtomicInteger INSTANCE_COUNTER=new AtomicInteger(0);
    private final int instanceId; 
    /*
     * Logs every property change while debugging is enabled and warns about
     * unknown property names; removes itself once debugging is off.
     */
    final PropertyChangeListener debugListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if(AppLogger.isDebugEnabled()==false) {
				// Debug logging stops by detaching on the first change seen after debugging is
				// turned off.
				EventWindowModel.this.removePropertyChangeListener(debugListener);
				return;
			}
			AppLogger.logDebug(EventWindowModel.this.getClass(), "EW_DEBUG Event window change (%s) from %s: %s".formatted(evt.getPropertyName(),AppLogger.callerLocation(Thread.currentThread().getStackTrace()),EventWindowModel.this.toString()));
			AppLogger.logDebug(EventWindowModel.this.getClass(), "Number of property listeners: "+(getPropertyChangeListeners().length+getVetoableChangeListeners().length));
			// Names in KNOWN_PROPERTIES are only logged. Any other name also produces a warning.
			if(KNOWN_PROPERTIES.contains(evt.getPropertyName()))
				return;
			AppLogger.logWarn(EventWindowModel.this.getClass(), "Unknown property '%s' fired from %s. ".formatted(evt.getPropertyName(),evt.getSource().getClass()));
		}
    };


    /**
     * Default constructor
     */
    public EventWindowModel() {
		this.addPropertyChangeListener(debugListener);
        // Ids count up from 0 across all models and appear only in toString, to tell instances
        // apart in logs.
        instanceId=INSTANCE_COUNTER.getAndAdd(1);
    	AppLogger.logDebug(getClass(), "Instantiated event window model: "+toString());
    }
    
    /**
     * @param startEpochMs start time of the region of interest (UTC epoch time in ms)
     * @param lengthMs length of the region of interest, in ms
     * @param eventId identifier of the event
     * @param onsetEpochMs Onset time of an event that this window was derived from.
     */
    public EventWindowModel(long startEpochMs, long lengthMs, String eventId, Long onsetEpochMs) {
    	this();
		// Fields are set directly, so no property change fires during construction.
		this.startEpochMs = startEpochMs;
		this.eventId=eventId;
		this.onsetEpochMs=onsetEpochMs;
		this.lengthMs=lengthMs;
    }
    
    /**
     * Constructor for shorthand parameters of an event window.
     *
     * @param startEpochMs start time of the region of interest (UTC epoch time in ms)
     * @param lengthMs length of the region of interest, in ms
     */
    public EventWindowModel(long startEpochMs, long lengthMs) {
    	this(startEpochMs,lengthMs,null,null);
    }

	@Override
    public final String toString() {
        // Length prints in seconds, so lengthMs 30000 shows as 30.00sec.
        String results = "EventWindowModel(%d): start=%s length=%.2fsec.".formatted(this.instanceId,TimeUtils.formatDateTimeMillis(startEpochMs),lengthMs/1000.0f);
		if(onsetEpochMs==null && eventId==null)
			return results;
        
        results+= "eventId=%s onsetTime=%s".formatted(eventId==null?"null":("'"+eventId+"'"), onsetEpochMs==null?"null":TimeUtils.formatDateTimeMillis(onsetEpochMs));
		return results;
    }
    
	/**
	 * Only the start time has a firing setter. Other fields change silently by direct assignment,
	 * or together through copyFrom.
	 */
	public final void setStartEpochMs(long epochMs){
    	long oldvalue = startEpochMs;
    	startEpochMs = epochMs;
    	firePropertyChange("startEpochMs",oldvalue, startEpochMs);
    }
    
	/**
	 * Fires all property changes at once, so only one event is seen. Remember
	 * to fire all properties even if they have changed. Otherwise the listener
	 * cannot be sure its values are current.
	 *
	 * @param newEventModel Source of the data.
     */
    public final void copyFrom(EventWindowModel newEventModel) {
		Object[]	oldValue = new Object[] {
                Long.valueOf(startEpochMs),
                onsetEpochMs,
				lengthMs, eventId
		};
		startEpochMs = newEventModel.startEpochMs;
		onsetEpochMs = newEventModel.onsetEpochMs;
		lengthMs = newEventModel.lengthMs;
		eventId = newEventModel.eventId;

		// Old and new values are fresh arrays in the order start, onset, length, id, sent under
		// the single name "all".
		firePropertyChange("all", oldValue, new Object[] {Long.valueOf(startEpochMs), onsetEpochMs, lengthMs, eventId});
    }
}
