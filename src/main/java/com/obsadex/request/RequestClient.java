/*
 * Request client that stores the given listener in the inherited a_5 field and leaves the a(l)
 * step empty.
 */
package com.obsadex.request;

import android.content.Context;

import com.mobvista.msdk.base.common.net.l;

public final class RequestClient extends com.mobvista.msdk.base.common.net.a_2 {
	public RequestClient(Context context, com.mobvista.msdk.base.common.e.b listener) {
		super(context);
		this.a_5 = listener;
	}

	@Override
	protected final void a(l params) {
		
	}
}
