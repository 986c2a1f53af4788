/*
 * Exercises the app's network layer against the Backend server. AccountInfoController and
 * AppDataController report through the small recording callbacks below, which the tests poll
 * through Backend.await. The cases are a stale login, a stopped server surfacing as an error,
 * renewal of a refused token, replies dropped once a controller is destroyed, and fallback text
 * for unknown error codes.
 */
package com.taltato.appstore.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ErrorMessages;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.AccountInfoController;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.account.AccountView;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.ui.activity.RemoteActivity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the detail screen would be shown. */
    static class Detail implements DetailView.DetailCallback {
        AppDetailEntity entity;
        String error;
        boolean listFailed;

        public void showAppDetail(AppDetailEntity e) { entity = e; }
        public void showDetailError(String e) { error = e; }
        public void onLoadMore() { listFailed = true; }
        public void showAppList(List<AppListEntity> list) { }
    }

    /**
     * Only showError is recorded; the other callbacks are ignored.
     */
    static class Comments implements DetailView.CommentsCallback {
        ResponseException error;

        public void showComments(com.taltato.appstore.model.entity.CommentsPageEntity page) { }
        public void onRefresh() { }
        public void showError(ResponseException e) { error = e; }
        public void showLoading() { }
        public void hideLoading() { }
    }

    /**
     * refreshed stays false unless refresh is called, and the stale-login test asserts it never
     * is.
     */
    static class Account implements AccountView.AccountCallback {
        boolean refreshed;

        public void showAccountInfo(AccountInfoEntity info) { }
        public void refresh() { refreshed = true; }
    }

    /**
     * An empty result means no token has been stored yet, because empty is the default.
     */
    private String token() {
        return (String) SpUtil.get(app, "KEY_USER_TOKEN_KEY", "");
    }

    @Test
    public void aStaleLoginIsClearedAndTheLoginScreenOpens() {
        // A live activity is the controller's context here; the login screen asserted below is
        // then found in the application's queue of started intents.
        Activity screen = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // A key the backend does not know, stored before the fetch.
        SpUtil.put(app, "LOGINKEY", "stale-key");
        Account view = new Account();
        new AccountInfoController(screen, view).fetchAccountInfo("");
        // The default "x" keeps a missing entry from ending the wait: only a key explicitly
        // cleared to empty counts.
        Backend.await(() -> "".equals(SpUtil.get(app, "LOGINKEY", "x")));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the screen's callback is not told
        assertTrue(!view.refreshed);
    }

    @Test
    public void aFailedConnectionReachesTheCallerAsAnError() {
        // With the server stopped, the request cannot connect; the finally block restarts it so
        // later tests in the JVM still have a backend.
        Backend.SERVER.stop();
        try {
            Comments view = new Comments();
            new AppDataController(view, app).getComments("101", 1);
            Backend.await(() -> view.error != null);
            // -200 is the code a failed connection arrives with; the message is read through the
            // app context.
            assertEquals(-200, view.error.getErrorCode());
            assertEquals("服务器连接异常", view.error.getMessage(app));
        } finally {
            Backend.restart();
        }
    }

    @Test
    public void theTokenComesThroughTheSecondStackAndIsFetchedAgainWhenRefused() {
        // Waits for the start-up token fetch first, so it cannot overwrite the refused value
        // stored next.
        Backend.await(() -> !token().isEmpty());
        // a token the server no longer knows
        SpUtil.put(app, "KEY_USER_TOKEN_VALUE", "forgotten");
        Detail view = new Detail();
        new AppDataController(view, app).getAppDetail("101");
        Backend.await(() -> view.error != null);
        // The server's refusal reaches the callback as its message text, after which a new token
        // is fetched, as the next wait checks.
        assertEquals("token expired", view.error);
        Backend.await(() -> !"forgotten".equals(SpUtil.get(app, "KEY_USER_TOKEN_VALUE", "")));
        Detail again = new Detail();
        new AppDataController(again, app).getAppDetail("101");
        // Either outcome ends the wait, so a failure is reported by the assertion rather than as a
        // timeout.
        Backend.await(() -> again.entity != null || again.error != null);
        assertNotNull(again.entity);
    }

    @Test
    public void aReplyForAScreenAlreadyGoneIsDropped() {
        Detail gone = new Detail();
        AppDataController controller = new AppDataController(gone, app);
        controller.getAppDetail("101");
        // Destroyed straight after the request, before any reply has been handled on the main
        // looper.
        controller.onDestroy();
        Detail open = new Detail();
        // A second request for the same detail: once its reply is in, the first has had as long,
        // and the idle below runs anything still posted before gone is checked.
        new AppDataController(open, app).getAppDetail("101");
        Backend.await(() -> open.entity != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(gone.entity);
    }

    @Test
    public void aServerCodeTheClientDoesNotKnowShowsItsTextOrTheGenericFailure() {
        Activity screen = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // The message is a code, a pipe, then text; an unknown code shows the text after the pipe,
        // and with no pipe it shows the generic failed string.
        ErrorMessages.showErrorMessage(screen, "NEW_CODE|try later");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("try later", ShadowToast.getTextOfLatestToast());
        ErrorMessages.showErrorMessage(screen, "NEW_CODE");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }
}
