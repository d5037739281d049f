// Stand-in for Google Mobile Ads (AdMob): com.google.android.gms.ads.AdError, the error a failed show reports.
package com.google.android.gms.ads;

/** An ad error with its numeric code, message and domain. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /**
     * Only the code can be read here; the SDK's AdError also has getMessage and getDomain.
     */
    public int getCode() {
        return code;
    }
}
