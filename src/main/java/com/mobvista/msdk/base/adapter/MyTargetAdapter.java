/*
 * Adapts native promo ads from the myTarget library into CampaignEx objects for the SDK. init
 * checks that two myTarget classes resolve, creates the inner listener, and stores the context and
 * a placement id that loadAd parses as an integer slot. loadAd creates a NativePromoAd for that
 * slot and starts loading it. The inner listener's onLoad rejects incomplete banners, builds one
 * CampaignEx and delivers it as a list or a single Frame according to adType, while onNoAd and
 * onClick forward errors and clicks. registerView and the three-argument unregisterView bind and
 * release the ad stored on a campaign.
 */
package com.mobvista.msdk.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.mobvista.msdk.base.common.report.AdLoadTracker;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.base.utils.BitmapUtils;
import com.mobvista.msdk.base.utils.LogUtil;
import com.mobvista.msdk.out.Adapter;
import com.mobvista.msdk.out.AdapterListener;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

import ru.mail.android.mytarget.nativeads.NativePromoAd;
import ru.mail.android.mytarget.nativeads.banners.NativePromoBanner;
import ru.mail.android.mytarget.nativeads.views.ContentStreamAdView;

public class MyTargetAdapter implements Adapter {
    public static final String TAG = MyTargetAdapter.class.getSimpleName();

    /**
     * Recorded by loadAd only when a tracker is attached; onLoad turns it into the elapsed load
     * time it reports.
     */
    private long startTime;

    private AdapterListener listener;
    /**
     * Set by registerView and unregisterView, not by onLoad. onClick reports this field, so a
     * click names the campaign most recently registered.
     */
    private CampaignEx campaign;
    private NativePromoAd nativePromoAd;

    private MyTagerPromadListener adListener;

    private Context context;
    private String placementId;
    /**
     * 0 selects onAdLoaded and 1 selects a single Frame; any other value delivers nothing. Left at
     * its default of 0, it selects the list path.
     */
    private int adType;
    public List<CampaignEx> campaigns;

    private AdLoadTracker callback;

    public final void setCallback(AdLoadTracker cb) {
        this.callback = cb;
    }

    @Override
    public boolean init(Object... obj) {
        if (!isMyTargetAvailable()) {
            LogUtil.warn(TAG, "Try to load ad mytarget server not found.");
            return false;
        }

        try {
            // The listener is created before the casts, so adListener exists even when the
            // argument reads then fail.
            adListener = new MyTagerPromadListener();
            context = (Context) obj[0];
            // Only two positions are read; a missing element or a non-String id throws, and init
            // returns false.
            placementId = (String) obj[1];
        } catch (Exception e) {
            return false;
        }
        return !TextUtils.isEmpty(placementId);
    }

    /**
     * Checks whether the MyTarget SDK classes are present.
     */
    private static boolean isMyTargetAvailable() {
        try {
            Class.forName("ru.mail.android.mytarget.nativeads.NativePromoAd");
            Class.forName("ru.mail.android.mytarget.nativeads.views.ContentStreamAdView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads a MyTarget native promo ad.
     */
    @Override
    public boolean loadAd(AdapterListener listener) {
        this.listener = listener;

        try {
            LogUtil.debug("mytarada", "====mytarget---try+mytarada");
            // The class check is repeated so loadAd fails with an error and returns false even
            // without a successful init.
            Class.forName("ru.mail.android.mytarget.nativeads.NativePromoAd");
            Class.forName("ru.mail.android.mytarget.nativeads.views.ContentStreamAdView");
            LogUtil.debug("mytarada", "====mytarget+++try+mytarada");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.debug("mytarada", "====mytarget---catch+mytarada");
            if (this.listener != null) {
                this.listener.onError("ClassNotFound: added to your project?");
            }
            return false;
        }

        LogUtil.debug("mytarada", "====mytarget+mytarada");
        // Nothing catches this parse, so a null or non-numeric placement id such as "abc" throws
        // NumberFormatException out of loadAd.
        int slot = Integer.parseInt(placementId);
        nativePromoAd = new NativePromoAd(slot, context);
        // Images are requested together with the ad, which is what onLoad relies on when it
        // converts the image and icon bitmaps to drawables.
        nativePromoAd.setAutoLoadImages(true);
        if (callback != null) {
            startTime = System.currentTimeMillis();
            // Status 1 is set up front here; onLoad then adds only the load time before reporting.
            callback.setStatus(1);
            callback.setAdType(7);
        }
        nativePromoAd.load();
        nativePromoAd.setListener(adListener);
        LogUtil.debug("mytarada", "====mytarget+========mytarada");
        return true;
    }


    public final AdapterListener getListener() {
        return listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    @Override
    public void registerView(Campaign campaign, View v) {
        // Does nothing when the library is absent or the stored native object is not a
        // NativePromoAd.
        if (isMyTargetAvailable()) {
            this.campaign = (CampaignEx) campaign;
            if (this.campaign.getNativead() instanceof NativePromoAd) {
                NativePromoAd nativePromoAd = (NativePromoAd) this.campaign.getNativead();
                if (v instanceof ContentStreamAdView) {
                    // Binding takes effect only for a ContentStreamAdView; any other view type is
                    // ignored.
                    nativePromoAd.registerView((ContentStreamAdView) v);
                }
            }
        }
    }

    @Override
    public void registerView(Campaign campaign, View v, List<View> views) {
        // Delegates to the two-argument overload; the extra views list is ignored.
        registerView(campaign, v);
    }

    @Override
    public void unregisterView(Campaign campaign,View v,List<View> views){
        if(isMyTargetAvailable()){
            this.campaign = (CampaignEx)campaign;
            if(this.campaign.getNativead() instanceof NativePromoAd){
                NativePromoAd nativePromoAd = (NativePromoAd)this.campaign.getNativead();
                // Releases whatever view the stored ad was registered with; the view arguments are
                // not used.
                nativePromoAd.unregisterView();
            }
        }
    }

    /**
     * This overload does nothing, so callers must use the three-argument form to release a view.
     */
    @Override
    public void unregisterView(Campaign campaign,View v){

    }

    class MyTagerPromadListener implements NativePromoAd.NativePromoAdListener {

        @Override
        public void onLoad(NativePromoAd ad) {
            // A null ad produces no callback at all.
            if (ad != null) {

                if (callback != null) {
                    callback.setLoadTime(System.currentTimeMillis() - startTime + "");
                    callback.report();
                }

                CampaignEx campaignEx = new CampaignEx();

                NativePromoBanner bannerData = (NativePromoBanner) ad.getBanner();

                // All seven values must be present. If one is missing, for example the
                // call-to-action text, delivery stops with onError even though the tracker has
                // already been sent its report.
                if (bannerData.getImage() == null || bannerData.getImage().getUrl() == null
                        || bannerData.getIcon() == null || bannerData.getIcon().getUrl() == null
                        || bannerData.getTitle() == null || bannerData.getDescription() == null
                        || bannerData.getCtaText() == null) {
                    if (null != getListener())
                        getListener().onError("MyTarget data is err");
                    return;
                }


                String imageUrl = bannerData.getImage().getUrl();
                String iconUrl = bannerData.getIcon().getUrl();
                String appTitle = bannerData.getTitle();
                String appDesc = bannerData.getDescription();
                String adCall = bannerData.getCtaText();
                float rating = bannerData.getRating();

                List<Campaign> campaignExes = new ArrayList<Campaign>();
                campaigns = new ArrayList<CampaignEx>();


                CampaignEx campaignEx1 = new CampaignEx();
                campaignEx1.setImageUrl(imageUrl);
                campaignEx1.setIconUrl(iconUrl);
                campaignEx1.setAppName(appTitle);
                campaignEx1.setAppDesc(appDesc);
                campaignEx1.setType(7);
                campaignEx1.setNativead(ad);
                campaignEx1.setTemplate(2);
                campaignEx1.setRating(rating);
                campaignEx1.setAdCall(adCall);

                // The drawables are attached only when conversion returns non-null; the URL fields
                // are set either way.
                Drawable drawableBig = BitmapUtils.toDrawable(bannerData.getImage().getBitmap());
                Drawable drawableIcon = BitmapUtils.toDrawable(bannerData.getIcon().getBitmap());

                if (drawableBig != null) {
                    campaignEx1.setBigDrawable(drawableBig);
                }
                if (drawableIcon != null) {
                    campaignEx1.setIconDrawable(drawableIcon);
                }

                campaigns.add(campaignEx1);

                campaignExes.add(campaignEx1);


                // Exactly one delivery path runs, and the Frame sent for value 1 carries template
                // 2.
                if (null != getListener() && adType == 0) {
                    getListener().onAdLoaded(campaignExes);
                } else if (null != getListener() && adType == 1) {
                    Frame frame = new Frame();
                    frame.setCampaigns(campaigns);
                    frame.setTemplate(2);
                    List<Frame> frames = new ArrayList<Frame>();
                    frames.add(frame);
                    getListener().onFrameAdLoaded(frames);
                }

            }
        }

        @Override
        public void onNoAd(String reason, NativePromoAd ad) {
            // Only the library's reason text is passed on, prefixed with "mytarget load error
            // msg:".
            if (null != getListener()) {
                getListener().onError("mytarget load error msg:" + reason);
            }
        }

        @Override
        public void onClick(NativePromoAd ad) {
            // Reports the campaign field, which is null if no view was registered before the
            // click.
            if (null != getListener())
                getListener().onAdClicked(campaign);
        }

    }


}
