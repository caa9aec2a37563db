/*
 * Animates a progress value on its own thread: run() adds speed to a counter every 25 ms and
 * pushes it to MyView.setProgress. It stops the climb at endAngle by setting speed to zero. pause,
 * resume and both restart overloads share the bytes array as a monitor, so a paused loop waits
 * until one of them notifies. Reaching 3600 ends the loop and calls complete() on the listener.
 */
package com.quavivia.client.view.ordermanager;

public class CPRunnable implements Runnable{
	
	public Thread t;
	private MyView view;
	/**
	 * Counter advanced by speed on each tick; the loop ends once it reaches 3600.
	 */
	private int startAngle;
	private int endAngle;
	boolean suspended;
	private int speed;
	private String proText;
	private CPListener listener;
	private int requestId;
	/**
	 * Serves only as the lock for the pause wait; its contents are never read.
	 */
	byte[] bytes = new byte[2];
	
	public CPRunnable(MyView view) {
		this.view = view;
		this.startAngle = 0;
		this.speed = 1;// 默认是最低速
		this.suspended = false;
		this.startAngle = 0;
		this.endAngle = 3600;
		this.proText = null;
	}

	public void setListener(CPListener listener){
		this.listener = listener;
	}
	
	/**
	 * Ignored while a thread exists. t is cleared when run() ends, and startAngle is not reset
	 * here.
	 */
	public void start(int requestId, int speed) {
		if (t == null) {
			this.requestId = requestId;
			this.speed = speed;
			t = new Thread(this);
			t.start();
		}
	}

	public void pause() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
		synchronized (bytes) {
			bytes.notify();
		}
	}

	public void destroy() {
		view.destroyView();
	}
	
	/**
	 * Stops the climb by setting the step to zero rather than blocking, so the loop keeps ticking
	 * every 25 ms without advancing.
	 */
	public void suspend(){
		speed = 0;
	}

	// 重新开始动画
	public void restart(int endAngle) {
		suspended = false;
		this.endAngle = endAngle;
		synchronized (bytes) {
			bytes.notify();
		}
	}
	
	// 重新开始动画
	public void restart(int endAngle,int speed) {
		this.endAngle = endAngle;
		this.speed = speed;
		synchronized (bytes) {
			bytes.notify();
		}
	}

	// 实现执行逻辑
	@Override
	public void run() {
		try {
			while (startAngle < 3600) {
				startAngle += speed;
				view.setProgress(startAngle);
				Thread.sleep(25);
				// Example: with speed 10 and endAngle 1800, the counter reaches 1800 after 180
				// ticks. Speed then becomes 0, and the value holds until a restart changes
				// endAngle or speed.
				if (startAngle >= endAngle) {
					if (startAngle >= 3600)
						break;
					else
						suspend();
				}
				synchronized (bytes) {
					while (suspended) {
						bytes.wait();
					}
				}
				if (startAngle >= 3600)
					break;
			}
			listener.complete();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		t = null;

	}
	
	
	public interface CPListener{
		public void complete();
	}

	
	
}
