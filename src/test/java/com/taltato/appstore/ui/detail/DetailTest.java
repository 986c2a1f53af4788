/*
 * Opens APPDetailActivity for an app id and checks screenshots, recommendations, the share dialog,
 * the score bars and comment posting. open passes the id as the "aId" extra and runs the full
 * setup on a 360 by 1400 dp screen set by Config. barOf finds a score bar by the stars its row's
 * label shows rather than by a bar id, and the comment test builds on it. The comment test goes
 * from logged out, to logged in without stars, to a rated post.
 */
package com.taltato.appstore.ui.detail;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.EditText;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.activity.detail.ViewAPPShootActivity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1400dp")
public class DetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private APPDetailActivity open(String aId) {
        Intent intent = new Intent(app, APPDetailActivity.class).putExtra("aId", aId);
        return Robolectric.buildActivity(APPDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheAppItsScreenshotsAndRecommendations() {
        APPDetailActivity detail = open("101");
        shown(detail, "Space Shooter VR");
        shown(detail, "Zombie Range");
        // App "101" has two screenshots; clicking the first starts ViewAPPShootActivity with the
        // direction extra "H".
        RecyclerView shots = detail.findViewById(R.id.lv_shoot);
        assertEquals(2, shots.getAdapter().getItemCount());
        shots.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewAPPShootActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("H", full.getStringExtra("direction"));
    }

    @Test
    public void sharingNeedsAClientApp() {
        APPDetailActivity detail = open("103");
        shown(detail, "Deep Sea Diver");
        // The title bar's right button opens a share dialog; with no WeChat client present, its
        // WeChat entry only toasts install_wechat_tip.
        detail.findViewById(R.id.rightButton).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat));
        Backend.await(() -> app.getString(R.string.install_wechat_tip).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The score bar on the header row whose label shows this many stars. */
    private static ProgressBar barOf(View screen, int stars) {
        // Each label is a SimpleRatingBar, and the bar is child 1 of the label's parent. The float
        // rating is compared to the int, so barOf(screen, 5) returns the bar in the row labelled
        // with five stars, and counts outside 1 to 5 reach the AssertionError.
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            SimpleRatingBar label = screen.findViewById(id);
            if (label.getRating() == stars) {
                return (ProgressBar) ((ViewGroup) label.getParent()).getChildAt(1);
            }
        }
        throw new AssertionError("no row for " + stars + " stars");
    }

    @Test
    public void commentsAreReadAndPostedOnlyWithLoginAndStars() {
        APPDetailActivity detail = open("101");
        shown(detail, "非常好玩！");
        // the seed's comments score 5 and 4: each bar beside its own stars
        assertEquals(1, barOf(detail.getWindow().getDecorView(), 5).getProgress());
        assertEquals(0, barOf(detail.getWindow().getDecorView(), 1).getProgress());
        View send = detail.findViewById(R.id.tv_send);
        EditText text = detail.findViewById(R.id.edt_content);
        SimpleRatingBar stars = detail.findViewById(R.id.star_comment);

        // While logged out, send starts LoginActivity instead of posting.
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Backend.login(app);
        // The user is logged in and app 101's package is installed through the shadow package
        // manager, yet a comment with no stars is still refused with star_empty.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.vrgames.spaceshooter";
        shadowOf(app.getPackageManager()).installPackage(installed);
        text.setText("坐稳了再玩");
        send.performClick();
        assertEquals(app.getString(R.string.star_empty), ShadowToast.getTextOfLatestToast());

        stars.setRating(4);
        send.performClick();
        // The text box empties once the post is accepted, so the wait ends when the reply has been
        // handled.
        Backend.await(() -> text.getText().length() == 0);
        shown(detail, "坐稳了再玩");
        assertEquals(app.getString(R.string.comment_publish), ShadowToast.getTextOfLatestToast());
        // After a post the star picker resets to 0, and the new comment is listed with its "4分"
        // score.
        assertEquals(0, (int) stars.getRating());
        assertNotNull(shown(detail, "4分"));
    }
}
