// Stand-in for play-services-ads' AdRequest: carries nothing, as no request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
