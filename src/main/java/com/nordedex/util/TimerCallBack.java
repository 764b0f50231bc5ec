/*
 * Declares one callback method that implementers supply, taking any Object argument.
 */
package com.nordedex.util;

public interface TimerCallBack {
	public void timerCallBackMethod (Object obj);
}
