/*
 * Process-wide application object. It loads and saves the device ID, subscriber ID and access end
 * date in the "TtyPrefs" preferences, exposes itself and its context through static fields, and
 * starts in-app billing once a product list has been fetched. onCreate must run first: it fills
 * appContext and instance, which the resource getters and getInstance rely on, then loads the
 * saved preferences and initializes Firebase. lookupProductList fetches products off the calling
 * thread, appends them to the caller's JSON array, and then creates, stores and connects a
 * GtxInAppPurchaseService. It also sends the push token to a server and posts notifications on a
 * lazily created channel.
 */
package com.lorsavia.android.TropicalFish;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.lorsavia.android.TropicalFish.activities.MainActivity;
import com.lorsavia.android.TropicalFish.data.InAppProducts;
import com.lorsavia.android.TropicalFish.services.GtxInAppPurchaseService;
import com.lorsavia.android.TropicalFish.services.ProductService;
import com.lorsavia.android.TropicalFish.services.PushTokenService;
import com.lorsavia.android.TropicalFish.services.WSBase;
import com.lorsavia.android.TropicalFish.utils.BackgroundTask;
import com.lorsavia.android.TropicalFish.utils.LoginHelper;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class GtxApplication extends Application {

    private static final String TAG = "GtxApplication";

    /**
     * Set in onCreate; null until the application has been created.
     */
    public static GtxApplication instance = null;

    /**
     * Filled in onCreate. getAppScheme, getAppType, getCollection and getFirebaseId dereference
     * it, so they throw NullPointerException if called before that.
     */
    public static Context appContext = null;
    public GtxInAppPurchaseService gtxInAppPurchaseService;
    public String subscriberId;
    public String deviceId;
    public String pushToken;
    public LoginHelper loginHelper;
    public Message resultMessage;
    /**
     * Stays 0 until setStatusbarColor is called; it is never persisted.
     */
    public int statusbarColor = 0;
    /**
     * Persisted as a millisecond count under "rfaEnd"; see loadPreferences and savePreferences.
     */
    public Date refUrlAccessEndDate;
    public NotificationChannel notificationChannel;

    public GtxApplication() {
        super();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static GtxApplication getInstance() {
        return instance;
    }

    public void loadPreferences() {
        // Stash the Subscriber ID and Device ID
        SharedPreferences settings = getSharedPreferences("TtyPrefs", Context.MODE_PRIVATE);
        // Both IDs are null when never saved, which makes getAppDeviceId generate a new device ID
        // on its first call.
        subscriberId = settings.getString("subscriberId", null);
        deviceId = settings.getString("deviceid", null);
        // Refresh URL Access End Date
        String endDate = settings.getString("rfaEnd", null);
        // The end date is stored as a decimal millisecond count, so "5000" becomes a Date 5000 ms
        // after the epoch. A value that fails to parse is only printed, and the field keeps its
        // earlier value.
        if (endDate != null) {
            try {
                refUrlAccessEndDate = new Date(Long.parseLong(endDate));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * productsArray belongs to the caller and is changed in place: fetched products are appended
     * to it, and the same array is then handed to the new purchase service along with the activity
     * and appWebView.
     */
    public void lookupProductList(Activity activity, WebView appWebView, JSONArray productsArray) {

        Log.i(TAG, "lookupProductList");

        // Inside the task below, "activity" is BackgroundTask's own field, so the argument is kept
        // under another name.
        final Activity context = activity;

        new BackgroundTask(activity) {

            // Written by doInBackground and read by onPostExecute; stays null if the fetch throws.
            public InAppProducts result = null;

            /**
             * Gets products
             */
            @Override
            public void doInBackground() {
                try {
                    Log.i(TAG, "doInBackground (ProductService) ");
                    ProductService productService = new ProductService();
                    // Any exception from the product service is logged and leaves result null.
                    result = productService.getProducts();
                } catch (Exception e) {
                    android.util.Log.e(TAG, "Error getting products", e);
                }
            }

            /**
             * Initialize Google In App Purchases with the list of products
             */
            @Override
            public void onPostExecute() {

                if (result != null) {
                    Log.i(TAG, "onPostExecute status: " + result.getStatus() + " message: "
                            + result.getMessage() + " products: " + result.getProducts());
                }

                // With no result or no products the method returns before any purchase service is
                // made, so gtxInAppPurchaseService keeps whatever value it had before.
                if (result == null || result.getProducts() == null) {
                    Log.w(TAG, "onPostExecute: result or products is null");
                    return;
                }

                // build collection of product specs for reach issue
                JSONArray productArr = result.toJsonArray();

                Log.i(TAG, "onPostExecute: prodArr: " + String.valueOf(productArr));

                // A null conversion result is only logged, and billing is not started.
                if (productArr != null) {
                    Log.i(TAG, productArr.toString());
                    try {
                        Log.i(TAG, "looping over prodArr with length " + productArr.length());
                        for (int i = 0; i < productArr.length(); i++) {
                            // Objects are appended after whatever productsArray already held. A
                            // JSONException stops the loop at the failing index and keeps the
                            // objects already copied.
                            productsArray.put(productArr.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, e);
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                        e.printStackTrace();
                    }

                    // initialize gtxbilling

                    gtxInAppPurchaseService = new GtxInAppPurchaseService(context, appWebView, productsArray);
                    setGtxInAppPurchaseService(gtxInAppPurchaseService);
                    // The connection starts even if copying failed partway, using whatever is in
                    // productsArray.
                    gtxInAppPurchaseService.startConnection();
                } else {
                    Log.w(TAG, "onPostExecute: prodArr is null " + result);
                }
            }
        }.execute();
    }

    public void sendPushToken(String pushToken) {

        new AsyncTask() {
            @Override public Object doInBackground(Object[] params) {
                WSBase pushWS = null;
                try {
                    // execute was given a String[], and an array of that type already is an
                    // Object[], so it becomes the params array itself; the cast therefore succeeds
                    // and element 0 is the token.
                    String[] requestParams = (String[]) params;
                    PushTokenService pushService = new PushTokenService();
                    pushWS = pushService.sendPushToken(requestParams[0]);
                } catch (Exception e) {
                    android.util.Log.e("GtxApplication", "Error sending push token to server ", e);
                }
                // No onPostExecute is defined, so the returned WSBase, or null after an error,
                // goes nowhere.
                return pushWS;
            }
        }.execute(new String[] { pushToken });
    }

    /**
     * Writes both IDs, and the end date when one is set, to "TtyPrefs". apply() updates the
     * in-memory preferences at once and writes them to disk in the background.
     */
    public void savePreferences() {
        // Save the DeviceID and SubscriberID
        SharedPreferences settings = getSharedPreferences("TtyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // SharedPreferences treats putString with a null value as a remove, so a null ID clears
        // its stored key.
        edit.putString("deviceid", deviceId);
        edit.putString("subscriberId", subscriberId);
        // The end date is written only when set; a null date leaves any earlier stored "rfaEnd"
        // value in place.
        if (refUrlAccessEndDate != null) {
            String endDate = String.valueOf(refUrlAccessEndDate.getTime());
            edit.putString("rfaEnd", endDate);
        }
        edit.apply();
        Log.d(TAG, "deviceId:" + deviceId);
        Log.d(TAG, "subscriberId:" + subscriberId);
    }

    public String getAppScheme() {
        return appContext.getString(R.string.appScheme) + "://";
    }

    public String getAppType() {
        return appContext.getString(R.string.appType);
    }

    public String getCollection() {return appContext.getString(R.string.collectionName);}

    /**
     * Creates the device ID lazily. When none was loaded, the first call makes a random UUID and
     * persists it through setDeviceId, so later calls and later launches return the same value.
     */
    public String getAppDeviceId() {
        // Set deviceId if it's not already set
        if (deviceId != null) {
            return deviceId;
        }
        else {
            String devID = UUID.randomUUID().toString();
            setDeviceId(devID);
            return devID;
        }
    }

    public String getFirebaseId() {return appContext.getString(R.string.fireBaseSenderId);}

    public GtxInAppPurchaseService getGtxInAppPurchaseService() {
        return gtxInAppPurchaseService;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    public SharedPreferences.Editor getPreferenceEditor() {
        SharedPreferences settings = getSharedPreferences("TtyPrefs", Context.MODE_PRIVATE);
        return settings.edit();
    }

    public String getPushToken() {
        return pushToken;
    }

    public Date getRefUrlAccessEndDate() {
        return refUrlAccessEndDate;
    }

    public Message getResultMessage() {
        return resultMessage;
    }

    public int getStatusbarColor() {
        return statusbarColor;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are filled before anything else, so code reached from here onward can
        // use getAppContext and getInstance.
        appContext = getApplicationContext();
        instance = this;
        loadPreferences();
        // Firebase is initialized with the stored application context after the preferences have
        // been loaded.
        FirebaseApp.initializeApp(appContext);
    }

    public void setDeviceId(String dID) {
        deviceId = dID;
        // Each setter for a persisted field saves all the persisted fields at once, not just the
        // one it changed.
        savePreferences();
    }

    public void setFirebaseId(String id) {
    }

    public void setGtxInAppPurchaseService(GtxInAppPurchaseService service) {
        gtxInAppPurchaseService = service;
    }

    public void setLoginHelper(LoginHelper helper) {
        loginHelper = helper;
    }

    public void setPushToken(String token) {
        pushToken = token;
    }

    public void setRefUrlAccessEndDate(Date newEndDate) {
        refUrlAccessEndDate = newEndDate;
        savePreferences();
    }

    public void setResultMessage(Message msg) {
        resultMessage = msg;
    }

    public void setStatusbarColor(int color) {
        statusbarColor = color;
    }

    public void setSubscriberId(String sID) {
        subscriberId = sID;
        // The subscriber ID is saved before the token is resent, and the token is resent only if
        // one has already been set.
        savePreferences();
        if (pushToken != null) {
            sendPushToken(pushToken);
        }
    }

    public void showNotification(Map<String, String> notificationMap) {
        // Set default message
        String msg = getString(R.string.new_issue_default_message);
        // See if there is a message to display
        String value = notificationMap.get("default");
        // Falls back to the new_issue_default_message string when the map has no "default" entry.
        if (value != null) {
            msg = value;
        }
        // Get notification id
        int msgId = msg.hashCode();
        // Get custom_push_url
        String custom_push_url = notificationMap.get("custom_push_url");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String title = getString(R.string.title);

        // Set notification behaviour
        Intent launchIntent = new Intent(this, MainActivity.class);
        // MainActivity receives the displayed text under the "notification_msg" extra.
        launchIntent.putExtra("notification_msg", msg);

        // The request code and the notification ID both come from msg.hashCode(). A second
        // notification with the same text therefore replaces the first, and FLAG_CANCEL_CURRENT
        // cancels the older PendingIntent before creating the new one; different texts with equal
        // hashes also share an ID.
        PendingIntent contentIntent = PendingIntent.getActivity(this, msgId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Create notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, null);
        // Sets the small icon by writing the builder's notification field directly. The large icon
        // is decoded from R.drawable.icon again on every call.
        notificationBuilder.mNotification.icon = R.drawable.push_icon;
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon));
        notificationBuilder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setContentText(msg);
        // Tapping the notification opens MainActivity and removes the notification.
        notificationBuilder.setAutoCancel(true);

        // Set channel if SDK is 26 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder was created with a null channel. On API 26 and above the channel ID is
            // taken from getNotificationChannel, which creates and registers the channel on first
            // use.
            notificationBuilder.mChannelId = getNotificationChannel().getId();
        }

        // Set behaviour
        notificationBuilder.mContentIntent = contentIntent;

        // Do notify
        manager.notify(msgId, notificationBuilder.build());
    }

    /**
     * Getter for the notification channel
     *
     * @return The {@link NotificationChannel} object.
     */
    public NotificationChannel getNotificationChannel() {

        // Only used for API 26 or greater
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 there are no channels, so callers get null; showNotification calls this
            // only on API 26 and above.
            return null;
        }

        // Instantiate and register the channel if it has not yet been instantiated
        if (notificationChannel == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String id = getAppContext().getString(R.string.channelId);
                CharSequence name = getString(R.string.channelName);
                String description = getString(R.string.channelDescription);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel ID comes from R.string.channelId and the name and description from
                // their own resources, with default importance.
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setDescription(description);

                // Register the channel with the system; you can't change the importance or other notification behaviors after this.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                // Registration happens before caching, so if it throws, notificationChannel stays
                // null and the next call tries again.
                notificationManager.createNotificationChannel(channel);
                notificationChannel = channel;
            }
        }

        // Later calls return the cached channel without registering it again.
        return notificationChannel;
    }
}
