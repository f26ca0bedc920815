/*
 * Turns the app's actions into HTTP requests. The four senders build name and value pairs and pass
 * them to send, which URL-encodes them into a form body and queues a POST on one shared
 * single-thread executor. getSourcesTofollow calls request directly on the caller's thread and
 * parses the JSON array it gets back. Both paths end in request, which joins server_url and the
 * path, sets the time limits and reads the whole answer.
 */
package com.LanroDor.data;

import android.content.Context;

import com.LanroDor.R;
import com.LanroDor.models.Source;
import com.LanroDor.models.User;
import com.LanroDor.tools.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls to the app's server, whose address is the string resource server_url. The calls that send
 * something run on a background thread, so they may be made from the UI thread; their failures are
 * dropped. getSourcesTofollow answers, so it runs on the caller's thread.
 */
public class DAO {
    /**
     * One worker thread for every post, so posts reach the server one at a time in the order they
     * were queued.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void addUser(String token, Context context) {
        // Country and language are the stored ints sent as text; with nothing stored, both go as
        // "1".
        send(context, "users", "token", token,
                "country", String.valueOf(Tools.getucountry(context)),
                "langue", String.valueOf(Tools.getulangue(context)));
    }

    public static void upBannedSources(Context context) {
        // Joins the banned ids with commas and no spaces, so sources 3 and 9 give "3,9"; with none
        // banned, the field is sent empty.
        StringBuilder banned = new StringBuilder();
        for (Source source : DBS.getInstance(context).bannedSources()) {
            if (banned.length() > 0) banned.append(',');
            banned.append(source.getId());
        }
        send(context, "banned", "token", Tools.getFCMtoken(context), "sources", banned.toString());
    }

    public static void createAccount(User user, Context context) {
        send(context, "accounts", "name", user.getName(), "email", user.getEmail(),
                "photo", user.getPhoto(), "token", Tools.getFCMtoken(context));
    }

    public static void addComment(int newsId, String comment, User user, Context context) {
        send(context, "comments", "news", String.valueOf(newsId), "comment", comment,
                "email", user.getEmail(), "name", user.getName());
    }

    /**
     * The page of sources that follows the ones already shown.
     */
    public static ArrayList<Source> getSourcesTofollow(Context context, ArrayList<Source> shown) throws Exception {
        // The offset is the count already shown, so a list of 20 asks for "sources?offset=20"; the
        // null body makes request do a GET.
        JSONArray answer = new JSONArray(request(context, "sources?offset=" + shown.size(), null));
        ArrayList<Source> sources = new ArrayList<Source>();
        for (int i = 0; i < answer.length(); i++) {
            JSONObject o = answer.getJSONObject(i);
            Source source = new Source();
            // Every key must be present, since a missing one makes the JSON getter throw and the
            // whole page reaches the caller as an exception.
            source.setId(o.getInt("id"));
            source.setName(o.getString("name"));
            source.setUrl(o.getString("url"));
            source.setLogo(o.getString("logo"));
            source.setEmail(o.getString("email"));
            source.setPhone(o.getString("phone"));
            source.setViewType(o.getInt("type"));
            sources.add(source);
        }
        return sources;
    }

    /**
     * Posts the name and value pairs to path, off the calling thread.
     */
    private static void send(final Context context, final String path, String... pairs) {
        final StringBuilder form = new StringBuilder();
        try {
            // The varargs are read as name, value, name, value. String.valueOf turns a null value
            // into the text "null" before it is encoded.
            for (int i = 0; i < pairs.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        // The body is built on the caller's thread and only the network call is queued. An error
        // there is printed, never returned.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request(context, path, form.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A GET of path, or a form POST of body when there is one; returns the answer's text.
     */
    private static String request(Context context, String path, String body) throws Exception {
        // The path is appended to server_url as is, and none of the paths starts with a slash, so
        // server_url must end with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
        // Connecting may take up to 5 seconds and each read up to 10; both values are in
        // milliseconds.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                // setDoOutput makes this a POST; without a body the connection stays a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, throws, so an error page is
            // never returned as an answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("server answered " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the answer in 4096-byte chunks until read returns -1. Decoding waits for the
            // end, so a character split across two chunks stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
