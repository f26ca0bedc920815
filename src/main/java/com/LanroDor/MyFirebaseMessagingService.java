/*
 * Turns Firebase Cloud Messaging traffic into system notifications and keeps the device registered
 * for topic pushes. When a new token arrives, it is stored locally, sent to the backend through
 * DAO, and used to subscribe to a topic built from the user's country and language. Each incoming
 * data message is parsed into flags and numeric fields, then checked against the user's settings
 * (or country and language in multi-country mode). Messages that pass are handed to
 * sendNotification, which downloads the images, builds a tap intent carrying a News object, and
 * posts the notification. The two Bitmap fields hold the images of the message being processed and
 * are overwritten by every call.
 */
package com.LanroDor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.LanroDor.data.DAO;
import com.LanroDor.models.News;
import com.LanroDor.models.Setting;
import com.LanroDor.tools.Tools;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Id of the channel registered in onCreate on API 26 and later; every notification built in
     * sendNotification is posted with this id.
     */
    private static final String CHANNEL_ID = "defaultmarocnewstoday";
    private static final String CHANNEL_DESCRIPTION = "Breaking News";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set from the message's "picture" URL in each sendNotification call, and null when that
     * download or decode fails.
     */
    Bitmap bitmap;
    Bitmap logoBitmap;


    /**
     * Each of the three steps below has its own try block, so a failure in storing the token or
     * calling the backend does not stop the topic subscription.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);



        try {
            Tools.setFCMtoken(getApplicationContext(), token);
        }catch (Exception e){

        }

        try {

            DAO.addUser(token,getApplicationContext());

        }catch (Exception e){

        }

        try{
            // Topic name is "app_" + country + "_" + language; for example, values 1 and 2 give
            // "app_1_2".
            FirebaseMessaging.getInstance().subscribeToTopic("app_"+ Tools.getucountry(getApplicationContext())+"_"+ Tools.getulangue(getApplicationContext()));
        }catch (Exception e){

        }


    }


    @Override
    public void onCreate() {
        super.onCreate();

        // NotificationChannel exists only from API 26, so older devices skip channel creation and
        // rely on the builder's own sound, lights and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            createNotificationChannel();


        }


    }

    /**
     * Registers the high-importance default channel with the system notification sound and red
     * lights. Creating a channel whose id already exists does not fail, so this can run on every
     * service start.
     */
    private void createNotificationChannel() {

        AudioAttributes att = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_DESCRIPTION, NotificationManager.IMPORTANCE_HIGH);
        // Vibration pattern values are milliseconds, alternating off and on, starting with an
        // initial delay: 300 wait, 300 buzz, 300 wait, 300 buzz, 300 wait.
        long[] pattern = {300, 300, 300, 300, 300};
        channel.setVibrationPattern(pattern);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        channel.setSound(soundUri, att);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }


    /**
     * Reads only the data payload. A message is shown only if its "israwaz" value is true, and
     * then only if it passes the checks chosen below.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String,String> data=remoteMessage.getData();


        // Boolean.parseBoolean never throws and returns false for null or anything other than
        // "true" (any case), so a missing flag suppresses the notification.
        boolean israwaz=false;
        try {
            israwaz  = Boolean.parseBoolean(data.get("israwaz"));
        }catch (Exception e){

        }



        int type = 0;
        try {
            // Integer.parseInt throws on null or non-numeric text, so a missing "type" leaves 0,
            // which goes to the last else branch.
            type = Integer.parseInt(data.get("type"));
        } catch (Exception e) {

        }


        // Country and language default to 1 when absent or non-numeric, so an untargeted message
        // matches only users whose stored values are 1.
        int country = 1;
        try {
            country = Integer.parseInt(data.get("country"));
        } catch (Exception e) {

        }

        int langue = 1;
        try {
            langue = Integer.parseInt(data.get("langue"));
        } catch (Exception e) {

        }


        try{
            // In multi-country mode, type and settings are ignored. Only an exact match of both
            // the stored country and the stored language lets the message through.
            if(Tools.hasmulticountries(getApplicationContext())){


                if (Tools.getucountry(getApplicationContext())==country && Tools.getulangue(getApplicationContext())==langue && israwaz) sendNotification(remoteMessage);

            }else
            if (type == 1) {





                // Type 1 is gated by setting 5. For example, type=1, israwaz=true and setting 5
                // off posts nothing.
                if (Setting.checkSetting(5, getApplicationContext(),false) && israwaz) {
                    sendNotification(remoteMessage);
                }

            } else if (type == 2||type == 3) {


                // Types 2 and 3 share setting 6; any other type needs only israwaz.
                if (Setting.checkSetting(6, getApplicationContext(),false) && israwaz)  sendNotification(remoteMessage);




            }
            else if (israwaz)  sendNotification(remoteMessage);

        }catch (Exception e){





            // If the multi-country check throws, the same type-based rules are applied as a
            // fallback, so the message can still be shown.
            if (type == 1) {





                if (Setting.checkSetting(5, getApplicationContext(),false) && israwaz) {
                    sendNotification(remoteMessage);
                }

            } else if (type == 2||type == 3) {


                if (Setting.checkSetting(6, getApplicationContext(),false) && israwaz)  sendNotification(remoteMessage);




            }
            else if (israwaz)  sendNotification(remoteMessage);
        }





    }


    /**
     * All work sits in one try block with an empty catch, so any failure (bad id, network error,
     * missing service) drops the notification with no trace.
     */
    private void sendNotification(RemoteMessage remoteMessage) {


        try{

            remoteMessage.getNotification();
            Map<String,String> data=remoteMessage.getData();




            int type = 0;
            try {
                type = Integer.parseInt(data.get("type"));
            } catch (Exception e) {

            }


            // There is one channel per message type; for example, type 2 gives "my_channel_2".
            String channelId = "my_channel_" + type;
            String channelName = "";



            // Types 1 to 4 get a channel name; any other type keeps an empty name.
            if (type == 1) {

                channelName = "\u0623\u062e\u0628\u0627\u0631";

            } else if (type == 2) {


                channelName = getResources().getString(R.string.alerte_info);

            } else if (type == 3) {


                channelName = "\u0648\u0631\u062f \u0627\u0644\u0627\u0646";

            }else if (type == 4) {


                channelName = getResources().getString(R.string.video);

            }


            int isvideo = 0;
            try {
                // isvideo defaults to 0 and is passed to Tools.classTogo to choose which activity
                // opens on tap.
                isvideo = Integer.parseInt(data.get("isvideo"));
            } catch (Exception e) {

            }


            String id=data.get("id");


            String msg =  data.get("message");
            String title =  data.get("title");
            String link =   data.get("link");
            String image =   remoteMessage.getData().get("picture");
            String logo =   remoteMessage.getData().get("logo");



            // Both downloads block until done. Firebase calls onMessageReceived on a background
            // thread, so network I/O is allowed here.
            bitmap = getBitmapfromUrl(image);
            logoBitmap = getBitmapfromUrl2(logo);










            // requestCode falls back to 0 here, but the parse below has no fallback. A missing or
            // non-numeric id throws there and ends the whole method.
            int requestCode=0;
            try{
                requestCode = Integer.parseInt(id);
            }catch (Exception e){

            }


            Intent intent = new Intent(this, Tools.classTogo(isvideo));




            // The tapped screen receives the news both as a News extra and as separate string
            // extras, plus "Notif" set to "ok".
            News news=new News();
            news.setId(Integer.parseInt(id));
            news.setTitle(title);
            news.setUrl(link);
            news.setImage(image);
            intent.putExtra("news",news);

            intent.putExtra("id", id);
            intent.putExtra("titre", title);
            intent.putExtra("link", link);
            intent.putExtra("photo", image);
            intent.putExtra("Notif", "ok");
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target activity in the
            // task and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent;

            // From Android 12 a PendingIntent must state FLAG_MUTABLE or FLAG_IMMUTABLE, or
            // creation throws. The request code keeps intents for different news ids apart,
            // because extras are not part of PendingIntent matching.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                pIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_MUTABLE);
            }else{
                pIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);

            }



            Uri soundUri;


            // When Tools.cansendNotif returns false, a bundled raw sound is referenced by an
            // android.resource URI built from the package name and resource id; otherwise the
            // system default notification sound is used.
            if (!Tools.cansendNotif(this)) {
                soundUri = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.notif_justif);
            } else {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            new NotificationCompat.InboxStyle();




            // The downloaded picture serves as the expanded big picture and as the large icon,
            // with the title as summary text.
            NotificationCompat.BigPictureStyle style =
                    new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(title);

            long[] pattern = {300, 300, 300, 300, 300};

            // The notification is posted on the default channel created in onCreate
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentTitle(msg)
                    .setContentText(title)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(getApplication(), R.color.colorPrimary))
                    .setAutoCancel(true)

                    .setStyle(style)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.drawable.notificon)
                    .setSound(soundUri)
                    .setLights(Color.RED, 3000, 3000)
                    .setVibrate(pattern)
                    .setContentIntent(pIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                // Registers a high-importance channel named after the type and using the chosen
                // sound. On API 26 and later, a channel's sound and vibration cannot be changed
                // once it has been created.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.setVibrationPattern(pattern);
                channel.setSound(soundUri, att);
                // Channel creation failures are only printed, so the notification is still posted.
                try{
                    notificationManager.createNotificationChannel(channel);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The notification id equals the type, so a new message of the same type replaces the
            // one already shown. For example, two type 2 messages leave one notification.
            notificationManager.notify(type, builder.build());
        }catch (Exception e){

        }










    }





    /**
     * Vibrates once for 2000 ms, using VibrationEffect from API 26 and the older long-duration
     * call below it. Any failure, such as a missing vibrator service, is ignored.
     */
    private void vibrate() {
        try {

            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(2000);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Downloads and decodes an image over HttpURLConnection. Returns null when the URL is null or
     * malformed, the request fails, or BitmapFactory cannot decode the bytes.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Same download-and-decode steps as getBitmapfromUrl, returning null on any failure; its
     * result fills logoBitmap.
     */
    public Bitmap getBitmapfromUrl2(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }




}
