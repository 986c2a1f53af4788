/*
 * Test helpers that find views by text or id and drive them with touch events built by hand. tap
 * and swipeToTheLastPage both end in swipe, which sends down, optional moves and up to the root
 * view at the target's centre and then idles the main looper. shown and swipeToTheLastPage wait
 * through Backend.await until the app has caught up with the last action.
 */
package com.taltato.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Finds shown views in a hierarchy, as a user sees them. */
public final class Views {
    /**
     * Only static helpers; no instances.
     */
    private Views() {
    }

    /** Waits until the activity shows the text, then returns the view that shows it. */
    public static View shown(Activity activity, String text) {
        // The search runs again after the wait rather than keeping a view from inside the
        // condition, so the view returned comes from the hierarchy as it stands afterwards.
        Backend.await(() -> withText(activity.getWindow().getDecorView(), text) != null);
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The first visible view whose text is the given text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text matches too. The first match in
        // depth-first order wins, and a hidden parent hides every match beneath it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view as a finger would: a touch goes down and up at its centre on the screen, so
     * the innermost view there that takes touches gets it (a disabled one swallows it), and the
     * screen is drawn again. A finger is not quicker than xUtils' click guard, which drops a click
     * within 300 ms of the last one on the app's clock: on a busy machine the app clock's thread
     * runs late, so the clock is moved on by what it lags behind the pause.
     */
    public static void tap(View view) {
        // 350 ms leaves 50 ms above the 300 ms guard.
        long pause = 350;
        long before = SystemClock.uptimeMillis();
        try {
            Thread.sleep(pause);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // If the sleep took 350 ms but the app's uptime clock moved only 200 ms, lag is 150 and
        // the clock is pushed on by 150 ms; if it moved 350 ms, lag is 0 and nothing changes.
        long lag = pause - (SystemClock.uptimeMillis() - before);
        if (lag > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(lag));
        }
        // a view below the fold is scrolled to first
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // A zero-length swipe sends only a down and an up, which the view takes as a tap.
        swipe(view, 0, 0);
    }

    /** Swipes a finger from the view's centre across the screen by dx, dy. */
    public static void swipe(View view, float dx, float dy) {
        // Pending layout and posted work run first, so the location and size read below are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the centre in window coordinates: a view at (100, 400) sized 200 by
        // 80 is touched at (200, 440).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Events go to the root rather than the view, so they are routed as a real touch is, and a
        // child or overlay at that point can take them.
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A non-zero swipe is split into ten moves 20 ms apart, each a tenth further on. With dx
        // −800 each step moves 80 px, the last move is at 200 ms and the up follows at 240 ms.
        int steps = dx == 0 && dy == 0 ? 0 : 10;
        for (int step = 1; step <= steps; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // a list takes its item click once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Swipes a pager to the left until its last page shows. */
    public static void swipeToTheLastPage(android.support.v4.view.ViewPager pager) {
        // Each round swipes 80% of the pager's width leftward, then waits for the page index to
        // grow before the next round; an adapter with one page or none swipes nothing.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            int page = pager.getCurrentItem();
            swipe(pager, -pager.getWidth() * 0.8f, 0);
            // page was read before the swipe, so a swipe that leaves the page unchanged keeps the
            // wait going instead of looping into another swipe.
            Backend.await(() -> pager.getCurrentItem() > page);
        }
    }

    /** Clears the field and types the text into it key by key, as a keyboard does. */
    public static void type(View field, String text) {
        ((TextView) field).setText("");
        // Appending one character at a time gives text watchers one change per key, as typing
        // does.
        for (char key : text.toCharArray()) {
            ((TextView) field).append(String.valueOf(key));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible view with this id, in drawing order. */
    public static java.util.List<View> withId(View root, int id, java.util.List<View> out) {
        // Children are visited in index order and results go into the caller's list, which is also
        // returned; subtrees that are not visible are skipped whole.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                withId(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
