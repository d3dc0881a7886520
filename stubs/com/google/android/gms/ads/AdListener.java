// Stand-in for Google Mobile Ads' AdListener: a() loaded, b() opened, c() closed; all do nothing
// until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
