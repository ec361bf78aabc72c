/*
 * Shared static values: fragment tags used for lookups by tag, subscription product IDs, and
 * mutable flags read across the app, such as isAdFree, which blocks app open ads.
 */
package com.pellalix.vr.video.player.hd.util;

public abstract class AppConstants
{
    public static String localizationTag = "FragmentVrLocalization";
    public static String privacyPolicyTag = "FragmentPrivacyPolicy";
    public static String exitTag = "FragmentExit";
    public static String premiumTag = "FragmentPremium";

    public static String premiumWeeklyId = "premium_weekly";
    public static String premiumMonthlyId = "premium_monthly";

    public static boolean isAdFree = false;

    public static boolean isFirstLaunch = false;
}
