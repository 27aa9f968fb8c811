/*
 * Adapts native ads from the Google Mobile Ads library into the SDK's CampaignEx model. The caller
 * must run init first: it checks that two library classes resolve, then stores the context,
 * placement id, ad format and start-muted flag from its argument array. loadAd builds an AdLoader
 * with one listener per requested format. Each listener copies the loaded ad's fields into a new
 * CampaignEx, reports timing to the optional AdLoadTracker, and hands the result to the
 * AdapterListener either as a campaign list or wrapped in one Frame, depending on frameType.
 * registerView later binds the native ad object kept on the campaign to a matching ad view, and
 * the shared campaign field lets the open callback report a click on the most recently loaded
 * campaign.
 */
package com.mobvista.msdk.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mobvista.msdk.base.common.report.AdLoadTracker;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.base.utils.LogUtil;
import com.mobvista.msdk.out.Adapter;
import com.mobvista.msdk.out.AdapterListener;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Load google ad data.
 */
public class AdmobAdapter implements Adapter {

    /**
     * Log tag passed to LogUtil for this adapter's warnings and errors.
     */
    public static final String TAG = "a";
    /**
     * Recorded when loadAd starts, and only if a tracker is attached; each load callback subtracts
     * it from the current time and sends the tracker the elapsed milliseconds as a string.
     */
    private long startTime;
    private AdapterListener listener;
    /**
     * Overwritten by every load callback. onAdOpened reports whatever this holds at click time, so
     * with format "both" it is whichever ad arrived last.
     */
    private CampaignEx campaign;
    private AdLoader.Builder builder;
    private AdLoader adLoader;
    private boolean startMuted = false;

    private Context context;
    /**
     * Expected to be "both", "admob_type" or "admob_content". loadAd turns null or empty into
     * "both", and any other value registers no ad listener on the builder at all.
     */
    private String adFormat;
    private String placementId;
    /**
     * 0 delivers through onAdLoaded and 1 delivers a single Frame through onFrameAdLoaded; any
     * other value delivers nothing. Left at its default of 0, it selects the list path.
     */
    private int frameType;

    /**
     * Optional; when null, the callbacks skip all timing and status reporting.
     */
    private AdLoadTracker callback;
    /**
     * Replaced by a fresh list in every load callback, so it holds at most the latest campaign
     * rather than accumulating results.
     */
    public List<CampaignEx> campaigns;

    /**
     * Must be set before loadAd, because loadAd only records the start time and ad type when the
     * tracker is already present.
     */
    public final void setCallback(AdLoadTracker cb) {
        this.callback = cb;
    }

    /**
     * Required parameters:0: {@link android.content.Context}
     * 1: placementId
     * 2: template type(admob_content,admob_type,both)
     * 3: native ad option flag
     */
    @Override
    public boolean init(Object... obj) {
        // The availability check runs before any argument is cast, so a missing library returns
        // false without touching obj. An exception thrown by the check is also treated as
        // unavailable.
        try {
            if (!isGoogleAvailable()) {
                LogUtil.warn(TAG, "Try to load ad from \"google play service\" but google play service not found.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Arguments are read by position. Fewer than four elements, a wrong type, or a null at
        // index 3 (unboxing to boolean) throws, and init returns false.
        try {
            this.context = (Context) obj[0];
            this.placementId = (String) obj[1];
            this.adFormat = (String) obj[2];
            this.startMuted = (Boolean) obj[3];
        } catch (Exception e) {
            return false;
        }
        // Succeeds only with a non-empty placement id; for example, init(ctx, "", "both", false)
        // passes every cast but still returns false.
        return !TextUtils.isEmpty(placementId);
    }

    /**
     * Checks whether the google play service ad classes are present.
     */
    private static boolean isGoogleAvailable() {
        // Both names must resolve; if either is missing, the method returns false.
        try {
            Class.forName("com.google.android.gms.ads.b");
            Class.forName("com.google.android.gms.ads.b.k");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean loadAd(AdapterListener listener) {
        this.listener = listener;

        // Any exception while configuring or starting the load is logged and reported as an
        // onError, yet the method still falls through to return true.
        try {
            // Check class not found
            try {
                // The check is repeated so that loadAd fails with a descriptive error and returns
                // false even if init was skipped or its result ignored.
                Class.forName("com.google.android.gms.ads.b");
                Class.forName("com.google.android.gms.ads.b.k");
            } catch (ClassNotFoundException e) {
                if (this.listener != null) {
                    this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");
                }
                return false;
            }

            // Uses the context and placementId stored by init; both are still null if init never
            // got past its casts.
            builder = new AdLoader.Builder(context, placementId);

            if (TextUtils.isEmpty(adFormat)) {
                adFormat = "both";
            }
            // Ad type 6 matches the type given to every campaign built in the callbacks below.
            if (callback != null) {
                startTime = System.currentTimeMillis();
                callback.setAdType(6);
            }
            // With "both", install and content listeners are both registered, so whichever kind
            // the server returns is handled by its own callback.
            if ("both".equals(adFormat)) {
                // admob ad type + content ad type
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd googleAd) {
                        // A null ad only ends here when a listener exists to receive the error.
                        if (googleAd == null && null != getListener()) {
                            getListener().onError("admob data error.");
                            return;
                        }

                        if (callback != null) {
                            callback.setLoadTime(System.currentTimeMillis() - startTime + "");
                            callback.setStatus(1);
                            callback.report();
                        }

                        // Two lists hold the same campaign: the Campaign-typed one goes to
                        // onAdLoaded, and the CampaignEx-typed field goes into the Frame.
                        List<Campaign> loadedCampaigns = new ArrayList<Campaign>();
                        campaigns = new ArrayList<CampaignEx>();
                        campaign = new CampaignEx();
                        // Every nested accessor is null-checked before toString, so an absent
                        // value leaves the field null instead of throwing. The first list element
                        // is used only when the list is non-empty and that element is non-null.
                        campaign.setImageUrl(googleAd.c() == null || googleAd.c().size() == 0 || googleAd.c().get(0) == null || googleAd.c().get(0).b() == null ? null : googleAd.c().get(0).b().toString());
                        campaign.setAdCall(googleAd.f() == null ? null : googleAd.f().toString());
                        campaign.setIconUrl(googleAd.e() == null || googleAd.e().b() == null ? null : googleAd.e().b().toString());
                        if (googleAd.e() != null && googleAd.e().a() != null) {
                            campaign.setIconDrawable(googleAd.e().a());
                        }
                        if (googleAd.c() != null && googleAd.c().size() > 0 && googleAd.c().get(0) != null && googleAd.c().get(0).a() != null) {
                            campaign.setBigDrawable(googleAd.c().get(0).a());
                        }
                        campaign.setAppName(googleAd.b() == null ? null : googleAd.b().toString());
                        campaign.setAppDesc(googleAd.d() == null ? null : googleAd.d().toString());
                        campaign.setType(6);
                        // The native ad object stored here is what registerView reads back to bind
                        // the ad to a view.
                        campaign.setNativead(googleAd);
                        campaign.setRating(googleAd.g());
                        campaign.setTemplate(2);
                        campaigns.add(campaign);
                        // This subtype routes the campaign to the NativeAppInstallAdView branch of
                        // registerView.
                        campaign.setSubType("admob_type");

                        loadedCampaigns.add(campaign);
                        // Exactly one delivery path runs, chosen by frameType; the Frame built for
                        // value 1 carries template 2, like the campaign.
                        if (null != getListener() && frameType == 0) {
                            getListener().onAdLoaded(loadedCampaigns);
                        } else if (null != getListener() && frameType == 1) {
                            Frame frame = new Frame();
                            frame.setCampaigns(campaigns);
                            frame.setTemplate(2);
                            List<Frame> frames = new ArrayList<Frame>();
                            frames.add(frame);
                            getListener().onFrameAdLoaded(frames);
                        }
                    }
                });
                // Registered in addition to the install listener, so content ads under "both"
                // build their campaign the same way but with subtype "admob_content".
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                    @Override
                    public void onContentAdLoaded(NativeContentAd admobContent) {
                        if (admobContent == null && null != getListener()) {
                            getListener().onError("admob data error.");
                            return;
                        }
                        if (callback != null) {
                            callback.setLoadTime(System.currentTimeMillis() - startTime + "");
                            callback.setStatus(1);
                            callback.report();
                        }

                        List<Campaign> loadedCampaigns = new ArrayList<Campaign>();
                        campaigns = new ArrayList<CampaignEx>();
                        campaign = new CampaignEx();
                        // Only the text and URL fields are guarded, so an exception from any of
                        // them leaves the later ones unset but still lets the campaign be
                        // delivered.
                        try {
                            campaign.setAdCall(admobContent.f() == null ? null : admobContent.f().toString());
                            campaign.setIconUrl(admobContent.e() == null || admobContent.e().b() == null ? null : admobContent.e().b().toString());
                            campaign.setAppName(admobContent.b() == null ? null : admobContent.b().toString());
                            campaign.setAppDesc(admobContent.d() == null ? null : admobContent.d().toString());
                            campaign.setImageUrl(admobContent.c() == null || admobContent.c().size() == 0 || admobContent.c().get(0) == null || admobContent.c().get(0).b() == null ? null : admobContent.c().get(0).b().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (admobContent.e() != null && admobContent.e().a() != null) {
                            campaign.setIconDrawable(admobContent.e().a());
                        }
                        if (admobContent.c() != null && admobContent.c().size() > 0 && admobContent.c().get(0).a() != null) {
                            campaign.setBigDrawable(admobContent.c().get(0).a());
                        }
                        campaign.setType(6);
                        campaign.setTemplate(2);
                        campaign.setNativead(admobContent);
                        campaigns.add(campaign);
                        // This subtype routes the campaign to the NativeContentAdView branch of
                        // registerView.
                        campaign.setSubType("admob_content");


                        loadedCampaigns.add(campaign);
                        if (null != getListener() && frameType == 0) {
                            getListener().onAdLoaded(loadedCampaigns);
                        } else if (null != getListener() && frameType == 1) {
                            Frame frame = new Frame();
                            frame.setCampaigns(campaigns);
                            List<Frame> frames = new ArrayList<Frame>();
                            frames.add(frame);
                            getListener().onFrameAdLoaded(frames);
                        }
                    }
                });

            } else if ("admob_type".equals(adFormat)) {
                // admob ad type
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd googleAd) {
                        // The install-only format uses the same field mapping as the install
                        // listener under "both"; no content listener is registered, so content ads
                        // are not requested.
                        if (googleAd == null && null != getListener()) {
                            getListener().onError("admob data error.");
                            return;
                        }
                        if (callback != null) {
                            callback.setLoadTime(System.currentTimeMillis() - startTime + "");
                            callback.setStatus(1);
                            callback.report();
                        }

                        List<Campaign> loadedCampaigns = new ArrayList<Campaign>();
                        campaigns = new ArrayList<CampaignEx>();
                        campaign = new CampaignEx();
                        campaign.setImageUrl(googleAd.c() == null || googleAd.c().size() == 0 || googleAd.c().get(0) == null || googleAd.c().get(0).b() == null ? null : googleAd.c().get(0).b().toString());
                        campaign.setAdCall(googleAd.f() == null ? null : googleAd.f().toString());
                        campaign.setIconUrl(googleAd.e() == null || googleAd.e().b() == null ? null : googleAd.e().b().toString());
                        campaign.setAppName(googleAd.b() == null ? null : googleAd.b().toString());
                        campaign.setAppDesc(googleAd.d() == null ? null : googleAd.d().toString());
                        if (googleAd.e() != null && googleAd.e().a() != null) {
                            campaign.setIconDrawable(googleAd.e().a());
                        }
                        if (googleAd.c() != null && googleAd.c().size() > 0 && googleAd.c().get(0) != null && googleAd.c().get(0).a() != null) {
                            campaign.setBigDrawable(googleAd.c().get(0).a());
                        }
                        campaign.setRating(googleAd.g());
                        campaign.setType(6);
                        campaign.setNativead(googleAd);
                        campaign.setRating(googleAd.g());
                        campaign.setTemplate(2);
                        campaigns.add(campaign);
                        // Same subtype as under "both", so registerView treats campaigns from both
                        // formats identically.
                        campaign.setSubType("admob_type");


                        loadedCampaigns.add(campaign);
                        if (null != getListener() && frameType == 0) {
                            getListener().onAdLoaded(loadedCampaigns);
                        } else if (null != getListener() && frameType == 1) {
                            Frame frame = new Frame();
                            frame.setCampaigns(campaigns);
                            List<Frame> frames = new ArrayList<Frame>();
                            frames.add(frame);
                            getListener().onFrameAdLoaded(frames);
                        }
                    }
                });

            } else if ("admob_content".equals(adFormat)) {
                // admob content ad type
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                    @Override
                    public void onContentAdLoaded(NativeContentAd admobContent) {
                        // The content-only format mirrors the content mapping under "both", but
                        // with every accessor checked for null.
                        if (admobContent == null && null != getListener()) {
                            getListener().onError("admob data error.");
                            return;
                        }
                        if (callback != null) {
                            callback.setLoadTime(System.currentTimeMillis() - startTime + "");
                            callback.setStatus(1);
                            callback.report();
                        }

                        List<Campaign> loadedCampaigns = new ArrayList<Campaign>();
                        campaigns = new ArrayList<CampaignEx>();
                        campaign = new CampaignEx();

                        campaign.setImageUrl(admobContent.c() == null || admobContent.c().size() == 0 || admobContent.c().get(0) == null || admobContent.c().get(0).b() == null ? null : admobContent.c().get(0).b().toString());
                        campaign.setAdCall(admobContent.f() == null ? null : admobContent.f().toString());
                        campaign.setIconUrl(admobContent.e() == null || admobContent.e().b() == null ? null : admobContent.e().b().toString());
                        campaign.setAppName(admobContent.b() == null ? null : admobContent.b().toString());
                        campaign.setAppDesc(admobContent.d() == null ? null : admobContent.d().toString());
                        campaign.setType(6);
                        campaign.setNativead(admobContent);
                        // No rating is read from content ads, so the rating is fixed at 0.
                        campaign.setRating(0);
                        if (admobContent.e() != null && admobContent.e().a() != null) {
                            campaign.setIconDrawable(admobContent.e().a());
                        }
                        if (admobContent.c() != null && admobContent.c().size() > 0 && admobContent.c().get(0) != null && admobContent.c().get(0).a() != null) {
                            campaign.setBigDrawable(admobContent.c().get(0).a());
                        }
                        campaign.setTemplate(2);
                        // Pairs with the NativeContentAdView branch in registerView.
                        campaign.setSubType("admob_content");

                        loadedCampaigns.add(campaign);
                        if (null != getListener() && frameType == 0) {
                            getListener().onAdLoaded(loadedCampaigns);
                        } else if (null != getListener() && frameType == 1) {
                            Frame frame = new Frame();
                            frame.setCampaigns(campaigns);
                            List<Frame> frames = new ArrayList<Frame>();
                            frames.add(frame);
                            getListener().onFrameAdLoaded(frames);
                        }
                    }
                });

            }
            // Shared by every format. A failure reports the library's numeric code, for example
            // "admob load error 3", and an opened ad is reported as a click on the current
            // campaign field.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (null != getListener()) {
                        getListener().onError("admob load error " + errorCode);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (null != getListener()) {
                        getListener().onAdClicked(campaign);
                    }
                }
            });

            // create admob option.
            NativeAdOptions admobOptions = new NativeAdOptions.Builder()
                    .a(startMuted)
                    .build();
            // The options must be attached before build(), because the loader takes its
            // configuration from the builder at that point; they carry the startMuted value taken
            // from init.
            builder.withNativeAdOptions(admobOptions);
            adLoader = builder.build();
            com.google.android.gms.ads.a.d request = new com.google.android.gms.ads.a.d.a().a();
            // Loading runs asynchronously, so the results reach the listeners registered above
            // after this method has already returned.
            adLoader.loadAd(request);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
            if (this.listener != null) {
                // A fixed message is sent instead of the exception text, which goes only to the
                // log.
                this.listener.onError("admob crash nothing reason");
            }
        }

        // True means the request was started or an error was already reported through the
        // listener, not that an ad was loaded.
        return true;
    }


    /**
     * Callbacks read the listener at delivery time, so clearListener after loadAd suppresses any
     * later results, errors and clicks.
     */
    public final AdapterListener getListener() {
        return listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    /**
     * Delegates to the two-argument overload; the extra views list is ignored.
     */
    @Override
    public void registerView(Campaign campaign, View v, List<View> views) {
        registerView(campaign, v);
    }

    @Override
    public void registerView(Campaign campaign, View v) {
        // Same class check as loadAd; on failure it reports an error and binds nothing.
        try {
            Class.forName("com.google.android.gms.ads.b");
            Class.forName("com.google.android.gms.ads.b.k");
        } catch (ClassNotFoundException e) {
            if (this.listener != null) {
                this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");
            }
            return;
        }
        // The cast assumes the campaign came from this adapter; any other Campaign implementation
        // throws ClassCastException.
        CampaignEx ex = (CampaignEx) campaign;
        // Binding happens only when the subtype, the stored ad's class and the view's class all
        // match. For example, a content campaign passed a NativeAppInstallAdView is silently left
        // unbound.
        if ("admob_type".equals(ex.getSubType())) {
            if (ex.getNativead() instanceof NativeAppInstallAd) {
                NativeAppInstallAd admobAppInstallAd = (NativeAppInstallAd) ex.getNativead();
                if (v instanceof NativeAppInstallAdView) {
                    ((NativeAppInstallAdView) v).setNativeAd(admobAppInstallAd);
                }
            }
        } else if ("admob_content".equals(ex.getSubType())) {
            if (ex.getNativead() instanceof NativeContentAd) {
                NativeContentAd admobContent = (NativeContentAd) ex.getNativead();
                if (v instanceof NativeContentAdView) {
                    ((NativeContentAdView) v).setNativeAd(admobContent);
                }
            }
        }
    }

    /**
     * Neither unregister overload does anything, so a bound view keeps its ad.
     */
    @Override
    public void unregisterView(Campaign campaign, View v, List<View> views) {

    }

    @Override
    public void unregisterView(Campaign campaign, View v) {

    }
}
