/*
 * Checks the home page, the shop tab and a category list under Robolectric against the test
 * Backend, on a 360 by 1200 dp screen set by the Config qualifiers. What a tap opens is read
 * through next, which takes the next started intent and fails if the app started none. The shop
 * and category tests hold every server answer for 300 ms and then wait with look. Late replies
 * that arrive during that wait can then show whether a list was filled twice.
 */
package com.taltato.appstore.ui.browse;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.ui.activity.AllCatesActivity;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.WebActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1200dp")
public class BrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes one intent from the queue, so a test must read intents in the order the
     * app started them.
     */
    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        return intent;
    }

    @Test
    public void homeShowsTheBannerAndSectionsAndOpensWhatIsTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown(main, "热门游戏");
        // the banner's first ad, an app, opens that app and reports the click
        Views.tap(main.findViewById(R.id.bv_home_ad_head));
        // The banner's first ad carries a whole AppListEntity with aId "101". Its click report is
        // found in Backend.SERVER.reports by the aId "1".
        assertEquals("101", ((AppListEntity) next().getSerializableExtra("app")).getaId());
        Backend.await(() -> Backend.SERVER.reports.stream().anyMatch(r -> "1".equals(r.getString("aId"))));

        Views.tap(shown(main, "Deep Sea Diver"));
        Intent detail = next();
        assertEquals(APPDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("aId"));

        // the ad-image row: a topic of several apps, then a web page
        List<View> ads = new ArrayList<>();
        // Views.withId collects every iv_pic under the decor view; only the clickable ones belong
        // to the ad-image row, and there must be exactly two.
        for (View pic : Views.withId(main.getWindow().getDecorView(), R.id.iv_pic, new ArrayList<>())) {
            if (pic.isClickable()) {
                ads.add(pic);
            }
        }
        assertEquals(2, ads.size());
        Views.tap(ads.get(0));
        Intent topic = next();
        assertEquals(DeveloperActivity.class.getName(), topic.getComponent().getClassName());
        // The topic ad opens DeveloperActivity with its apps passed as the comma-joined ids
        // "102,104".
        assertEquals("102,104", topic.getStringExtra("ids"));
        Views.swipe(ads.get(0), -250, 0);
        Views.tap(ads.get(1));
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The web ad's url is built on Backend.SERVER.url(), so the expected value follows
        // whichever server is running.
        assertEquals(Backend.SERVER.url() + "/vrstore/event.html", page.getStringExtra("url"));
    }

    @Test
    public void aFailedHomeLoadShowsRetryThatLoadsAgain() {
        // With the server stopped, setup must show the retry text. The finally block restarts the
        // server even if that check fails.
        Backend.SERVER.stop();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shown(main, "重试");
        } finally {
            Backend.restart();
        }
        // a token that a late reply from an earlier test stored means nothing to the new server
        SpUtil.put(app, "KEY_USER_TOKEN_KEY", "");
        Views.tap(shown(main, "重试"));
        shown(main, "热门游戏");
    }

    /** Waits as a user looks at the screen, while late answers still arrive. */
    private static void look(long millis) {
        // The wait ends on the clock alone: look(2500) returns once the time is 2500 ms past the
        // call, while Backend.await keeps running whatever arrives meanwhile.
        long until = System.currentTimeMillis() + millis;
        Backend.await(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void shopTabsFollowTheHelmetsListTheirAppsOnceAndOpenCategories() {
        // Holding each answer 300 ms makes a refresh and the first load overlap, so a duplicated
        // section would have time to appear before the count.
        Backend.SERVER.answerDelayMillis = 300;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.tap(main.findViewById(R.id.item_game));
        shown(main, "手机VR");
        shown(main, "Temple Escape");
        look(2500);
        // the first helmet's one section, not listed again by a refresh
        assertEquals(1, Views.withId(main.getWindow().getDecorView(), R.id.tv_shop_list_cate, new ArrayList<>()).stream()
                .filter(title -> "推荐".contentEquals(((TextView) title).getText())).count());
        Views.tap(shown(main, "Temple Escape"));
        assertEquals("104", next().getStringExtra("aId"));

        // Tapping a category name opens DeveloperActivity with that category's cid, here "2".
        Views.tap(shown(main, "冒险"));
        Intent cate = next();
        assertEquals(DeveloperActivity.class.getName(), cate.getComponent().getClassName());
        assertEquals("2", cate.getStringExtra("cid"));

        // the sixth slot lists every category
        List<View> more = Views.withId(main.getWindow().getDecorView(), R.id.head_shop_item_type_item, new ArrayList<>());
        // Index 5 is the sixth slot. AllCatesActivity receives the full category list, six
        // entries, as a serializable extra.
        Views.tap(more.get(5));
        Intent all = next();
        assertEquals(AllCatesActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(6, ((List<?>) all.getSerializableExtra("cates")).size());
    }

    @Test
    public void aCategoryListsItsAppsOnceAndOpensOne() {
        Backend.SERVER.answerDelayMillis = 300;
        Intent intent = new Intent(app, DeveloperActivity.class).putExtra("cid", "1").putExtra("title", "射击");
        DeveloperActivity list = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        shown(list, "Zombie Range");
        look(2500);
        ListView apps = list.findViewById(R.id.contentView);
        // The adapter count includes header and footer views, so both are subtracted to leave the
        // app rows, expected to be 2 for cid "1".
        assertEquals(2, apps.getAdapter().getCount() - apps.getHeaderViewsCount() - apps.getFooterViewsCount());
        shown(list, "射击");

        // The first app icon opens the detail with the whole AppListEntity, whose aId is "101".
        Views.tap(Views.withId(apps, R.id.app_icon, new ArrayList<>()).get(0));
        Intent detail = next();
        assertEquals("101", ((AppListEntity) detail.getSerializableExtra("app")).getaId());
    }
}
