/* Stand-in for Google Mobile Ads (an ad service not served here): serves no real ads. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
