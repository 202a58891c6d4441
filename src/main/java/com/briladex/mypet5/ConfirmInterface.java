/*
 * Callbacks for a yes/no dialog; confirm runs the pressed button's callback on the UI thread.
 */
package com.briladex.mypet5;

public interface ConfirmInterface {
	
	public void yes();
	public void no();
	
}
