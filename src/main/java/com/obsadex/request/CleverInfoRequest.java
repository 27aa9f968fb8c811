/*
 * Sends the clever info query to the setting endpoint. requestCleverInfo stores its arguments and
 * runs loadCallback on the task loader. The callback builds a one-element JSON array, adds it with
 * the common fields and is_clever to a fresh parameter set, encodes that with StringCodec and
 * wraps the result as the single p entry of extraParams. On completion code a_2.e, a settingWhat
 * message makes mainHandler post extraParams with callback, so setCallback must come before that,
 * or callback is null when passed on.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.core.AlphabManager;
import com.obsadex.util.StringCodec;
import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.base.common.net.l;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CleverInfoRequest extends BaseRequest {

	private List<String> userLabels;
	private String productId;
	private String value;
	private l cleverParams = new l();
	private String keywords;
	private String filterLabels;

	public CleverInfoRequest(Context context) {
		super(context);
	}

	public final void setCallback(TimedResponseHandler callBack) {
		this.callback = callBack;
	}

	/**
	 * Each call overwrites the stored arguments, which loadCallback reads only when it runs.
	 */
	public final void requestCleverInfo(String pid, String value, List<String> ul, String kw, String fl) {
		this.productId = pid;
		this.value = value;
		this.userLabels = ul;
		this.keywords = kw;
		this.filterLabels = fl;
		AlphabManager.getInstance(context).getTaskLoader().a(loadCallback, new com.mobvista.msdk.base.common.e.a.b() {
			@Override
			public void a(int code) {
				if (code == com.mobvista.msdk.base.common.e.a.a_2.e) {
					if (context == null) {
						return;
					}
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(settingWhat);
					}
				}
			}
		});
	}

	private com.mobvista.msdk.base.common.e.a loadCallback = new com.mobvista.msdk.base.common.e.a() {
		
		@Override
		public void a() {
			try {
				String pid = productId;
				String v = value;
				List<String> ul = userLabels;
				String kw = keywords;
				String fl = filterLabels;
				// Null or empty pid and v become "", so those keys are always present. kw and fl
				// are put as given, and JSONObject.put leaves a key out for null. Example: pid
				// "42", v null, ul ["a"], kw "k", fl null give
				// [{"p":"42","v":"","ul":["a"],"kw":"k"}].
				if (TextUtils.isEmpty(v)) {
					v = "";
				}
				if (TextUtils.isEmpty(pid)) {
					pid = "";
				}
				JSONArray array = new JSONArray();
				JSONObject object = new JSONObject();
				try {
					object.put("p", pid);
					object.put("v", v);
					JSONArray ula = new JSONArray();
					// A null ul leaves the ul array empty.
					if (ul != null && ul.size() >= 0) {
						int size = ul.size();
						for (int i = 0; i < size; i++) {
							ula.put(ul.get(i));
						}
					}
					object.put("ul", ula);
					object.put("kw", kw);
					object.put("fl", fl);
				} catch (Throwable e) {
					if (MobVistaConstans.DEBUG) {
						e.printStackTrace();
					}
				}
				array.put(object);
				String value = com.mobvista.msdk.base.utils.a.b(array.toString());
				// A fresh set on each run, so nothing carries over from an earlier call.
				cleverParams = new l();
				if (cleverParams != null && context != null) {
					cleverParams.a("clever", value);
				}
				addCommonParams(cleverParams);
			} catch (Throwable e) {
				if (MobVistaConstans.DEBUG) {
					e.printStackTrace();
				}
			}
			String encryptValue = "";
			if (cleverParams != null) {
				encryptValue = StringCodec.encode(cleverParams.b());
			}
			// Replaced on every run; p holds whatever StringCodec.encode returned.
			extraParams = new l();
			extraParams.a("p", encryptValue);
		}

		@Override
		public void b() {
		}
	};

	@Override
	protected final void addCommonParams(l params) {
		super.addCommonParams(params);
		params.a("is_clever",
				com.mobvista.msdk.base.common.a_2.r);
	}
}
