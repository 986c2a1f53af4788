/*
 * Builds a set of package names for VR apps from three PackageManager queries: MAIN activities
 * with CATEGORY_INFO, launcher activities whose app meta-data holds a string under the Samsung VR
 * mode key, and activities tagged with the Google CARDBOARD or DAYDREAM categories. getVrPackages
 * joins the three lists, then drops any package whose name contains a keyword from vrKeywords.
 * Collecting into a HashSet merges the duplicates that appear when one package answers more than
 * one query, and the result has no order.
 */
package com.taltato.gameservice.appfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppFilter {

    /**
     * Matched as case-sensitive substrings anywhere in the package name, so "google" excludes
     * every name containing it. The trailing dot in "com.newvr." means a name with "com.newvr" but
     * no dot after it does not match.
     */
    private static Set<String> vrKeywords = new HashSet<>();

    static {
        vrKeywords.add("com.newvr.");
        vrKeywords.add("com.chengzivr.android");
        vrKeywords.add("oculus");
        vrKeywords.add("taltato");
        vrKeywords.add("google");
        vrKeywords.add("samsung");
    }

    /**
     * Returns the MAIN/CATEGORY_INFO activities, minus those whose package name contains "oculus"
     * or "samsung". The list from queryIntentActivities is edited in place and returned.
     */
    private static List<ResolveInfo> getInfoActivities(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent fate = new Intent(Intent.ACTION_MAIN, null);
        fate.addCategory(Intent.CATEGORY_INFO);
        List<ResolveInfo> packages = pm.queryIntentActivities(fate, 0);

        // Walks from the end so that removing index i does not shift the entries still to be
        // visited. With three entries, removing index 2 leaves indexes 0 and 1 in place.
        for (int i = packages.size() - 1; i >= 0; i--) {
            ResolveInfo resolveInfo = packages.get(i);
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
            if (applicationInfo.packageName.contains("oculus") || applicationInfo.packageName.contains("samsung")) {
                packages.remove(i);
                continue;
            }
            Log.i("GameService", "oculus packageName:" + resolveInfo.activityInfo.packageName);
        }
        return packages;
    }

    /**
     * Keeps only launcher activities whose package declares app meta-data with a String value
     * under the Samsung VR mode key. Each entry costs one extra getApplicationInfo lookup with
     * GET_META_DATA.
     */
    private static List<ResolveInfo> getLauncherActivities(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
        for (int i = packages.size() - 1; i >= 0; i--) {
            ResolveInfo resolveInfo = packages.get(i);
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                if (applicationInfo.metaData == null) {
                    packages.remove(i);
                    continue;
                }

                // Bundle.getString yields null both when the key is absent and when its value is
                // not a String, so either case removes the entry.
                String samsungVrApp = applicationInfo.metaData.getString("com.samsung.android.vr.application.mode");
                if (samsungVrApp == null) {
                    packages.remove(i);
                    continue;
                }

                Log.i("GameService", "oculus samsung packageName:" + resolveInfo.activityInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return packages;
    }

    private static List<ResolveInfo> getGoogleVrActivities(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // An intent with two categories only matches activities that declare both, so this query
        // finds apps tagged for both platforms; the single-category queries below add the rest.
        intent.addCategory("com.google.intent.category.CARDBOARD");
        intent.addCategory("com.google.intent.category.DAYDREAM");
        List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
        if (packages == null) packages = new ArrayList<>();

        Intent cardboard = new Intent(Intent.ACTION_MAIN, null);
        cardboard.addCategory("com.google.intent.category.CARDBOARD");
        List<ResolveInfo> cardboardList = pm.queryIntentActivities(cardboard, 0);
        // Appends only the Cardboard activities whose package is not already listed, then does the
        // same for Daydream.
        mergeActivities(packages, cardboardList);

        Intent daydream = new Intent(Intent.ACTION_MAIN, null);
        daydream.addCategory("com.google.intent.category.DAYDREAM");
        List<ResolveInfo> daydreamList = pm.queryIntentActivities(daydream, 0);
        mergeActivities(packages, daydreamList);

        Iterator<ResolveInfo> iterator = packages.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            Log.i("GameService", "google packageName:" + resolveInfo.activityInfo.packageName);
        }

        return packages;
    }

    /**
     * Removes from fromList every entry whose package name already appears in toList, then appends
     * what is left, so the call changes fromList as well. Example: toList holds package A and
     * fromList holds A and B; A is dropped and B is appended. Two fromList entries with the same
     * package are both kept.
     */
    private static void mergeActivities(List<ResolveInfo> toList, List<ResolveInfo> fromList) {
        if (fromList == null || fromList.size() == 0)
            return;

        for (int j = fromList.size() - 1; j >= 0; j--) {
            ResolveInfo resolveInfo = fromList.get(j);
            for (ResolveInfo info : toList) {
                if (info.activityInfo.packageName.equals(resolveInfo.activityInfo.packageName)) {
                    fromList.remove(j);
                    break;
                }
            }
        }

        if (fromList.size() > 0) {
            toList.addAll(fromList);
        }
    }

    public static Set<String> getVrPackages(Context context) {
        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        Set<String> vrPackages = new HashSet<>();
        apps.addAll(getInfoActivities(context));
        apps.addAll(getLauncherActivities(context));
        apps.addAll(getGoogleVrActivities(context));
        // A match on any keyword excludes the package; the inner loop does not stop at the first
        // hit, but the outcome is the same. Example: "com.google.vr.demo" contains "google" and is
        // left out, while "com.example.vrgame" matches nothing and is kept.
        for (ResolveInfo resolveInfo : apps) {
            String packageName = resolveInfo.activityInfo.packageName;
            boolean filter = false;
            Iterator<String> iterator = vrKeywords.iterator();
            while (iterator.hasNext()) {
                String vrKeyword = iterator.next();
                if (packageName.contains(vrKeyword)) {
                    filter = true;
                }
            }
            if (!filter)
                vrPackages.add(resolveInfo.activityInfo.packageName);
        }
        // Logs the joined count before keyword filtering and merging, so it can exceed the size of
        // the returned set.
        Log.i("GameService", "apps final size:" + apps.size());
        return vrPackages;
    }

}
