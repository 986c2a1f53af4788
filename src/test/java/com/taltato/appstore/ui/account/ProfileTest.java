/*
 * Checks the profile screens under Robolectric against the test Backend: the mine tab before and
 * after login, avatar upload, nickname change and logout in settings. Backend.login(app) puts the
 * app in the logged-in state before a screen is built. Results are read either on screen through
 * Views.shown or on the server through Backend.SERVER.findUser. freshServer runs after every test
 * and stops and restarts the server, so each test starts against a restarted server.
 */
package com.taltato.appstore.ui.account;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.user.account.AccountInfoActivity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;
import com.taltato.appstore.ui.activity.user.account.NicknameActivity;
import com.taltato.appstore.ui.activity.user.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshServer() {
        Backend.SERVER.stop();
        Backend.restart();
    }

    @Test
    public void myPageAsksToLogInThenShowsTheAccount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, the wallet row in the mine tab starts LoginActivity, read from the
        // app's queue of started activities.
        Views.tap(main.findViewById(R.id.item_mine));
        Views.tap(main.findViewById(R.id.rl_mine_wallet));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Backend.login(app);
        // A new MainActivity is built after the login so the mine tab reads the logged-in state
        // during its setup.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.tap(again.findViewById(R.id.item_mine));
        shown(again, "VR玩家");
        // The label from R.string.b is followed by two tab characters and a balance of 0.
        shown(again, app.getString(R.string.b) + "\t\t0");
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesTheAvatar() throws IOException {
        Backend.login(app);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The photo row shows a chooser, and its choose-photo button starts an ACTION_GET_CONTENT
        // request for a result.
        Views.tap(info.findViewById(R.id.rl_account_photo));
        Views.tap(info.findViewById(R.id.btn_choose_photo));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A 400 by 300 PNG written to the cache dir is returned as the picked photo through its
        // file Uri.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is checked only on the server: the user's avatar field becomes a path
        // containing "/uploads/".
        Backend.await(() -> Backend.SERVER.findUser("13800000000").getString("avatar").contains("/uploads/"));
    }

    @Test
    public void aNewNicknameIsSaved() {
        Backend.login(app);
        // The current name arrives in the "name" extra; the new text is set directly on the
        // EditText, and the save is checked in the server's nickName field.
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class,
                new Intent(app, NicknameActivity.class).putExtra("name", "VR玩家")).setup().get();
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Neo");
        Views.tap(nickname.findViewById(R.id.btn_nickname_save));
        Backend.await(nickname::isFinishing);
        assertEquals("Neo", Backend.SERVER.findUser("13800000000").getString("nickName"));
    }

    @Test
    public void loggingOutInSettingsClearsTheLogin() {
        Backend.login(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The cancellation button logs out and closes settings.
        Views.tap(settings.findViewById(R.id.btn_setting_cancellation));
        Backend.await(settings::isFinishing);
        assertFalse(CommonUtils.isLoggedIn(app));
    }
}
