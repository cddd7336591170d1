package com.melvavan.team.controller.shopping_goods;

import android.os.Message;

/**
 * Idle timer.
 * Whenever the timer has not been reset for more than 4s,
 * message 1 is sent to the activity's handler.
 */
class IdleTimerThread extends Thread{
	final ShoppingMainActivity activity;
	private boolean running = true;							// Timing `killer`

	private long lastActivityTime = System.currentTimeMillis();	// Last operation time
	private long currentTime;								// Current time
	public IdleTimerThread(ShoppingMainActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * This method is call "outside" thread to reset this timer.
	 */
	public void resetIdleTimer(){
		lastActivityTime = System.currentTimeMillis();
	}
	
	/**
	 * This method is call "outside" thread to stop this timer.
	 */
	public void stopTimer(){
		running = false;
	}
	
	@Override
	public void run() {
		while(running){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentTime = System.currentTimeMillis();
			if (currentTime - lastActivityTime > 4000) {
				lastActivityTime = currentTime;
				Message msg = new Message();
				msg.what = 1;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
