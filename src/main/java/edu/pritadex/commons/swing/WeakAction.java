package edu.pritadex.commons.swing;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;

/**
 * Action that holds its target object only by a weak reference.
 * When triggered, the consumer is called with the referenced object
 * and the action event; once the object has been collected,
 * the action does nothing.
 */
public final class WeakAction <T> extends AbstractAction{

	/**
	* Universal version identifier for various Java implementations.
	* serialVersionUID is a universal version identifier for a Serializable class. 
	*/
	private static final long serialVersionUID = 1L;
	
	/**
	* Weak reference of the object holding the action.
	*/
	private WeakReference<T> reference;
	
	/**
	* Lambda function to be called when the action
	* was triggered.
	*/
	private BiConsumer<T, ActionEvent> consumer;
	
	private WeakActions<T> owner;
	
	/**
	* Create a weak action on the given object with the 
	* given identifier and an action listener that is
	* called on the action whose arguments are the
	* weakly referenced object and the action event.
	*/
	public WeakAction (WeakActions<T> owner, String actionName, WeakReference<T> reference, BiConsumer<T, ActionEvent> consumer) {
		// The reference is stored as given; the consumer must not capture the target itself, or
		// the target stays strongly reachable through this action.
		super(actionName);
		this.owner = owner;
		this.reference = reference;
		this.consumer = consumer;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		T p;
		// Reading the reference once into a local keeps the object reachable until the consumer
		// returns, so it cannot be collected between the check and the call.
		if ((p = this.reference.get()) == null) {
			return;
		}
		this.consumer.accept(p, event);
	}

}
