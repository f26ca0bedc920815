/*
 * Drives the article screen Loadpage under Robolectric. Each test opens it with a News extra that
 * carries a URL, then checks the WebView, the action bar menu or the banner area. The client
 * helper fetches the WebViewClient that Loadpage installed, so requests and link taps can be fed
 * to it directly without loading a real page.
 */
package com.LanroDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.LanroDor.models.News;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadpageTest {

    private Loadpage open(String url) {
        News news = new News();
        news.setId(7);
        news.setTitle("A title");
        news.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loadpage.class).putExtra("news", news);
        return Robolectric.buildActivity(Loadpage.class, intent).setup().get();
    }

    private static WebViewClient client(Loadpage page) {
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getWebViewClient();
    }

    @Test
    public void opensTheNewsAndCloses() {
        Loadpage page = open("https://www.example.com/a/1");
        assertEquals("https://www.example.com/a/1", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("example.com", ((TextView) page.findViewById(R.id.domain)).getText().toString());
        assertTrue((page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Both the up arrow here and the back key below must finish the screen.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        Loadpage other = open("https://www.example.com/a/2");
        other.onBackPressed();
        assertTrue(other.isFinishing());

        // Opened with no extra at all, the screen must load nothing rather than fail.
        Loadpage empty = Robolectric.buildActivity(Loadpage.class).setup().get();
        assertTrue(TextUtils.isEmpty(shadowOf((WebView) empty.findViewById(R.id.webView1)).getLastLoadedUrl()));
    }

    @Test
    public void blocksAdRequestsOnly() throws Exception {
        Loadpage page = open("https://www.example.com/a/1");
        WebView web = page.findViewById(R.id.webView1);
        // A blocked request gets an empty response body, so the first read returns -1.
        WebResourceResponse blocked = client(page).shouldInterceptRequest(web, "https://securepubads.g.doubleclick.net/tag/js/gpt.js");
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        // The shipped list ends with a comma: its empty entry must not block everything.
        assertNull(client(page).shouldInterceptRequest(web, "https://www.example.com/style.css"));
    }

    @Test
    public void keepsOwnLinksAndHandsOthersOn() {
        Loadpage page = open("https://www.example.com/a/1");
        WebView web = page.findViewById(R.id.webView1);
        // A subdomain of the news host stays in the WebView, with false returned and no intent
        // started. Another host goes to an ACTION_VIEW intent and the call returns true.
        assertFalse(client(page).shouldOverrideUrlLoading(web, "https://news.example.com/b/2"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client(page).shouldOverrideUrlLoading(web, "https://other.org/c"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://other.org/c"), opened.getData());
    }

    @Test
    public void menuOpensBrowserAndShares() {
        Loadpage page = open("https://www.example.com/a/1");
        ShadowActivity shadow = shadowOf(page);
        shadow.clickMenuItem(R.id.browser);
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://www.example.com/a/1"), tab.getData());
        // The session extra marks this as a Custom Tabs intent rather than a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        shadow.clickMenuItem(R.id.shareapp);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space and the share address for id 7.
        assertEquals("A title https://example.com/news/7", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerShowsForSocialMediaOnly() {
        Loadpage social = open("https://www.facebook.com/story/1");
        // The looper is drained so any posted banner work has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout banner = social.findViewById(R.id.fixedbanner);
        // A facebook.com address counts as social media, so the banner area shows an AdView; for
        // example.com it stays GONE with no children.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        Loadpage plain = open("https://www.example.com/a/1");
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout none = plain.findViewById(R.id.fixedbanner);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(0, none.getChildCount());
    }
}
