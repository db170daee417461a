/*
 * Shows the activity's interstitial ad when it reports ready, and otherwise starts loading one
 * without showing anything.
 */
package com.quavoza.intelligencegame.interchess;

class AdDisplayRunnable implements Runnable
{
    final ChessActivity activity;

    AdDisplayRunnable(ChessActivity paramActivity)
    {
        activity = paramActivity;
    }

    public void run()
    {
        if (activity.interstitialAd.isAdReady())
            activity.interstitialAd.showAd(activity);
        else
            activity.interstitialAd.loadAd();
    }
}
