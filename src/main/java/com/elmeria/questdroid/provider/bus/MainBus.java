package com.elmeria.questdroid.provider.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Bus whose post() may be called from any thread, while delivery stays on the main thread.
 */
public class MainBus extends Bus {

	/**
	 * Bound to the main looper once, at construction, whatever thread builds the bus.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// Delivers on the main thread; calls from other threads are re-posted there.
	@Override
	public void post(final Object event) {
		
		// Already on the main thread: delivered synchronously before post() returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {	 
			// Off the main thread the event is queued. It is delivered after this call returns, in
			// posting order.
			mainHandler.post(new Runnable() {
				MainBus bus = MainBus.this;
				@Override
				public void run() {
					// Runs on the main thread, so the looper check passes and delivery happens
					// directly.
					bus.post(event);
				}
			});
		}
	}
    
}
