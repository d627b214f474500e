// Stand-in for play-services-ads' LoadAdError: the error every load in this stand-in ends with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /**
     * Code 3 is the service's "No fill": no ad service exists here, so no ad is ever served.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill. No ad service exists here.", "com.google.android.gms.ads");
    }

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
