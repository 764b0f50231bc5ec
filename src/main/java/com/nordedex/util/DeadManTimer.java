package com.nordedex.util;

import org.apache.log4j.Logger;

/**
 * Timer that interrupts a target thread or calls a callback after a timeout.
 *
 */
class DeadManTimer implements Runnable {
	/* Constant */
	private static final int MILLISECONDS_PER_SECOND = 1000;
	/* Target thread to check once the timeout has elapsed */
	private Thread myTarget;
	/* Time in Seconds. */
	private int myTimeOut;
	private TimerCallBack tcb = null;
	private Object timerCallBackData = null;        
	
  private final Logger logger = Logger.getLogger("com.nordedex.util.DeadManTimer");

	
	public DeadManTimer(Thread targetThread,int timeOut) {
		this.setTarget(targetThread);
		this.setTimeOut(timeOut);
	}

  /**
   * setTimerCallBack() runs first and fills the data with the callback, then the given data
   * replaces it. So the data passed in wins here, even when it is null.
   */
  public DeadManTimer(TimerCallBack cb, Object data,int timeOut) {
    this.setTimerCallBack(cb);
    this.setTimerCallBackData(data);
    this.setTimeOut(timeOut);
  }
	/**
	* Start the timeout thread ...
	*/
	public void start () {
		Thread t = new Thread(this);
		t.start();
	}

	/**
	* Sleep the deadman timeout period then call the callback or interrupt the target thread if it is still running.
	*/
	public void run() {
		boolean done = false;
		// An interrupt restarts the full sleep, so interrupting the timer thread cannot cancel or
		// shorten it.
		do {
			try {
				// Seconds are converted in int arithmetic. Timeouts above 2147483 seconds overflow
				// int and give a wrong delay or an exception from sleep().
				Thread.sleep(getTimeOut() * MILLISECONDS_PER_SECOND);
				done = true;
			} catch (InterruptedException ex) {
				done = false;
				final String uniqueMessage = "FAIL: Exception in run : ";
        String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
        this.logger.error(errorMessage);
			}
		} while (!done);
		//Now check if the target thread is still alive
		if (null == getTarget() || getTarget().isAlive()) {
      // With no target the callback fires unconditionally; with a target, only if it is still
      // alive. A callback, when set, is used instead of interrupting the target.
      if( null != tcb ) {
        tcb.timerCallBackMethod(timerCallBackData);
      } else if (null != getTarget()) {
					getTarget().interrupt();
			}
		}
	}

  /** 
   * @param target - the thread to be interrupted on timeout
   */
	public void setTarget(Thread target) {
		this.myTarget = target;
	}
  /** 
   * @return the thread to be interrupted on timeout, if any
   */
	public Thread getTarget() {
		return this.myTarget;
	}

  /** 
   * @param timeOut - how long to wait for, in seconds (at least 1)
   */
	public void setTimeOut(int timeOut) {
		// Zero and negative timeouts are raised to 1 second.
		if (timeOut < 1) {
			this.myTimeOut = 1;
		}
		else {
		  this.myTimeOut = timeOut;
		}
	}
	
  /** 
   * @return how long to wait for, in seconds
   */
	public int getTimeOut() {
		return myTimeOut;
	}
    
  /** 
   * @param timercb - the callback to call on timeout
   */
  public void setTimerCallBack(TimerCallBack timercb) {
    this.tcb = timercb;
    // Data not yet set defaults to the callback object itself.
    if( null == this.timerCallBackData ) {
      this.timerCallBackData = this.tcb;
    }
  }

  /** 
   * @return the callback to call on timeout
   */
  public TimerCallBack getTimerCallBack() { return this.tcb; }

  /** 
   * @param data - setter of the data
   */
  public void setTimerCallBackData(Object data) { this.timerCallBackData = data; }

  /** 
   * @return the data passed to the callback
   */
  public Object getTimerCallBackData() { return this.timerCallBackData; }

} // End of DeadManTimer class
