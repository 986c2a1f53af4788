/*
 * Binds and unbinds a headset on the machine screen for the logged-in user 13800000000. bind()
 * waits for the association panel, enters serial and code, and taps associate. Unbinding goes
 * through a dialog that asks for an SMS code, which the test reads back from the server. Each test
 * logs in first and restarts the server afterwards, so machines bound here do not carry into other
 * tests.
 */
package com.taltato.appstore.ui.user;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.ui.activity.user.MachineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // Logging in before each test is needed because binding belongs to a user account.
        Backend.login(app);
    }

    @After
    public void freshServer() {
        // The server is stopped and restarted so every test begins with no machines bound.
        Backend.SERVER.stop();
        Backend.restart();
    }

    private MachineActivity bind(String sn, String code) {
        MachineActivity machines = Robolectric.buildActivity(MachineActivity.class).setup().get();
        // Fields are filled only once the association panel is shown, so the typed values are not
        // lost to a layout that is still loading.
        Backend.await(() -> machines.findViewById(R.id.ll_machine_associated).isShown());
        ((EditText) machines.findViewById(R.id.et_machine_sn)).setText(sn);
        ((EditText) machines.findViewById(R.id.et_machine_vcode)).setText(code);
        Views.tap(machines.findViewById(R.id.btn_machine_associated));
        return machines;
    }

    @Test
    public void aHeadsetIsBoundBySerialAndCodeAndUnboundWithAnSmsCode() {
        MachineActivity machines = bind("TALTA0000000001", "1234");
        Backend.await(() -> Views.withText(machines.getWindow().getDecorView(), "TALTA0000000001") != null);

        // Tapping the bound serial in the list is what opens the unbind dialog taken just below.
        Views.tap(Views.withText(machines.getWindow().getDecorView(), "TALTA0000000001"));
        Dialog unbind = ShadowDialog.getLatestDialog();
        Views.tap(unbind.findViewById(R.id.tv_dialog_vcode));
        // The SMS code appears on the server only after the tap on the code button, so the test
        // polls for it before typing it in.
        Backend.await(() -> Backend.SERVER.smsCode("13800000000") != null);
        Views.type(unbind.findViewById(R.id.et_dialog_vcode), Backend.SERVER.smsCode("13800000000"));
        Views.tap(unbind.findViewById(R.id.btn_dialog_remove));
        Backend.await(() -> app.getString(R.string.remove_success).equals(ShadowToast.getTextOfLatestToast()));
        // The user's machines array is read straight from the server, proving the unbind happened
        // there and not just on screen.
        assertTrue(Backend.SERVER.findUser("13800000000").getJSONArray("machines").isEmpty());
    }

    @Test
    public void aBadSerialOrCodeIsRefused() {
        // An unknown serial with a valid-length code reaches the server, and the server's own
        // message "no such headset" comes back as the toast.
        bind("TALTA0000000009", "1234");
        Backend.await(() -> "no such headset".equals(ShadowToast.getTextOfLatestToast()));
        // A two-digit code for a real serial is met with the machine_sn_error string.
        bind("TALTA0000000001", "12");
        Backend.await(() -> app.getString(R.string.machine_sn_error).equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the user still has no machines.
        assertTrue(Backend.SERVER.findUser("13800000000").getJSONArray("machines").isEmpty());
    }
}
