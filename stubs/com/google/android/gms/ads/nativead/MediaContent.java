// Stand-in for a Google Mobile Ads native ad's media.
package com.google.android.gms.ads.nativead;

public interface MediaContent {
}
