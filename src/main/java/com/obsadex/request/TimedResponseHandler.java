/*
 * a() records its call time in startTime; the other two callbacks are final and empty.
 */
package com.obsadex.request;

public abstract class TimedResponseHandler extends JsonResponseHandler {

	private long startTime;

	@Override
	public final void a() {
		super.a();
		startTime = System.currentTimeMillis();
	}

	@Override
	public final void a(Object response) {
	}

	@Override
	public final void a(int statusCode) {
	}
}
