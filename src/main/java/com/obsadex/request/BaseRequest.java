/*
 * Shared base for the two request types. Subclasses build parameters on a task loader, then send
 * an empty message whose what code picks the branch in mainHandler. campaignWhat (0) sends url,
 * which CampaignRequest fills in, with a new l() and a handler whose response callbacks are empty.
 * settingWhat (1) sends extraParams and callback, which CleverInfoRequest fills in, to
 * UrlConfig.settingUrl. addCommonParams adds the app, device and network fields, and each subclass
 * extends it.
 */
package com.obsadex.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obsadex.UrlConfig;
import com.obsadex.core.AlphabManager;
import com.mobvista.msdk.base.common.net.l;
import com.mobvista.msdk.base.utils.CommonMD5;
import com.mobvista.msdk.base.utils.h;

public abstract class BaseRequest {

	protected Context context;
	protected l params;
	protected l extraParams;
	protected TimedResponseHandler callback;
	protected String url;
	protected int campaignWhat = 0;
	protected int settingWhat = 1;
	/**
	 * Bound to the main looper, so both requests are issued from the UI thread, whichever thread
	 * sent the message.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == campaignWhat) {
				if (context == null) {
					return;
				}
				RequestClient client = new RequestClient(context, AlphabManager.getInstance(context).getRequestExecutor()
						.a());
				// url stays null until CampaignRequest builds it, and nothing is sent while it is
				// null or empty.
				if (!(TextUtils.isEmpty(url))) {
					client.a(url, new l(), new TimedResponseHandler() {
					});
				}
			} else if (msg.what == settingWhat) {
				RequestClient client = new RequestClient(context, AlphabManager.getInstance(context).getRequestExecutor()
						.a());
				h.a("AlphabReqImpl", "setting  is request");
				client.b(UrlConfig.settingUrl, extraParams, callback);
			}
		}
	};

	public BaseRequest(Context context) {
		this.context = context;
	}

	/**
	 * Subclasses call this first and then add their own fields. sign is the MD5 of the app_id
	 * value joined with a second value from the same source. Numeric values are turned into
	 * strings by prefixing "", and screen_size joins two values with "x", so 1080 and 1920 give
	 * "1080x1920".
	 */
	protected void addCommonParams(l params) {
		params.a("app_id", com.mobvista.msdk.base.b.a.d().k());
		params.a(
				"sign",
				CommonMD5.getMD5(com.mobvista.msdk.base.b.a.d().k()
						+ com.mobvista.msdk.base.b.a.d().l()));
		params.a("platform", "1");
		params.a("os_version", Build.VERSION.RELEASE);
		params.a("package_name",
				com.mobvista.msdk.base.utils.c.l(context));
		params.a("app_version_name",
				com.mobvista.msdk.base.utils.c.i(context));
		params.a("app_version_code",
				"" + com.mobvista.msdk.base.utils.c.h(context));

		params.a("orientation", ""
				+ com.mobvista.msdk.base.utils.c.f(context));
		params.a("model", com.mobvista.msdk.base.utils.c.c());
		params.a("brand", com.mobvista.msdk.base.utils.c.e());
		params.a("gaid", com.mobvista.msdk.base.utils.c.k());
		params.a("mnc", com.mobvista.msdk.base.utils.c.b());
		params.a("mcc", com.mobvista.msdk.base.utils.c.a());
		params.a("network_type",
				"" + com.mobvista.msdk.base.utils.c.n(context));
		params.a("language", com.mobvista.msdk.base.utils.c.e(context));
		params.a("timezone", com.mobvista.msdk.base.utils.c.h());
		params.a("useragent", com.mobvista.msdk.base.utils.c.f());
		params.a("sdk_version", "MAL_8.9.3");
		params.a("gp_version", com.mobvista.msdk.base.utils.c.o(context));
		params.a("screen_size", com.mobvista.msdk.base.utils.c.j(context)
				+ "x" + com.mobvista.msdk.base.utils.c.k(context));
		com.mobvista.msdk.base.common.net.a.d.a(params);
	}
}
