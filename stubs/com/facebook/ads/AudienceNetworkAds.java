// Stand-in for Meta Audience Network's initialisation (the served 5.8.0 needs a Play services part
// that no registry serves): nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
