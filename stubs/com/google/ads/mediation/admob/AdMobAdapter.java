// Stand-in for the ads SDK's AdMobAdapter.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
