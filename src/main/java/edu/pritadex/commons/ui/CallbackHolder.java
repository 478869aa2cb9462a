package edu.pritadex.commons.ui;

/**
 * Eagerly created singleton; the public callback field starts null and any caller may replace it.
 */
public final class CallbackHolder
{
	/**
	 * The instance constructor 
	 */
	private CallbackHolder()
	{
	}

	/**
	 * The one single instance
	 */
	private static final CallbackHolder INSTANCE = new CallbackHolder();
	
	/**
	 * Returns the instance
	 * @return the instance
	 */
	public static CallbackHolder getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * The callback
	 */
	public Runnable callback = null;
}
