/*
 * Handles push-messaging callbacks: it reports registration changes to the server and turns each
 * received message into a notification that opens a screen chosen by the message's type. onMessage
 * and onDeletedMessages first store the target in the static intent, then call
 * generateNotification, which wraps whatever that field holds in a PendingIntent. The order
 * matters because generateNotification has no other source for the target. The string fields hold
 * the extras of the message being handled and are overwritten on each message.
 */
package com.seldazo.co.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Shared target for the next notification, and it must be set before generateNotification is
     * called.
     */
    static Intent intent = null;
    String c_id = "", t_id = "", txttitle = "", txtcounter = "", c_imgurl = "", type = "";

    public GCMIntentService() {

        // Passes the sender id from CommonUtilities to the base service so it registers with that
        // sender.
        super(CommonUtilities.SENDER_ID);

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        Log.d("NAME", Splash.name);
        // Sends the new id together with the name and email that Splash keeps in static fields, so
        // those must already hold the user's values.
        ServerUtilities.register(context, Splash.name, Splash.email, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        ServerUtilities.unregister(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent received) {

        Log.i(TAG, "Received message");

        Log.d("Message Recived", "Message Recived");

        try {


            // A missing extra leaves its field null, and such a message ends with no notification,
            // either by failing a check below or by throwing into the catch at the end.
            c_id = received.getExtras().getString("c_id");
            t_id = received.getExtras().getString("t_id");
            txttitle = received.getExtras().getString("txttitle");
            txtcounter = received.getExtras().getString("txtcounter");
            c_imgurl = received.getExtras().getString("c_imgurl");
            type = received.getExtras().getString("type");


            Log.e("c_id :: ", c_id);
            Log.e("t_id :: ", t_id);
            Log.e("txttitle :: ", txttitle);
            Log.e("txtcounter :: ", txtcounter);
            Log.e("c_imgurl :: ", c_imgurl);
            Log.e("type :: ", type);


            // A value of "0" in any of the six extras marks the message as unusable, and a screen
            // is chosen only when all six differ from it. For example, type file with c_id 5 and
            // t_id 12 opens SMSList with cid 12 and parentcatid 5. A type other than category,
            // file or splash produces no notification.
            if (!c_id.equals("0") && !t_id.equals("0") && !txttitle.equals("0") && !txtcounter.equals("0") && !type.equals("0") && !c_imgurl.equals("0")) {
                if (type.equals("category")) {
                    intent = new Intent(getApplicationContext(), SubCategory.class);
                    intent.putExtra("cid", c_id);
                    intent.putExtra("title", txttitle);
                    intent.putExtra("price", txtcounter);
                    intent.putExtra("img", c_imgurl);
                    generateNotification(context, txttitle);
                }
                if (type.equals("file")) {
                    intent = new Intent(getApplicationContext(), SMSList.class);
                    intent.putExtra("title", txttitle);
                    intent.putExtra("price", txtcounter);
                    intent.putExtra("cid", t_id);
                    intent.putExtra("parentcatid", c_id);
                    intent.putExtra("type", "adscategory");
                    generateNotification(context, txttitle);
                }
                if (type.equals("splash")) {
                    intent = new Intent(getApplicationContext(), Splash.class);
                    generateNotification(context, txttitle);
                }

            }

        } catch (Exception e) {
            Log.d("Exception",
                    "GCM Intent Service Exception Recive..." + e);
        }

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = "Hllo";
        // Lost messages are reported with a fixed text and a notification that opens Splash.
        intent = new Intent(context, Splash.class);
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    private static int getNotificationIcon() {
        // Devices on Lollipop or newer get the lolipop drawable, and older ones get the launcher
        // icon.
        boolean whiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return whiteIcon ? R.drawable.lolipop : R.drawable.ic_launcher;
    }

    /**
     * Issues a notification that opens the current intent.
     */
    private static void generateNotification(Context context, String message) {
        int icon = getNotificationIcon();
        int color = 0xff123456;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(icon, message, when);

        // A different action for each timestamp makes each PendingIntent distinct, so a new
        // notification does not reuse or overwrite the extras of an earlier one. The request code
        // taken from the same time adds to this.
        intent.setAction("myString" + when);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) when,
                intent, 0);
        intent.setData(Uri.parse("mystring" + when));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setColor(color);
        notification = builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher).setTicker("True SMS")
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle("True SMS").setContentText(message).build();
        // The notification disappears when tapped and plays the default sound and vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Random randomGenerator = new Random();
        // A random id keeps each notification separate instead of replacing the previous one,
        // unless two ids happen to match.
        notificationManager.notify(randomGenerator.nextInt(), notification);
    }

}
