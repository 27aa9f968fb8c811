/*
 * Turns an HTTP response body into a JSONObject by decoding it with StringCodec first. b hands the
 * entity to parseEntity, which calls a, logs any exception and returns null. a returns null for an
 * empty or one-character body and for any decoding or parsing failure. On failure it logs the
 * decoded text, which is still empty if decoding itself failed.
 */
package com.obsadex.request;

import android.text.TextUtils;

import com.obsadex.util.StringCodec;
import com.mobvista.msdk.base.utils.h;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends com.mobvista.msdk.base.common.net.d<JSONObject> {

	@Override
	public final Object b(HttpEntity entity) {
		return parseEntity(entity);
	}
	 
	private JSONObject parseEntity(HttpEntity entity) {
		try {
			return a(entity);
		} catch (Exception e) {
			h.a("JSONObjectResponseHandler", e);
		}
		return null;
	}

	@Override
	protected final JSONObject a(HttpEntity entity) {
		String jsStr = "";
		try {
			String raw = c(entity);
			if (!TextUtils.isEmpty(raw)) {
				if (raw.length() > 1) {
					jsStr = StringCodec.decode(raw);
					return new JSONObject(jsStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			h.d("JSONObjectResponseHandler", "wrong json  : " + jsStr);
		} catch (Throwable t) {
			t.printStackTrace();
			h.d("JSONObjectResponseHandler", "wrong json : " + jsStr);
		}
		return null;
	}

}
