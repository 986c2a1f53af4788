/*
 * Covers the settings screens: the cache size and clearing, the push and Wi-Fi switches, the links
 * to the About and Language pages, the language switch, the store self-update, and the back-key
 * warning on the main screen. nextScreen() takes, and so removes, the next recorded activity
 * start. updateTheStore() runs the update flow from the settings screen and returns the APK file
 * handed to the installer. The two update tests then differ only in which version is installed
 * beforehand. That version decides whether the downloaded patch rebuilds the newest APK or the
 * code falls back to the whole file.
 */
package com.taltato.appstore.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.TextView;

import com.taltato.appstore.Backend;
import com.taltato.appstore.Device;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.apputil.CacheUtils;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.user.setting.AboutUsActivity;
import com.taltato.appstore.ui.activity.user.setting.LanguageActivity;
import com.taltato.appstore.ui.activity.user.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsMeasureAndClearTheCacheFlipTheSwitchesAndOpenTheirPages() throws Exception {
        // A 3000-byte file gives the cache a known size that is not zero.
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        // The expected text comes from the same utility before the screen opens, so the test
        // asserts agreement without fixing a number format.
        String size = CacheUtils.getTotalCacheSize(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cacheText = settings.findViewById(R.id.tv_setting_cache);
        assertEquals(size, cacheText.getText().toString());
        Views.tap(settings.findViewById(R.id.rl_setting_clear));
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertFalse(cached.exists());
        // After clearing, the label must read exactly what Formatter prints for 0 bytes.
        assertEquals(Formatter.formatFileSize(app, 0), cacheText.getText().toString());

        // The starting state is read from preferences, so the loop works whichever way the switch
        // begins.
        boolean pushOn = (boolean) SpUtil.get(app, "ISSUCCESS", false);
        for (int i = 0; i < 2; i++) {
            Views.tap(settings.findViewById(R.id.iv_setting_jupush_switch));
            pushOn = !pushOn;
            // The default passed here is the opposite of the expected value, so a missing key
            // makes the assertion fail instead of passing by accident.
            assertEquals(pushOn, SpUtil.get(app, "ISSUCCESS", !pushOn));
            assertEquals(pushOn, settings.findViewById(R.id.iv_setting_jupush_switch).isSelected());
        }
        Views.tap(settings.findViewById(R.id.iv_setting_wifi_switch));
        // One tap is expected to turn no-Wi-Fi downloading on, which assumes it starts off.
        assertTrue((boolean) SpUtil.get(app, "IS_NOWIFI_DOWNLOAD", false));

        Views.tap(settings.findViewById(R.id.rl_setting_about));
        assertEquals(AboutUsActivity.class.getName(), nextScreen());
        Views.tap(settings.findViewById(R.id.rl_setting_language));
        assertEquals(LanguageActivity.class.getName(), nextScreen());
    }

    @Test
    public void choosingEnglishRestartsTheMainScreenInEnglish() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Views.tap(language.findViewById(R.id.rl_language_english));
        // Picking English and confirming must start the main screen and finish the language
        // screen.
        Views.tap(language.findViewById(R.id.btn_language_determine));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(language.isFinishing());

        // Starting the main screen from that very intent shows that its tab labels come out in
        // English.
        MainActivity english = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(Views.withText(english.getWindow().getDecorView(), "Featured"));
        assertNotNull(Views.withText(english.getWindow().getDecorView(), "Shop"));
    }

    /** Checks for updates in the settings, takes the offer and each ask on mobile data; the file it installs. */
    private File updateTheStore(int asks) {
        // The VR home app at version 20 is installed first, since the update dialog is awaited
        // only after it is present.
        Device.installVrApp(app, "com.taltato.appstorevrhome", 20);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Views.tap(settings.findViewById(R.id.rl_setting_check));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_update_note) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The update note must be the text the server supplies with the new version.
        assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.tv_dialog_update_note)).getText().toString());
        Views.tap(offer.findViewById(R.id.btn_dialog_update_yes));
        Dialog asked = offer;
        for (int ask = 0; ask < asks; ask++) {
            // asked is reassigned in the loop, so the lambda needs this fixed copy of the previous
            // dialog to tell when a new one appears.
            Dialog before = asked;
            Backend.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            asked = ShadowDialog.getLatestDialog();
            Views.tap(asked.findViewById(R.id.btn_dialog_update_yes));
        }
        // The flow ends when an ACTION_VIEW start is queued; its data path is the file being
        // installed.
        Backend.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        // The ISUPDATA preference must be set by the time the install starts.
        assertTrue((boolean) SpUtil.get(app, "ISUPDATA", false));
        return new File(shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void checkingForUpdatesOffersTheNewStoreAndInstallsItFromAPatchToTheInstalledOne() throws IOException {
        // The installed APK is built from the server's version 1 bytes, the version the patch is
        // made against.
        Device.installedApk(app, app.getPackageName(), Backend.SERVER.apkBytes(app.getPackageName(), 1));
        File apk = updateTheStore(1);
        // The rebuilt APK must match the newest APK byte for byte.
        assertArrayEquals(Backend.SERVER.apkBytes(app.getPackageName()), Files.readAllBytes(apk.toPath()));
        long patch = new File(apk.getPath() + ".patch").length();
        // The .patch file next to the APK shows that only a patch was fetched, e.g. under 250 KB
        // for a 1 MB APK.
        assertTrue("a small patch is all that is downloaded", patch > 0 && patch < apk.length() / 4);
    }

    @Test
    public void aPatchThatMakesAnotherApkFallsBackToTheWholeFile() throws IOException {
        // the installed APK is not the version the server made the patch from
        Device.installedApk(app, app.getPackageName(), Backend.SERVER.apkBytes(app.getPackageName(), 0));
        // Two asks instead of one, because the fallback download brings up a further prompt.
        File apk = updateTheStore(2);
        // The fail_gen_md5 toast shows that the patched result was rejected, yet the final file
        // still equals the newest APK.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.fail_gen_md5)));
        assertArrayEquals(Backend.SERVER.apkBytes(app.getPackageName()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theFirstBackOnTheMainScreenOnlyWarnsBeforeExiting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown returning true means the first Back press is consumed by the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The toast may be posted, so the looper is run before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.confirm_out), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
