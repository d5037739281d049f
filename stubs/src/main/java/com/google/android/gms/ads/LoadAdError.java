// Stand-in for Google Mobile Ads (AdMob): com.google.android.gms.ads.LoadAdError, the error a failed load reports.
package com.google.android.gms.ads;

/** The error of a failed load. The stand-in's loads never fail; callers read its code. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
