/*
 * Builds the campaign lookup URL from a list of ids and sends it. requestCampaigns stores the ids
 * and the tag, then runs loadCallback on the task loader. That callback turns the ids into a JSON
 * array, adds it with the common fields to params, encodes everything with StringCodec and stores
 * the result in url as the p query value. When the loader reports completion code a_2.e, a
 * campaignWhat message makes mainHandler send url from the main thread.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.UrlConfig;
import com.obsadex.core.AlphabManager;
import com.obsadex.util.StringCodec;
import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.base.common.net.l;
import com.mobvista.msdk.base.utils.h;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CampaignRequest extends BaseRequest {

	private String cleverType = "1";
	private String sourceTag;
	private List<String> campaignIds;
	private String packageName;
	private int cleverUpdate = 0;
	private String logTag = "ReqCampaignManager";

	public CampaignRequest(Context context) {
		super(context);
		// params is created once here and shared by every requestCampaigns call on this instance.
		params = new l();
	}

	/**
	 * With "2" the first id is a package name whose installer source is sent as well.
	 */
	public final void setCleverType(String cleverType) {
		this.cleverType = cleverType;
	}

	public final void setCleverUpdate(int cleverUpdate) {
		this.cleverUpdate = cleverUpdate;
	}

	/**
	 * Null ids do nothing. A new call overwrites campaignIds and sourceTag, which loadCallback
	 * reads only when it runs.
	 */
	public final void requestCampaigns(List<String> ids, String sourceTag) {
		if (ids == null) {
			return;
		}
		campaignIds = ids;
		this.sourceTag = sourceTag;
		if (loadCallback != null) {
			AlphabManager.getInstance(context).getTaskLoader().a(loadCallback, new com.mobvista.msdk.base.common.e.a.b() {

				@Override
				public void a(int code) {
					// Only this completion code triggers the send; any other code leaves the
					// request unsent.
					if (code == com.mobvista.msdk.base.common.e.a.a_2.e) {

						if (context == null) {
							return;
						}
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(campaignWhat);
						}
					}
				}
			});
		}
	}

	private com.mobvista.msdk.base.common.e.a loadCallback = new com.mobvista.msdk.base.common.e.a() {

		@Override
		public void a() {
			try {
				List<String> ids = campaignIds;
				if (ids != null && ids.size() != 0) {
					if (!TextUtils.isEmpty(sourceTag)) {

					}

					// Each id becomes {"p": id, "v": ""}, so ids ["a","b"] give
					// [{"p":"a","v":""},{"p":"b","v":""}]. The array text goes through
					// com.mobvista.msdk.base.utils.a.b before it is added as clever.
					JSONArray array = new JSONArray();
					int size = ids.size();
					if (cleverType.equals("2")) {
						// Stored for addCommonParams, which runs a few lines below and needs it
						// for pkg_source.
						packageName = ids.get(0);
					}
					for (int i = 0; i < size; i++) {
						JSONObject object = new JSONObject();
						object.put("p", ids.get(i));
						object.put("v", "");
						array.put(object);
					}
					String value = com.mobvista.msdk.base.utils.a.b(array.toString());
					if (params != null && context != null) {
						params.a(
								"clever",
								value);
						addCommonParams(params);
					}
				}
			} catch (Throwable e) {
				// Failures are printed only in debug builds, and the URL is still built from
				// whatever params holds.
				if (MobVistaConstans.DEBUG) {
					e.printStackTrace();
				}
			}
			String encodeParams = "";
			if (params != null) {
				encodeParams = StringCodec.encode(params.b());
			}
			// When encoding yields an empty string, url keeps its previous value.
			if (!TextUtils.isEmpty(encodeParams)) {
				url = UrlConfig.campaignUrl + "?p=" + encodeParams;
			}
		}

		@Override
		public void b() {
		}
	};

	@Override
	protected final void addCommonParams(l params) {
		super.addCommonParams(params);
		params.a("clever_type", cleverType);
		params.a("ad_num", "1");
		params.a("tnum", "0");
		params.a("only_impression", "1");
		params.a("ping_mode", "1");
		params.a("offset", "0");
		h.a(logTag, "cleverTypeUpValue:" + cleverUpdate);
		params.a("clever_update", "" + cleverUpdate);
		if (cleverType.equals("2")) {
			params.a("pkg_source",
					resolvePackageSource(packageName));
		}
	}

	/**
	 * Asks PackageManager which app installed the package. It returns "unknow" for an empty name
	 * or when the lookup throws, as it does for a package that is not installed; the platform call
	 * may also return null when no installer is recorded.
	 */
	private String resolvePackageSource(String packageName) {
		String source = "unknow";
		try {
			if (!TextUtils.isEmpty(packageName)) {
				source = context.getPackageManager()
						.getInstallerPackageName(packageName);
				h.a(logTag, "PKGSource:" + source);
			} else {
				source = "unknow";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}
}
