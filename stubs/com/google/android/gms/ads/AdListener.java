// Stand-in for the ad service's listener: no ad is ever served, so no event is ever sent.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
