/*
 * Runs a subclass's doCheck on a background thread and reports the result on the main thread
 * through a Handler. A non-null Exception means doCheck returned true; null means false. check
 * starts a run only when none is marked in progress, and cancel interrupts the run and drops the
 * listener. isChecking is cleared only by cancel, so after a run finishes, further calls to check
 * do nothing until cancel is called.
 */
package com.quavivia.client.security;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Checker implements Runnable {

	/**
	 * One static single-thread executor is shared by all Checker instances, so their checks queue
	 * up and run one at a time.
	 */
	private final static ExecutorService executor = Executors
			.newSingleThreadExecutor();
	private Future<?> future;
	private OnCheckCompleteListener onCheckCompleteListener;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (onCheckCompleteListener != null) {
				onCheckCompleteListener.onCheckComplete(getClass(),
						(Exception) msg.obj);
			}
		}
	};
	private AtomicBoolean isChecking = new AtomicBoolean(false);

	public void check(OnCheckCompleteListener onCheckCompleteListener) {
		if (isChecking.compareAndSet(false, true)) {
			this.onCheckCompleteListener = onCheckCompleteListener;
			this.future = executor.submit(this);
		}
	}

	public void cancel() {
		if (isChecking.compareAndSet(true, false)) {
			this.future.cancel(true);
			this.onCheckCompleteListener = null;
		}
	}

	protected void onComplete(Exception cause) {
		if (this.onCheckCompleteListener == null) {
			return;
		}
		handler.obtainMessage(0, cause).sendToTarget();
	}

	protected abstract boolean doCheck();

	@Override
	public final void run() {
		if (doCheck()) {
			onComplete(new Exception());
		} else {
			onComplete(null);
		}
	}

	public interface OnCheckCompleteListener {
		public void onCheckComplete(Class<?> checkerClass, Exception cause);
	}
}
