// Stand-in for AdMob's LoadAdError. The stand-in ad service never fills, so every load ends with one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
