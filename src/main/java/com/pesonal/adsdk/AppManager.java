/*
 * Wraps the Google Mobile Ads SDK in one shared object that reads ad unit ids and on/off switches
 * from the package's SharedPreferences into static fields. It then serves banner, native,
 * interstitial, rewarded and rewarded interstitial ads from them. Every public ad method first
 * checks show_ads and, when it is 0, returns or goes straight to the caller's callback.
 * Full-screen formats need a load call before the matching show call: the load stores the unit id
 * and the loaded ad, and the show either displays it, waits briefly behind a progress dialog, or
 * reports back at once. Caller callbacks sit in static fields and are cleared after their first
 * call, so each stored callback runs at most once.
 */
package com.pesonal.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AppManager {

    /**
     * Created by getInstance on its first call and returned unchanged after that, so the
     * preference values are read only once per instance.
     */
    private static AppManager appManager;
    /**
     * Last context given to getInstance or the constructor; banner views and native ad loaders are
     * built with it rather than with the container's context.
     */
    static Context activity;
    /**
     * Set by showAdmobInterstitialAd and consumed by interstitialCallBack, which clears it after
     * calling it.
     */
    static InterstitialCallback iCallback;

    /**
     * Preferences file named after the package; the constructor copies its values into the static
     * fields below.
     */
    public static SharedPreferences myappprefrece;

    /**
     * Like iCallback, each of these is set by its show method and cleared by its matching
     * ...CallBack method after one call.
     */
    static RewardedVideoCallback rvCallback;
    static RewardedInterCallback riCallback;

    /**
     * Unit ids from the latest load of each full-screen format, kept so the SDK callbacks can
     * request a fresh ad of the same unit after one has been used.
     */
    private String admob_i_pre, admob_rv_pre, admob_ri_pre;

    public static int app_id;
    public static String app_name = "";
    public static int need_internet = 1;
    /**
     * 0 turns off every ad method here; the constructor reads it with a default of 0, so ads stay
     * off until a stored value says otherwise.
     */
    public static int show_ads;
    public static int version = 1;
    public static int show_verson_dialog;

    //Pp Link
    public static String privacy_link = "";
    public static String play_store_account = "";
    public static String onesignal_app_id = "";
    /**
     * Starts at 1, but the constructor overwrites it with the stored value, whose default is 0.
     */
    public static int show_appopen = 1;


    public static String admob_app_id = "";
    public static String banner = "";
    public static String inter = "";
    /**
     * Read by isSkipInterAd to decide how many interstitial requests pass for each one that is
     * shown.
     */
    public static int inter_clicklimit =1;
    public static String native1 = "";
    public static String native2 = "";
    public static String appopen = "";
    public static String rewardedvideo = "";
    public static String rewardedinter = "";

    /**
     * One dialog field shared by all three show methods; each waiting path replaces it and
     * dismisses it when its timer ends.
     */
    private Dialog dialog;
    /**
     * Each flag turns true when its format fails to load and back to false on a later successful
     * load; while true, the matching show method skips the ad and reports back at once.
     */
    private boolean ad_load_failed = false, ad_rv_load_failed = false, ad_ri_load_failed = false;

    /**
     * Loaded ads waiting to be shown; null means none is ready, which sends the show methods into
     * their timed wait.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private RewardedInterstitialAd mRewardedInterstitialAd;


    /**
     * Runs once when the interstitial flow ends for any reason: dismissed, failed to show,
     * skipped, or not loaded in time.
     */
    public interface InterstitialCallback {
        void callbackCall();
    }

    /**
     * points is the reward amount from the SDK, or 0 whenever no ad was shown or a load failed.
     */
    public interface RewardedVideoCallback {
        void callbackCall(int points);
    }

    public interface RewardedInterCallback {
        void callbackCall(int points);
    }

    public interface SplashAdCallback {
        void callbackCall();
    }

    /**
     * The context is replaced on every call, even when the instance already exists, so banners and
     * native ads use the newest context while the preference values stay as first read.
     */
    public static AppManager getInstance(Context context) {
        activity = context;
        if (appManager == null) {
            appManager = new AppManager(context);
        }
        return appManager;
    }

    public AppManager(Context context) {

        // Stored before the preferences are read so the static context is set even when the
        // constructor is called directly.
        activity = context;
        myappprefrece = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Defaults used when a key is missing: need_internet 1, version 1, inter_clicklimit 1,
        // every other number 0 and every string empty.
        app_id = myappprefrece.getInt("app_id", 0);
        app_name = myappprefrece.getString("app_name", "");
        need_internet = myappprefrece.getInt("need_internet", 1);
        show_ads = myappprefrece.getInt("show_ads", 0);
        version = myappprefrece.getInt("version", 1);
        show_verson_dialog = myappprefrece.getInt("show_verson_dialog", 0);
        privacy_link = myappprefrece.getString("privacy_link", "");
        play_store_account = myappprefrece.getString("account", "");
        onesignal_app_id = myappprefrece.getString("onesignal_app_id", "");
        show_appopen = myappprefrece.getInt("show_appopen", 0);
        admob_app_id = myappprefrece.getString("admob_app_id", "");
        appopen = myappprefrece.getString("appopen", "");
        banner = myappprefrece.getString("banner", "");
        inter = myappprefrece.getString("inter", "");
        inter_clicklimit = myappprefrece.getInt("inter_clicklimit", 1);
        native1 = myappprefrece.getString("native1", "");
        native2 = myappprefrece.getString("native2", "");
        rewardedvideo = myappprefrece.getString("rewardedvideo", "");
        rewardedinter = myappprefrece.getString("rewardedinter", "");

    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED; returns false
     * when the service is null, the array is null or empty, or none is connected.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Drives how often interstitials appear. Returns true to skip the ad and false to let it show.
     * The counter is kept in the "APP_MANAGER" preferences, so it survives restarts. Example with
     * inter_clicklimit 3: the limit becomes 2, and stored counts run 1 (skip), 2 (show), then 3
     * wraps to 0 (skip), 1 (skip), 2 (show). So one call in three shows an ad. An inter_clicklimit
     * of 1 shows on every call, and one of 0 or below always skips.
     */
    private static boolean isSkipInterAd(Context context){
        int newclick, limit;
        boolean skip=true;
        limit = inter_clicklimit - 1;
        newclick = context.getSharedPreferences("APP_MANAGER", Context.MODE_PRIVATE).getInt("click_count", 0) + 1;
        // Wrap to 0 once the count passes the limit, so the stored value stays in the range 0 to
        // the limit.
        if(newclick > limit){
            newclick = 0;
        }
        // commit writes before returning, so the next call reads the count just stored.
        SharedPreferences.Editor editor = context.getSharedPreferences("APP_MANAGER", Context.MODE_PRIVATE).edit();
        editor.putInt("click_count", newclick);
        editor.commit();
        Log.e("AppManager", "ClickCount : "+limit + " - "+newclick);
        // The ad shows only when the new count lands exactly on the limit; every other value skips
        // it.
        if(limit == newclick){
            skip=false;
        }
        return skip;
    }



    /*********************************************************************************************************************************************************/
    /************************************************************************ Banner Ad *********************************************************************************/
    /*********************************************************************************************************************************************************/

    public void showAdmobBannerDefault(ViewGroup banner_container, String admob_b) {

        // With ads off nothing is built or requested and the container is left as it is.
        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        // Built from the static context, so it depends on getInstance or the constructor having
        // run first.
        AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(admob_b);

        admobBanner(banner_container, mAdView);
    }

    public void showAdmobBannerFullWidth(ViewGroup banner_container, String admob_b) {

        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        AdView mAdView = new AdView(activity);
        // FLUID is not valid for a banner unit; it takes the standard BANNER size.
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(admob_b);

        admobBanner(banner_container, mAdView);
    }

    public void showAdmobBannerCustom(ViewGroup banner_container, String admob_b, int width, int height) {

        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        AdView mAdView = new AdView(activity);
        // The width and height are passed straight to AdSize, with no check on their range.
        mAdView.setAdSize(new AdSize(width, height));
        mAdView.setAdUnitId(admob_b);

        admobBanner(banner_container, mAdView);
    }



    /**
     * Shared by the three banner methods. The view is added to the container only after a
     * successful load; a failed load empties the container, and a successful one removes old views
     * first, so at most this one banner stays in it.
     */
    private void admobBanner(ViewGroup banner_container, AdView mAdView) {

        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d("AppManager", "Banner Ad Requested : "+mAdView.getAdUnitId()+" - "+mAdView.getAdSize().toString());
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("AppManager", "Banner Ad Load Failed :" + loadAdError);
                banner_container.removeAllViews();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AppManager", "Banner Ad Response : " + mAdView.getResponseInfo().getResponseId());
                banner_container.removeAllViews();
                banner_container.addView(mAdView);
            }
        });

    }


    /*********************************************************************************************************************************************************/
    /************************************************************************ Native Ad *********************************************************************************/
    /*********************************************************************************************************************************************************/

    public void showAdmobNative(ViewGroup nativeAdContainer, String admob_n) {

        // Native ads have no callback to the caller: on failure only a log line is written and the
        // container is left untouched.
        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        // On load, the ad and the container go to InflateAds with the regular layout;
        // showAdmobNativeSmall differs only in calling the small layout.
        AdLoader adLoader = new AdLoader.Builder(activity, admob_n)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativead) {
                        Log.d("AppManager", "Native Ad Response : " + nativead.getResponseInfo().getResponseId());
                        new InflateAds(activity).inflate_admob_native_regular(nativead, nativeAdContainer);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("AppManager", "Native Ad Load Failed :" + adError);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        Log.d("AppManager", "Native Ad Requested : "+admob_n);
    }


    public void showAdmobNativeSmall(ViewGroup nativeAdContainer, String admob_n) {

        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(activity, admob_n)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativead) {
                        Log.d("AppManager", "Native Ad Response : " + nativead.getResponseInfo().getResponseId());
                        new InflateAds(activity).inflate_admob_native_small(nativead, nativeAdContainer);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("AppManager", "Native Ad Load Failed :" + adError);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        Log.d("AppManager", "Native Ad Requested : "+admob_n);
    }


    /*********************************************************************************************************************************************************/
    /************************************************************************ Interstitial Ad *********************************************************************************/
    /*********************************************************************************************************************************************************/


    public void loadAdmobInterstitialAd(Activity activity, String admob_i) {

        // Public entry for loading; when ads are off, no ad is requested and the later show call
        // goes straight to the callback through its own show_ads check.
        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }
        Log.d("AppManager", "Interstitial Ad Requested : "+admob_i);
        loadAdmobInterstitial(activity, admob_i);
    }


    private void loadAdmobInterstitial(Activity activity, String admob_i) {
        // Saved before the request so that every reload started from the full-screen callbacks
        // uses the same unit id.
        admob_i_pre = admob_i;

        InterstitialAd.load(activity, admob_i, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                ad_load_failed = false;
                Log.d("AppManager", "Interstitial Ad Response : " + interstitialAd.getResponseInfo().getResponseId());
                // Each loaded ad gets its own full-screen callback; it is what starts the next
                // load once this ad has been used or has failed to show.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("AppManager", "Interstitial Ad Dismissed");
                        // The next ad is requested before the caller's callback runs, so it can
                        // load while the caller moves on.
                        loadAdmobInterstitial(activity, admob_i_pre);
                        interstitialCallBack();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("AppManager", "Interstitial Ad Show Failed : " + adError);
                        mInterstitialAd = null;
                        loadAdmobInterstitial(activity, admob_i_pre);
                        interstitialCallBack();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen, so a show call during or right
                        // after it cannot show the same object again; it waits for the reload
                        // started on dismissal instead.
                        mInterstitialAd = null;
                        Log.d("AppManager", "Interstitial Ad Opened");
                    }
                });
            }


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AppManager", "Interstitial Ad Load Failed :" + loadAdError);
                mInterstitialAd = null;
                // Once set, show calls go straight to the callback until a later load succeeds.
                ad_load_failed=true;
            }
        });

    }



    /**
     * The conditions run left to right and stop at the first true one, so the click counter in
     * isSkipInterAd only advances when ads are on, a network is up and no load has failed. Example
     * with inter_clicklimit 2: offline calls leave the count alone, and online calls alternate
     * between skip and show.
     */
    public void showAdmobInterstitialAd(Context context, InterstitialCallback callback) {
        iCallback = callback;
        if(show_ads==0 || !isNetworkAvailable(context) || ad_load_failed || isSkipInterAd(context)) {
            interstitialCallBack();
            return;
        }

        // No ad ready yet: a non-cancelable progress dialog is shown for a fixed wait, then the ad
        // shows if it arrived meanwhile, or the callback runs if not. context must be an Activity,
        // because both show paths cast it.
        if (mInterstitialAd == null) {
            Log.d("AppManager", "Interstitial Ad not loaded, waiting...");
            dialog = new Dialog(context);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.ad_progress_dialog, null));
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

            // Runs for 2000 ms with 10 ms ticks; the ticks do nothing and only onFinish matters.
            new CountDownTimer(2 * 1000, 10) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    dialog.dismiss();
                    if (mInterstitialAd == null) {
                        Log.d("AppManager", "Interstitial Ad still not loaded.");
                        interstitialCallBack();
                    } else {
                        mInterstitialAd.show((Activity) context);
                    }
                }
            }.start();

        } else {
            // The caller's callback runs later, from onAdDismissedFullScreenContent or
            // onAdFailedToShowFullScreenContent.
            mInterstitialAd.show((Activity) context);
        }

    }

    /**
     * Clearing the field after the call keeps the same callback from running twice when more than
     * one path reports the end of the same flow.
     */
    public void interstitialCallBack() {
        Log.d("AppManager", "Interstitial Ad Callback Called");
        if (iCallback != null) {
            iCallback.callbackCall();
            iCallback = null;
        }
    }


    /*********************************************************************************************************************************************************/
    /************************************************************************ Rewarded Video Ad *********************************************************************************/
    /*********************************************************************************************************************************************************/


    public void loadAdmobRewardedVideoAd(Activity activity, String admob_rv) {
        // Public entry for loading; unlike interstitials, rewarded shows have no click counter and
        // only the failure flag, network and show_ads gate them.
        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        Log.d("AppManager", "RewardedVideo Ad Requested : "+admob_rv);
        loadAdmobRewardedVideo(activity, admob_rv);
    }

    private void loadAdmobRewardedVideo(Activity activity, String admob_rv) {

        // Saved so the reward listener can request the next ad of the same unit.
        admob_rv_pre = admob_rv;
        RewardedAd.load(activity, admob_rv,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        ad_rv_load_failed = false;
                        Log.d("AppManager", "RewardedVideo Ad Response : " + rewardedAd.getResponseInfo().getResponseId());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load reports 0 to any callback already waiting. Example: a show
                        // call finds no ad and starts the 3 s wait; the load then fails, so the
                        // callback gets 0 at once, and when the timer ends the second call with 0
                        // finds the field null and does nothing.
                        mRewardedAd = null;
                        ad_rv_load_failed = true;
                        Log.d("AppManager", "RewardedVideo Ad Load Failed : " + loadAdError);
                        rewardedVideoCallBack(0);
                    }
                });

    }

    public void showAdmobRewardedVideoAd(Activity context, RewardedVideoCallback callback) {

        rvCallback = callback;
        // Any of these conditions gives the caller 0 points without showing anything.
        if(show_ads==0 || !isNetworkAvailable(context) || ad_rv_load_failed) {
            rewardedVideoCallBack(0);
            return;
        }
        if (mRewardedAd == null) {
            Log.d("AppManager", "RewardedVideo Ad not loaded, waiting...");
            dialog = new Dialog(context);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.ad_progress_dialog, null));
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

            // Rewarded formats wait 3000 ms instead of the 2000 ms used for interstitials.
            new CountDownTimer(3 * 1000, 10) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    dialog.dismiss();
                    if (mRewardedAd == null) {
                        Log.d("AppManager", "RewardedVideo Ad still not loaded.");
                        rewardedVideoCallBack(0);
                    } else {
                        // When a reward is earned, the next ad is requested first and then the
                        // caller gets the reward amount.
                        mRewardedAd.show(context, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                Log.d("AppManager", "RewardedVideo  EarnedReward : " +rewardItem.getAmount());
                                loadAdmobRewardedVideo(context, admob_rv_pre);
                                rewardedVideoCallBack(rewardItem.getAmount());
                            }
                        });
                        // Cleared right after show is called, so this ad object is used once;
                        // within this class the next one comes from the reload in
                        // onUserEarnedReward or from a new call to loadAdmobRewardedVideoAd.
                        mRewardedAd = null;
                    }
                }
            }.start();

        } else {
            mRewardedAd.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("AppManager", "RewardedVideo  EarnedReward : " +rewardItem.getAmount());
                    loadAdmobRewardedVideo(context, admob_rv_pre);
                    rewardedVideoCallBack(rewardItem.getAmount());
                }
            });
            mRewardedAd = null;
        }

    }


    /**
     * Delivers the points to the waiting callback and clears it, so later calls with no pending
     * show do nothing.
     */
    public void rewardedVideoCallBack(int points) {
        Log.d("AppManager", "RewardedVideo Ad Callback Called");
        if (rvCallback != null) {
            rvCallback.callbackCall(points);
            rvCallback = null;
        }
    }


    /*********************************************************************************************************************************************************/
    /************************************************************************ Rewarded Interstitial Ad *********************************************************************************/
    /*********************************************************************************************************************************************************/


    public void loadAdmobRewardedInterAd(Activity activity, String admob_ri) {
        // Same gate as the other load methods; nothing is requested when show_ads is 0.
        if(show_ads==0) {
            Log.d("AppManager", "Ad is Off");
            return;
        }

        Log.d("AppManager", "RewardedInter Ad Requested : "+admob_ri);
        loadAdmobRewardedInter(activity, admob_ri);
    }

    private void loadAdmobRewardedInter(Activity activity, String admob_ri) {

        // Saved so the reward listener can reload the same unit after a reward is earned.
        admob_ri_pre = admob_ri;

        RewardedInterstitialAd.load(activity, admob_ri,
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedAd) {
                        mRewardedInterstitialAd = rewardedAd;
                        ad_ri_load_failed = false;
                        // This full-screen callback only logs; dismissing the ad neither reloads
                        // nor calls the caller, unlike the interstitial flow.
                        mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("AppManager", "RewardedInter Ad onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("AppManager", "RewardedInter Ad onAdDismissedFullScreenContent");
                            }
                        });
                        Log.d("AppManager", "RewardedInter Ad Response : " + rewardedAd.getResponseInfo().getResponseId());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // As with rewarded video, a failed load sends 0 to any callback already
                        // waiting and sets the flag that makes later show calls return 0 at once.
                        mRewardedInterstitialAd = null;
                        ad_ri_load_failed = true;
                        Log.d("AppManager", "RewardedInter Ad Load Failed : " + loadAdError);
                        rewardedInterCallBack(0);
                    }
                });

    }

    public void showAdmobRewardedInterAd(Activity context, RewardedInterCallback callback) {
        riCallback = callback;
        // Same early exits as the rewarded video show: ads off, no network, or the last load
        // failed, each gives 0 points.
        if(show_ads==0 || !isNetworkAvailable(context) || ad_ri_load_failed) {
            rewardedInterCallBack(0);
            return;
        }
        if (mRewardedInterstitialAd == null) {
            Log.d("AppManager", "RewardedInter Ad not loaded, waiting...");
            dialog = new Dialog(context);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.ad_progress_dialog, null));
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

            // A 3000 ms wait, after which the ad is shown if it loaded in time or the caller gets
            // 0.
            new CountDownTimer(3 * 1000, 10) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    dialog.dismiss();
                    if (mRewardedInterstitialAd == null) {
                        Log.d("AppManager", "RewardedInter Ad still not loaded.");
                        rewardedInterCallBack(0);
                    } else {
                        // The reward listener reloads the same unit and then passes the earned
                        // amount to the caller.
                        mRewardedInterstitialAd.show(context, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                Log.d("AppManager", "RewardedInter  EarnedReward : " +rewardItem.getAmount());
                                loadAdmobRewardedInter(context, admob_ri_pre);
                                rewardedInterCallBack(rewardItem.getAmount());
                            }
                        });
                        // Cleared right after show so the same ad object is never shown a second
                        // time from here.
                        mRewardedInterstitialAd = null;
                    }
                }
            }.start();

        } else {
            mRewardedInterstitialAd.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("AppManager", "RewardedInter  EarnedReward : " +rewardItem.getAmount());
                    loadAdmobRewardedInter(context, admob_ri_pre);
                    rewardedInterCallBack(rewardItem.getAmount());
                }
            });
            mRewardedInterstitialAd = null;
        }
    }

    /**
     * Calls and clears riCallback; with no callback pending, only the log line runs.
     */
    public void rewardedInterCallBack(int points) {
        Log.d("AppManager", "RewardedInter Ad Callback Called");
        if (riCallback != null) {
            riCallback.callbackCall(points);
            riCallback = null;
        }
    }


}
