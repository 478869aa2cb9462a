package edu.pritadex.commons.swing;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Text field that validates the entered data automatically.
 * The javadocs of methods inherited from JTextField is not covered here.
 * 
 */
public final class ValidatingTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public ValidatingTextField() {
		
		// Validation runs 500 ms after the last edit, since each edit restarts this non-repeating
		// timer.
		this.revalidateTimer = new Timer(500, event -> {
			validateText();
		});
		
		this.revalidateTimer.setRepeats(false);
		
		this.changeListener = new DocumentChangeListener();
		
		// JTextField's constructor calls setDocument before changeListener is assigned, so the
		// first document gets its listener here.
		getDocument().addDocumentListener(this.changeListener);
		
		addActionListener(actionEvent -> {
			// On Enter a pending validation runs at once; without validation on typing, Enter is
			// the only trigger. Focus moves on either way.
			if (this.revalidateTimer.isRunning() || !this.validateOnType) {
				this.revalidateTimer.stop();
				validateText();
			}
			transferFocus();
		});
		
		// Captured once here; clearing an error restores this value, not a tooltip set later.
		this.defaultToolTip = super.getToolTipText();
	}
	
	public ValidatingTextField(Validator validator) {
		this();
		
		this.validator = validator;
	}
	
	public Validator validator = null;
	
	// the change listener must be stored as a similar change listener must be installed when switching documents (setDocument)
	private final DocumentChangeListener changeListener;
	
	private final Timer revalidateTimer;
	
	public boolean validateOnType = true;
	
	private String defaultToolTip = null;
	
	private boolean invalid = false;
	
	private Color errorColor = Color.red;
	
	private Color savedForeground = null;
	
	private boolean settingText = false;
	
	/**
	 * Set the text of the text field
	 * without activating the validation.
	 */
	public final void setTextQuietly(String text) {
		// Stopping first keeps a pending validation of the old text from firing.
		this.revalidateTimer.stop();
		try {
			// setText fires document events synchronously, and this flag makes scheduleValidation
			// ignore them; the finally clears it even if setText throws.
			this.settingText = true;
			setText(text);
		} finally {
			this.settingText = false;
		}
		showError((ValidationException) null);
	}
	
	@Override
	public final void setDocument(Document newDoc) {
		Document oldDoc = getDocument();
		
		if (oldDoc != null) 
			oldDoc.removeDocumentListener(this.changeListener);

		if(newDoc != null) 
			newDoc.addDocumentListener(this.changeListener);

		super.setDocument(newDoc);
	}
	
	private void validateText() {
		if(this.validator == null) {
			return;
		}
		
		try {
			this.validator.accept(getText());
			showError(null);
		} catch (ValidationException ex) {
			showError(ex);
		}
	}
	
	private void showError(ValidationException exception) {
		boolean isInvalid = exception != null;
		
		// The foreground is saved only on the change from valid to invalid, so a second error does
		// not save the error color.
		if(!this.invalid && isInvalid) {
			this.savedForeground = SwingUtil.getCustomForeground(this);
			setForeground(this.errorColor);
		}
		
		if(isInvalid) {
			setToolTipText(exception.getLocalizedMessage());
		} else {
			setToolTipText(this.defaultToolTip);
		}
		
		if(this.invalid && !isInvalid) {
			setForeground(this.savedForeground);
			// A null saved color means the look and feel's color was in use; updateUI reinstalls
			// it.
			if (this.savedForeground == null) {
				updateUI();
			}
		}
		
		this.invalid = isInvalid;
	}
	
	/**
	* Starts the revalidation timer.
	*/
	final void scheduleValidation() {
		if (this.settingText || !this.validateOnType) {
			return;
		}
		this.revalidateTimer.restart();
	}
	
	/**
	 * Sets the specified tooltip text. When tooltip text is set and not <code>null</code>
	 * the tooltip is shown immediately to avoid delay.
	 */
	@Override
	public final void setToolTipText(String text) {
		super.setToolTipText(text);
		
		// A synthetic mouse move makes the shared tooltip manager show the new text without its
		// usual delay, only while the mouse is over the field.
		if (text != null && getMousePosition() != null) {
			Point location = getMousePosition();
			MouseEvent evt2 = new MouseEvent(this, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, location.x, location.y, 0, false);
			ToolTipManager.sharedInstance().mouseMoved(evt2);
		}
	}
	
	// ===== Helper Classes =====
	
	/**
	* Function to test, whether the value represented by
	* a string is valid. If the string is valid,
	* nothing happens, otherwise an exception is thrown
	* which holds a message, describing the error.
	*/
	@FunctionalInterface
	public static interface Validator {
		/**
		* Validates the given string. If it is not valid,
		* an exception is thrown describing the problem
		* of the validation.
		*/
		void accept(String value) throws ValidationException;
	}
	
	/**
	* Exception thrown in the validator when the input has errors.
	*/
	public static final class ValidationException extends Exception {
		private static final long serialVersionUID = 1L;
		
		public ValidationException(String message) {
			super(message);
		}
		
		public ValidationException(String message, Throwable nested) {
			super(message, nested);
		}
	}
	
	final class DocumentChangeListener implements DocumentListener {
		
		private ValidatingTextField owner = null;
		
		DocumentChangeListener() { 
			this.owner = ValidatingTextField.this;
		}
		
		@Override
		public final void insertUpdate(DocumentEvent event) {
			this.owner.scheduleValidation();
		}

		@Override
		public final void removeUpdate(DocumentEvent event) {
			this.owner.scheduleValidation();
		}

		@Override
		public final void changedUpdate(DocumentEvent event) {
			this.owner.scheduleValidation();
		}
	}
}
