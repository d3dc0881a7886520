// Stand-in for Google Mobile Ads' AdRequest: a request that no ad ever fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The error code every load reports: no ad to fill the request. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Reports to the listener, on the main thread as the ad service would, that no ad loaded. */
    static void reportNoFill(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
