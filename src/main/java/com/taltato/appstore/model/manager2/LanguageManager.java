/*
 * Chooses the UI locale from the stored languageSet preference and applies it to the given
 * context's resources, also recording it in the static currentLocale. Code 1 selects simplified
 * Chinese and any other value English, and setLanguage writes the chosen code back to the
 * preference each time.
 */
package com.taltato.appstore.model.manager2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;

import java.util.Locale;

public class LanguageManager {

    /**
     * Returns a new instance on every call; the class keeps no instance state, since everything
     * lives in the preference and currentLocale.
     */
    public static LanguageManager getInstance() {
        return new LanguageManager();
    }

    /**
     * Overwritten by every setLanguage call; holds simplified Chinese until the first one.
     */
    public static Locale currentLocale = Locale.SIMPLIFIED_CHINESE;

    public void initLanguage(Context context) {
        int mLanguage = (int) SpUtil.get(context, "languageSet", 0);
        String mLocale = Locale.getDefault().getLanguage();
        String china = Locale.SIMPLIFIED_CHINESE.getLanguage();
        // A stored 0 counts as unset. With device language zh it becomes 1; otherwise it stays 0
        // and maps to English. Because 0 is then stored again, the check repeats on every start.
        if (mLanguage == 0 && mLocale.equals(china)) {
            mLanguage = 1;
        }

        setLanguage(context, mLanguage);
    }

    public int getLanguageSetting(Context context) {
        // Falls back to 1 here, while initLanguage and UnityBridge fall back to 0, so with nothing
        // stored this method reports the Chinese code.
        return (int) SpUtil.get(context, "languageSet", 1);
    }

    public void setLanguage(Context context, int languageCode) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        switch (languageCode) {
            case 1:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                configuration.locale = Locale.ENGLISH;
                break;
        }
        SpUtil.put(context, "languageSet", languageCode);
        currentLocale = configuration.locale;
        CommonLog.error("language","--->" + currentLocale.toString());
        // The preference and currentLocale are updated first; this call then applies the locale to
        // the Resources of the context passed in.
        resources.updateConfiguration(configuration, dm);
    }
}
