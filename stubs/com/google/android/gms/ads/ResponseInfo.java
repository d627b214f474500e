// Stand-in for play-services-ads' ResponseInfo. No ad is served here, so none is ever made.
package com.google.android.gms.ads;

public abstract class ResponseInfo {

    public abstract String getResponseId();
}
