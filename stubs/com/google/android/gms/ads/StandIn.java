// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is asked.
// Every callback of this package arrives on a later turn of the main looper, never inside the call.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static void later(Runnable r) {
        MAIN.post(r);
    }
}
