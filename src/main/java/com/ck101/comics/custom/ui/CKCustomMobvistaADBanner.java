/*
 * Shows one native ad from the Mobvista SDK in a layout with an icon, a title, a description and a
 * call to action. Nothing happens until loadAd, which stores the unit id, inflates the layout,
 * asks the SDK to preload one ad and then starts a native request. That request's listener binds
 * the first returned campaign and preloads again. bindCampaign registers the root layout with the
 * handler so the SDK can track impressions and clicks for that campaign.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CKCustomMobvistaADBanner extends RelativeLayout {

    private RelativeLayout rootLayout;
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    private MvNativeHandler nativeHandler;
    private String unitId;

    public CKCustomMobvistaADBanner(Context context) {
        super(context);
    }
    public CKCustomMobvistaADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CKCustomMobvistaADBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(String unitId) {
        // unitId must be set first, since preloadAd inside initViews reads it.
        this.unitId = unitId;
        // Each call inflates the layout into this view again, adding another copy of its children.
        initViews();
        requestNativeAd();
    }

    private void initViews() {
        inflate(getContext(),R.layout.layout_mobvista_ad_banner,this);
        rootLayout = (RelativeLayout) findViewById(R.id.mobvista_banner_rl_root);
        iconView = (SimpleDraweeView) findViewById(R.id.mobvista_banner_iv_icon);
        titleView = (TextView) findViewById(R.id.mobvista_banner_tv_title);
        descView = (TextView) findViewById(R.id.mobvista_banner_tv_app_desc);
        ctaView = (TextView) findViewById(R.id.mobvista_banner_tv_cta);
        preloadAd();
    }

    /**
     * Single Template load
     */
    private void requestNativeAd() {

        Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitId);

        // Kept in a field because bindCampaign later registers views with this same handler.
        nativeHandler = new MvNativeHandler(properties, getContext());


        nativeHandler.addTemplate(new NativeListener.Template(3, 10));
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int type) {
                // Binding runs before the next preload, so the shown ad is set up before another
                // is fetched.
                bindCampaign(campaigns);
                preloadAd();
            }

            @Override
            public void onAdLoadError(String message) {
                Log.e("gw", "onAdLoadError:" + message);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Log.e("gw", "onAdClick");
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {

            }

            @Override
            public void onLoggingImpression(int adsourceType) {

            }
        });
        nativeHandler.load();
    }
    /**
     * This is public and can run before loadAd, in which case unit_id is null.
     */
    public void preloadAd() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", unitId);
        preloadMap.put("ad_num", 1);
        sdk.preload(preloadMap);
    }
    protected void bindCampaign(List<Campaign> campaigns) {
        // A null or empty list leaves the views unchanged, and only the first campaign is shown.
        if (campaigns != null && campaigns.size() > 0) {
            Campaign campaign = campaigns.get(0);

            // An empty icon URL keeps the current image.
            if (!TextUtils.isEmpty(campaign.getIconUrl()))
                iconView.setImageURI(ImageLoader.toUri(campaign.getIconUrl()));

             // Appending an empty string turns a null name or description into the text "null".
             titleView.setText(campaign.getAppName() + "");
            descView.setText(campaign.getAppDesc() + "");
            ctaView.setText(campaign.getAdCall());

            /**
             * Please report this impression
             */
            nativeHandler.registerView(rootLayout, campaign);
        }
    }
}
