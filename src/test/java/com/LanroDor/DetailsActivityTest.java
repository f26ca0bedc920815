/*
 * Runs DetailsActivity under Robolectric against the server object from TestSupport, reading what
 * reached it through server.stored. Each test opens the screen on news 7 with a comment typed in,
 * taps send through the helper, then checks the prompt, the stored user and the posted forms.
 * Posts run on DAO's background thread, so server counts are awaited with waitFor rather than read
 * at once.
 */
package com.LanroDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.LanroDor.models.News;
import com.LanroDor.models.User;
import com.LanroDor.pops.showpopcomment;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends TestSupport {

    /**
     * Picasso.get depends on PicassoProvider having been set up, as app start would do; without
     * this, the image load in onCreate cannot get an instance.
     */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private DetailsActivity open(String comment) {
        News news = new News();
        news.setId(7);
        news.setTitle("A title");
        // A non-empty image makes onCreate take the Picasso path.
        news.setImage("http://localhost:8089/picture.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("news", news);
        // setup runs the activity through create and resume, so the comment field exists when the
        // text is set.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        ((EditText) details.findViewById(R.id.comment_text)).setText(comment);
        return details;
    }

    /** Taps send; returns the sign-in prompt's dialog when it opened. */
    private static Dialog send(DetailsActivity details) {
        details.findViewById(R.id.btn_send_comment).performClick();
        // The prompt is shown through a fragment transaction, so that transaction and the main
        // looper must run before its dialog can be read.
        details.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the single shared showpopcomment instance, the same one AddComment shows.
        return showpopcomment.getInstance().getDialog();
    }

    @Test
    public void commentNeedsASignedInUser() throws Exception {
        DetailsActivity details = open("First");
        assertEquals("A title", ((TextView) details.findViewById(R.id.news_title)).getText().toString());
        Dialog prompt = send(details);
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.login_button));
        assertNotNull(prompt.findViewById(R.id.google_signIn));
        // Skipping must close the prompt without storing anyone.
        prompt.findViewById(R.id.skip_for_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());

        User user = new User();
        user.setName("Sara");
        user.setEmail("sara@example.com");
        // Saving a user in the preferences is enough for AddComment to skip the prompt from here
        // on.
        User.updateUserAccount(user, details);
        // This send posts "First" and empties the field. The next send finds the field empty and
        // posts nothing, so exactly two comments arrive.
        send(details);
        assertEquals("", ((EditText) details.findViewById(R.id.comment_text)).getText().toString());
        send(details);
        ((EditText) details.findViewById(R.id.comment_text)).setText("Second");
        send(details);
        // Posts share DAO's single thread, so they arrive in order and index 0 is "First".
        TestSupport.waitFor(() -> server.stored("comments").size() == 2);
        assertEquals("First", server.stored("comments").get(0).get("comment"));
        // The news id travels as text, so 7 arrives as "7".
        assertEquals("7", server.stored("comments").get(0).get("news"));
        assertEquals("sara@example.com", server.stored("comments").get(0).get("email"));
        assertEquals("Second", server.stored("comments").get(1).get("comment"));
    }

    @Test
    public void googleSignInSendsTheWaitingComment() throws Exception {
        DetailsActivity details = open("Waiting comment");
        Dialog prompt = send(details);
        ShadowActivity shadow = shadowOf(details);

        // The Google button starts the sign-in activity for a result. A cancelled result must
        // leave no user and keep the prompt open for another try.
        prompt.findViewById(R.id.google_signIn).performClick();
        ShadowActivity.IntentForResult cancelled = shadow.getNextStartedActivityForResult();
        assertTrue(cancelled.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        shadow.receiveResult(cancelled.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(User.getUserAccount(details));
        assertTrue(prompt.isShowing());

        String claims = "{\"email\":\"sara@example.com\",\"name\":\"Sara\",\"picture\":\"https://example.com/sara.png\"}";
        // The claims JSON, URL-safe Base64 without padding or wrapping, forms the middle of three
        // dot-separated parts. The test later expects the saved photo to equal the claims'
        // picture.
        String idToken = "eyJhbGciOiJub25lIn0." + Base64.encodeToString(claims.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".signature";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, "sara@example.com", "Sara",
                null, null, null, 0L, "1", new HashSet<>());
        prompt.findViewById(R.id.google_signIn).performClick();
        // An OK result carrying the account completes the sign-in. The comment that was waiting is
        // then posted, the user is saved, the account goes to "accounts" and the prompt closes.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));

        TestSupport.waitFor(() -> server.stored("comments").size() == 1);
        assertEquals("Waiting comment", server.stored("comments").get(0).get("comment"));
        assertEquals("sara@example.com", User.getUserAccount(details).getEmail());
        assertEquals("https://example.com/sara.png", User.getUserAccount(details).getPhoto());
        TestSupport.waitFor(() -> server.stored("accounts").size() == 1);
        assertEquals("Sara", server.stored("accounts").get(0).get("name"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void facebookLoginWithoutGraphKeepsNothing() throws Exception {
        DetailsActivity details = open("Waiting comment");
        Dialog prompt = send(details);
        // The Facebook button must create the prompt's callbackManager. Setting an access token
        // alone then saves no user, keeps the prompt open and posts nothing.
        prompt.findViewById(R.id.login_button).performClick();
        assertNotNull(ReflectionHelpers.getField(showpopcomment.getInstance(), "callbackManager"));
        AccessToken.setCurrentAccessToken(new AccessToken("facebook-token"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(User.getUserAccount(details));
        assertTrue(prompt.isShowing());
        assertEquals(0, server.stored("accounts").size());
        assertEquals(0, server.stored("comments").size());
    }
}
