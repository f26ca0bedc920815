/*
 * Displays one news article in a WebView, using the News object passed in the launching intent to
 * build the share text, the domain label and an analytics screen name before loading the article
 * URL. A progress bar follows page loading. A second WebViewClient answers resource requests that
 * match the remote "adblocker" list with an empty body, and it hands off navigation to other
 * hosts. A banner ad is built only when the article URL matches the remote "socialmediaAds" list.
 * Most setup steps sit in their own try blocks, so a missing extra or a failed call skips only
 * that step.
 */
package com.LanroDor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.LanroDor.models.News;
import com.LanroDor.tools.FirebaseValues;
import com.LanroDor.tools.Tools;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Loadpage extends CustomAppCompact {
    /**
     * Overwritten by the intent extra; if the extra is absent the cast yields null, so the later
     * news calls throw and their catches leave urlshare, msgshare and url at their defaults.
     */
    public News news = new News();
    String urlshare = "";
    /**
     * Stays empty when news or its URL is unavailable, and that empty string is then what gets
     * loaded and matched for social media ads.
     */
    private String url = "";
    private WebView webView;
    private ProgressBar progressBar;
    private String msgshare;
    private TextView domain;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_loadpage);
        webView = findViewById(R.id.webView1);

        getIntent();
        try {
            news = (News) getIntent().getSerializableExtra("news");
            urlshare = Tools.urlsharenews(this, news.getId());
            msgshare = news.getTitle() + " " + urlshare;
        } catch (Exception ignored) {
        }
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ignored) {
        }

        try {
            // Relies on mFirebaseAnalytics from the step above; if that lookup failed, the
            // resulting exception is swallowed here.
            trackScreenView("WebView:" + news.getTitle());
        } catch (Exception ignored) {
        }


        progressBar = findViewById(R.id.progressBar);
        domain = findViewById(R.id.domain);
        progressBar.setMax(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    // Hidden at 100, but the next progress callback of a new load makes the bar
                    // visible again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        } catch (Exception ignored) {
        }

        try {
            webView.setWebViewClient(new WebViewClient() {
                // Requests matching an entry of the remote "adblocker" list get an empty response
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    String[] items = FirebaseValues.getValue("adblocker", getActivity()).split(",");
                    for (int i = 0; i < items.length; i++) {
                        if (url.contains(items[i]) && !items[i].isEmpty()) {
                            return getTextWebResource(new ByteArrayInputStream("".getBytes()));
                        }

                    }
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Returning false lets this WebView load the link itself. Other hosts, and
                        // URLs with no host, go to Tools.openLink, and the WebView stays on the
                        // current page even if that call throws.
                        if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().endsWith("example.com")) {
                            return false;
                        }
                        Tools.openLink(getActivity(), url);
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        } catch (Exception ignored) {
        }
        try {
            url = news.getUrl();
        } catch (Exception ignored) {
        }
        try {
            domain.setText(Tools.getDomainName(news.getUrl()));
        } catch (Exception ignored) {
        }

        webView.loadUrl(url);
        progressBar.setProgress(0);
        Toolbar mtoolbar = findViewById(R.id.my_toolbar2);
        setSupportActionBar(mtoolbar);
        mtoolbar.setTitleTextColor(Color.WHITE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // With an empty url no non-empty list entry can match, so no banner is requested.
        if (hassocialMediainUrl(url)) TopNewsBanner();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuloadpage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish does not return here, so the remaining id checks still run and the call ends in
        // the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.browser) {
            try {

                // A Custom Tab is tried first; any exception there falls back to a plain
                // ACTION_VIEW intent, and a failure of that is also ignored.
                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                final CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(getActivity(), Uri.parse(news.getUrl()));

            } catch (Exception ignored) {
                try {
                    Intent intentslider = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getUrl()));
                    startActivity(intentslider);
                } catch (Exception e) {
                }
            }

        }


        if (item.getItemId() == R.id.shareapp) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // msgshare is the title plus the share link, or null if the news extra could not be
            // read.
            final String shareBody = msgshare;
            final String shareSub = "";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private WebResourceResponse getTextWebResource(InputStream data) {
        // Wrapping an empty stream as text/plain makes a blocked request complete with no content
        // instead of reaching the network.
        return new WebResourceResponse("text/plain", "UTF-8", data);
    }

    private void TopNewsBanner() {
        final LinearLayout bannerTopNews = findViewById(R.id.fixedbanner);
        // The container stays hidden until onAdLoaded, so a banner that never loads takes no
        // space.
        bannerTopNews.setVisibility(View.GONE);
        final AdView topadview = new AdView(getActivity());
        topadview.setAdSize(AdSize.BANNER);
        // The ad unit id is looked up remotely under a key chosen by Tools.getBannerBottomWebView.
        topadview.setAdUnitId(FirebaseValues.getValue(Tools.getBannerBottomWebView(getActivity()), getActivity()));
        Tools.testDevices();
        final AdRequest topadRequest = new AdRequest.Builder().build();
        if (topadview.getAdSize() != null || topadview.getAdUnitId() != null) {
            topadview.loadAd(topadRequest);
        }

        bannerTopNews.removeAllViews();
        bannerTopNews.addView(topadview);

        topadview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerTopNews.setVisibility(View.VISIBLE);
            }

        });
    }

    private void trackScreenView(String screenName) {
        // Passing null keeps the default screen class while naming the screen after the article
        // title.
        mFirebaseAnalytics.setCurrentScreen(this, screenName, null);
    }

    private boolean hassocialMediainUrl(String url) {

        // Uses the same substring rule as the adblocker list, and empty entries never count as a
        // match.
        String[] items = FirebaseValues.getValue("socialmediaAds", getActivity()).split(",");
        for (int i = 0; i < items.length; i++) {
            if (url.contains(items[i]) && !items[i].isEmpty()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Lets the anonymous WebView clients and ad listener reach this activity, where a bare this
     * would refer to the inner object.
     */
    private Activity getActivity() {
        return Loadpage.this;
    }

}
