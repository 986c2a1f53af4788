/*
 * Drives the store through the entry points the headset's shell uses: the content provider's
 * message method, binder transactions on RemoteService, and unity_message broadcasts. Replies are
 * read from the broadcasts the store sent with the message action, newest first. Download tests
 * poll the DownloadManager record for a package until it reaches a DownloadState, while the
 * Backend server serves the apk at a rate the test sets.
 */
package com.taltato.appstore.model.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.taltato.appstore.Backend;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.download.DownloadState;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.guide.CheckVrActivity;
import com.taltato.appstore.ui.activity.user.FeedbackActivity;
import com.taltato.appstore.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** The store as the headset's VR shell calls it: content provider, bound service and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class VrShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The last reply the store broadcast for the shell. */
    private Intent reply() {
        // Idling first lets broadcasts posted on the main looper go out. Every broadcast stays in
        // the shadow's list, so scanning from the end returns the newest reply, and null means
        // none was sent.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.taltato.appstore.message".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private Bundle call(String... pairs) {
        Bundle extras = new Bundle();
        // Arguments come as key, value pairs: call("a", "1", "b", "2") puts a=1 and b=2. An odd
        // count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            extras.putString(pairs[i], pairs[i + 1]);
        }
        // The method is always "message" with a null argument, so everything the shell sends
        // travels in the extras.
        return app.getContentResolver().call(
                Uri.parse("content://com.taltato.appstore.content_provider.model.AppStoreContentProvider"), "message", null, extras);
    }

    /** A call as the shell's own proxy makes it: interface token, then the arguments. */
    private static void transact(IBinder service, int code, String... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must match the descriptor the service's stub checks, or the call is refused.
        data.writeInterfaceToken("com.taltato.appstore.IRemoteService");
        for (String arg : args) {
            data.writeString(arg);
        }
        service.transact(code, data, reply, 0);
        // readException rethrows any exception the service wrote into the reply, so a failing call
        // fails the test here.
        reply.readException();
    }

    private DownloadInfo2 record(String packageName) {
        // Type 0 with the package name as scheme; the delete test relies on this returning null
        // once the record is gone.
        return DownloadManager.getInstance().findByTypeAndScheme(0, packageName);
    }

    /** The shell's description of a store app to download. */
    private static String download(String id, String name, String packageName) {
        // Built by concatenation, so the id, name and package must not contain quotes; the
        // download path points at the Backend's /files route for that package.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"scheme\":\"" + packageName + "\",\"downloadpath\":\""
                + Backend.SERVER.url() + "/files/" + packageName + ".apk\",\"filesize\":\"0.25\",\"thumbnail\":\"\",\"version\":\"1.0\"}";
    }

    @Test
    public void theProviderAnswersTheLoginStateAndDownloadsAndDeletesWhatTheShellAsks() {
        call("intent_type", "message", "message", "islogin");
        assertEquals("GetLoginState|3", reply().getStringExtra("message"));

        // The flag that allows downloading without Wi-Fi is set before the shell asks.
        SpUtil.put(app, "IS_NOWIFI_DOWNLOAD", true);
        call("intent_type", "downloadaction", "type", "0", "json", download("106", "Bubble Pop", "com.vrgames.bubblepop"));
        // The record appears only once the download is taken on, hence the null check before its
        // state is read.
        Backend.await(() -> record("com.vrgames.bubblepop") != null
                && record("com.vrgames.bubblepop").getFileDownloadState() == DownloadState.NOINSTALL);
        // The shell is told the finished package's name in the downloadresult extra.
        assertEquals("com.vrgames.bubblepop", reply().getStringExtra("downloadresult"));
        File apk = new File(record("com.vrgames.bubblepop").getFileSavePath());
        assertTrue(apk.exists());

        call("intent_type", "downloaddelete", "type", "0", "scheme", "com.vrgames.bubblepop");
        // Checked straight after the call, so the delete has taken effect by the time the provider
        // call returns.
        assertNull(record("com.vrgames.bubblepop"));
    }

    @Test
    public void theShellPausesADownloadAndResumesIt() {
        SpUtil.put(app, "IS_NOWIFI_DOWNLOAD", true);
        // At 32 KB per second the 256 KB apk takes about eight seconds (256 / 32), leaving time to
        // see LOADING and pause.
        Backend.SERVER.apkBytesPerSecond = 32 * 1024;
        call("intent_type", "downloadaction", "type", "0", "json", download("105", "Fruit Slicer VR", "com.vrgames.fruitslicer"));
        Backend.await(() -> record("com.vrgames.fruitslicer") != null
                && record("com.vrgames.fruitslicer").getFileDownloadState() == DownloadState.LOADING);
        // The pause names the store app id 105 and the type, not the package.
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "pause_download")
                .putExtra("download_id", "105").putExtra("download_type", "0"));
        Backend.await(() -> record("com.vrgames.fruitslicer").getFileDownloadState() == DownloadState.STOPPED);

        // Unthrottled before the resume, so the rest arrives at once.
        Backend.SERVER.apkBytesPerSecond = 0;
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "resume_download")
                .putExtra("download_id", "105").putExtra("download_type", "0"));
        Backend.await(() -> record("com.vrgames.fruitslicer").getFileDownloadState() == DownloadState.NOINSTALL);
        // The finished file is exactly 262144 bytes, so the pause and resume left the file
        // complete, with nothing missing or added.
        assertEquals(256 * 1024, new File(record("com.vrgames.fruitslicer").getFileSavePath()).length());
    }

    @Test
    public void theBoundServiceAnswersTheTokenAndSetsTheLanguageForTheNextScreen() throws Exception {
        // A logged-in user is needed so the token reply carries a stored LOGINKEY.
        Backend.login(app);
        // onBind hands back the service's binder without a real binding, so transact runs
        // onTransact directly on this thread.
        IBinder service = Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent());
        transact(service, 1, "get_token", "");
        // The token comes back as a broadcast prefixed GetLoginToken|, not in the parcel reply.
        assertEquals("GetLoginToken|" + SpUtil.get(app, "LOGINKEY", ""), reply().getStringExtra("token"));

        transact(service, 2, "2");
        assertEquals(2, LanguageManager.getInstance().getLanguageSetting(app));
        // A screen created after the change sends the user to MainActivity instead of opening
        // itself.
        FeedbackActivity next = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppStoreContentProvider.languageChanged);
    }

    @Test
    public void theMessageReceiverSetsAndReportsTheLanguage() {
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "get_language"));
        // Before any set_language the language is reported as zh, and after setting 2 it is en.
        assertEquals("GetLanguage|zh", reply().getStringExtra("language"));
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "set_language").putExtra("language", "2"));
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "get_language"));
        assertEquals("GetLanguage|en", reply().getStringExtra("language"));
        // 0, as a device that is not Chinese keeps it, is shown in English
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "set_language").putExtra("language", "0"));
        app.sendBroadcast(new Intent("com.taltato.appstore.unity_message").putExtra("intent_type", "get_language"));
        assertEquals("GetLanguage|en", reply().getStringExtra("language"));
        // The app's resource configuration is switched as well, not just the reported value.
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
    }

    @Test
    public void aMessageFromWeChatBringsTheStoreForwardOrShowsItsText() {
        // An extInfo holding an id leads to the CheckVrActivity gate; with show set to true the
        // extInfo text is shown as a toast instead.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("extInfo", "104")).setup();
        assertEquals(CheckVrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("extInfo", "Temple Escape").putExtra("show", true)).setup();
        assertEquals("Temple Escape", ShadowToast.getTextOfLatestToast());
    }
}
