/*
 * Gathers static helpers that each stand alone. The push token, country, language and
 * multi-country flag live in the private preferences file "tools"; the other helpers wrap platform
 * calls for notifications, links, sharing, ads and the choice of screen. Nothing is cached in
 * memory, so every getter reads the preferences again.
 */
package com.LanroDor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.LanroDor.DetailsActivity;
import com.LanroDor.Loadpage;
import com.LanroDor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * The app's stored user values (push token, country, language) and small helpers shared by the
 * screens and the messaging service.
 */
public class Tools {
    private static final String PREFS = "tools";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setFCMtoken(Context context, String token) {
        prefs(context).edit().putString("fcm_token", token).apply();
    }

    public static String getFCMtoken(Context context) {
        // Empty until setFCMtoken has stored a token, and that empty text is what DAO then sends
        // as the token.
        return prefs(context).getString("fcm_token", "");
    }

    public static int getucountry(Context context) {
        // Country and language both fall back to 1 when none is stored.
        return prefs(context).getInt("ucountry", 1);
    }

    public static int getulangue(Context context) {
        return prefs(context).getInt("ulangue", 1);
    }

    public static boolean hasmulticountries(Context context) {
        return prefs(context).getBoolean("multicountries", false);
    }

    public static boolean cansendNotif(Context context) {
        // Asks the platform whether this app may post notifications at all.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String appPackage(Context context) {
        return context.getPackageName();
    }

    public static String urlsharenews(Context context, int id) {
        return context.getString(R.string.url_share_news, id);
    }

    /**
     * The host of url without a leading "www.", as the article screen shows it.
     */
    public static String getDomainName(String url) throws URISyntaxException {
        String domain = new URI(url).getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    public static void openLink(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The FirebaseValues key whose value is the ad unit of the article screen's banner.
     */
    public static String getBannerBottomWebView(Activity activity) {
        return "banner_bottom_webview";
    }

    public static void testDevices() {
        // Marks the emulator as a test device for every later ad request.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(AdRequest.DEVICE_ID_EMULATOR)).build());
    }

    /**
     * The screen a notification opens: the article page for a video, the news screen otherwise.
     */
    public static Class<?> classTogo(int isvideo) {
        // Only 1 opens Loadpage; 0 or any other value opens DetailsActivity.
        return isvideo == 1 ? Loadpage.class : DetailsActivity.class;
    }
}
