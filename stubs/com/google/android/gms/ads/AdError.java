// Stand-in for AdMob's AdError (why a full-screen ad failed to show).
package com.google.android.gms.ads;

public class AdError {
}
