/*
 * Drives the feedback form: submit() fills the advice and email fields and taps the submit button.
 * The tests then check the toast, whether the screen finishes, and what reached Backend.SERVER's
 * feedbacks list. The server list is counted before each submit, so feedback left by earlier tests
 * does not disturb the checks.
 */
package com.taltato.appstore.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.ui.activity.user.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void submit(FeedbackActivity feedback, String advice, String email) {
        ((EditText) feedback.findViewById(R.id.et_feed_advice)).setText(advice);
        ((EditText) feedback.findViewById(R.id.et_feed_email)).setText(email);
        Views.tap(feedback.findViewById(R.id.btn_feed_submit));
    }

    @Test
    public void feedbackOfFiveCharactersOrMoreIsSentAndClosesTheForm() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count before sending is the index where this submission must land, e.g. 3 earlier
        // entries put it at get(3).
        int before = Backend.SERVER.feedbacks.size();
        submit(feedback, "Moregamesplease", "me@example.com");
        // The form closing is the awaited sign that sending is done; the toast and server list are
        // checked only after it.
        Backend.await(feedback::isFinishing);
        assertEquals(app.getString(R.string.feed_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Moregamesplease", Backend.SERVER.feedbacks.get(before).getString("content"));
    }

    @Test
    public void shortFeedbackOrABadEmailIsRefusedBeforeSending() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = Backend.SERVER.feedbacks.size();
        // "good" has four characters, one short of the five the form needs, so the advice prompt
        // comes first whatever the email holds.
        submit(feedback, "good", "");
        assertEquals(app.getString(R.string.advice_prompt), ShadowToast.getTextOfLatestToast());
        // "good store" passes the length rule, so "me@" is what gets refused, as an email error.
        submit(feedback, "good store", "me@");
        assertEquals(app.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        // An unchanged count proves neither refusal reached the server, and the form stays open.
        assertEquals(before, Backend.SERVER.feedbacks.size());
        assertTrue(!feedback.isFinishing());
    }
}
