/*
 * Stores app settings, user details, tokens and pending purchase order ids in one private
 * SharedPreferences file named "private_file", through a lazily created singleton. Typed put and
 * get helpers wrap the editor, and objects are stored as Gson JSON strings that are read back into
 * a given class. persistUserDetails fills the shared UserDetails singleton from an authorization
 * response and saves it as JSON. The pending-purchase methods keep a string set of order ids in
 * step with a list of billing purchases. Writes use apply, except clearSharedPreferences, which
 * commits synchronously.
 */
package com.talnotec.app.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.utility.UserDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PersistedPreferences {
    private static PersistedPreferences instance;

    private PersistedPreferences() {
    }

    /**
     * The instance is created on first call. The class keeps no field besides instance, so every
     * method works off the context passed in.
     */
    public static PersistedPreferences getInstance() {
        if (instance == null) {
            instance = new PersistedPreferences();
        }
        return instance;
    }

    public void persistString(Context context, String key, String value) {

        // Mode 0 equals Context.MODE_PRIVATE. Every method opens the same file.
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a following read
        // already sees the value.
        editor.apply();
    }

    public void persistStringSet(Context context, String key, Set<String> value) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void clearSharedPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", Context.MODE_PRIVATE);
        // commit blocks until the emptied file is written.
        prefs.edit().clear().commit();
    }

    public String getStringValue(Context context, String key, String defValue) {

        // A null context returns null, not defValue.
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
            return prefs.getString(key, defValue);
        } else {
            return null;
        }
    }

    public Set<String> getStringSetValue(Context context, String key, boolean deepCopy) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", Context.MODE_PRIVATE);
        // Without deepCopy, the set from getStringSet is handed back as is, so callers must only
        // read it.
        Set<String> stringValues = prefs.getStringSet(key, new HashSet<>());
        if (deepCopy) {
            // Copy the set, since the one returned by getStringSet must not be modified.
            stringValues = new HashSet<String>(prefs.getStringSet(key, new HashSet<>()));
        }

        return stringValues;
    }

    public void persistInteger(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getIntegerValue(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);

        return prefs.getInt(key, defValue);
    }

    public void persistLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLongValue(Context context, String key, long defValue) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        return prefs.getLong(key, defValue);
    }

    public void persistBoolean(Context context, String key, Boolean value) {

        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void persistFloat(Context context, String key, float value) {

        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void persistJson(Context context, String key, Object object) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Any object Gson can serialize is stored as a JSON string under key, and retrieveObject
        // or retrieveUserDetails reads it back.
        String json = gson.toJson(object);
        editor.putString(key, json);
        editor.apply();
    }

    public UserDetails retrieveUserDetails(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("private_file", 0);
        Gson gson = new Gson();
        // A missing key gives null JSON, which Gson turns into a null result.
        String json = prefs.getString(key, null);
        return gson.fromJson(json, UserDetails.class);
    }

    /**
     * Static, unlike the other readers. For example, retrieveObject(ctx, UserDetails.class,
     * "userDetails") reads what persistUserDetails saved.
     */
    public static <T> T retrieveObject(Context context, Class<T> object, String key) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        return gson.fromJson(json, object);
    }

    public boolean hasJsonStored(Context context, String key) {
        // Returns true for a key of any stored type, not only JSON strings.
        return context.getSharedPreferences("private_file", 0).contains(key);
    }

    public boolean getBooleanValue(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        return prefs.getBoolean(key, defValue);
    }

    public void removeKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public float getFloatValue(Context context, String key, float defValue) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        return prefs.getFloat(key, defValue);

    }

    /**
     * Order matters: the UserDetails singleton is filled and checked before it is serialized, so
     * the stored JSON holds the new values. Email is reset to an empty string and user_status is
     * set to "1".
     */
    public void persistUserDetails(Context context, AuthorizationResponse user) {
        persistString(context, "email", "");
        persistString(context, "user_id", user.getData().getId());
        persistString(context, "user_status", "1");

        UserDetails.getInstance().setAvatarUrl(user.getData().getAvatarUrl());
        UserDetails.getInstance().setFirstName(user.getData().getFirstName());
        UserDetails.getInstance().setLastName(user.getData().getLastName());
        UserDetails.getInstance().setUsername(user.getData().getUsername());
        UserDetails.getInstance().setId(user.getData().getId());
        UserDetails.getInstance().setRoleId(user.getData().getRoleId());
        UserDetails.getInstance().setPlatform(user.getData().getPlatform());

        // Tags later Crashlytics reports with this user id.
        FirebaseCrashlytics.getInstance().setUserId(user.getData().getId());

        logInvalidUser();

        persistJson(context, "userDetails", UserDetails.getInstance());
    }

    /**
     * Records one non-fatal NullUserException per missing field, so a call makes up to three
     * reports. Each message includes the string form of the User snapshot.
     */
    public static void logInvalidUser() {
        User userSnapshot = UserDetails.getInstance().getUser();
        // Report missing user fields to Crashlytics
        if (UserDetails.getInstance().getId() == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullUserException("User id was null for user " + userSnapshot));
        }

        if (UserDetails.getInstance().getRoleId() == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullUserException("Role id was null for user " + userSnapshot));
        }

        if (UserDetails.getInstance().getUsername() == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullUserException("Username was null for user " + userSnapshot));
        }
    }



    public Long getLastAppEnvTimestamp(Context context) {
        // A result of 0 means the timestamp was never set or was reset by clearSavedTimestamps.
        return getLongValue(context, "lastAppEnvTs", 0);
    }

    public void setLastAppEnvTimestamp(Context context) {
        Date date = new Date();

        // Milliseconds since the epoch at the time of the call.
        persistLong(context, "lastAppEnvTs", date.getTime());
    }

    public void clearSavedTimestamps(Context context) {
        persistLong(context, "lastAppEnvTs", 0);
        // Passing null to putString removes the screenLog key.
        persistString(context, "screenLog", null);
    }

    public void saveToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences("private_file", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("firebaseToken", token);
        editor.apply();
    }

    public String getToken(Context context) {
        return getStringValue(context, "firebaseToken", null);
    }

    public void setDeviceRegisteredSuccessfully(Context context, Boolean deviceRegistered) {
        SharedPreferences pref = context.getSharedPreferences("private_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firebaseTokenRegistered", deviceRegistered);
        editor.apply();
    }

    public Boolean getDeviceRegisteredSuccessfully(Context context) {
        // False until setDeviceRegisteredSuccessfully stores a value.
        return getBooleanValue(context, "firebaseTokenRegistered", false);
    }

    /**
     * Adds the purchase's order id to the pending set. A null purchase, or an id already present,
     * leaves storage untouched.
     */
    public void savePendingPurchaseId(Context context, Purchase purchase) {
        if(purchase == null) {
            return;
        }

        // deepCopy is true because the set is modified before it is written back.
        Set<String> pending = getStringSetValue(context, "pendingPurchaseIds", true);
        if (!pending.contains(purchase.getOrderId())) {
            pending.add(purchase.getOrderId());
            persistStringSet(context, "pendingPurchaseIds", pending);
        }
    }

    /**
     * Drops the order id if it is present; nothing is written when it was absent.
     */
    public void removePendingPurchaseId(Context context, Purchase purchase) {
        if (purchase == null) {
            return;
        }

        Set<String> pending = getStringSetValue(context, "pendingPurchaseIds", true);
        if (pending.contains(purchase.getOrderId())) {
            pending.remove(purchase.getOrderId());
            persistStringSet(context, "pendingPurchaseIds", pending);

        }
    }
    /**
     * Keeps only the pending ids that also appear in purchases, and writes back only when some
     * were dropped. For example, pending {A,B} with purchases [B,C] leaves {B}, and C is not
     * added. An empty list clears every pending id.
     */
    public void removeCancelledPurchaseIds(Context context, List<Purchase> purchases) {
        if (context == null) {
            return;
        }
        boolean hasCancelled = false;
        // Collects the current order ids into a set for the membership checks below.
        Set<String> validOrderIds = new HashSet<>(purchases.size());
        for (Purchase purchase : purchases) {
            validOrderIds.add(purchase.getOrderId());
        }

        Set<String> pending = getStringSetValue(context, "pendingPurchaseIds", true);
        Iterator<String> pendingIterator = pending.iterator();
        while (pendingIterator.hasNext()) {
            String storedPurchase = pendingIterator.next();
            if (!validOrderIds.contains(storedPurchase)) {
                hasCancelled = true;
                pendingIterator.remove();
            }
        }

        if (hasCancelled) {
            persistStringSet(context, "pendingPurchaseIds", pending);
        }
    }

    public Boolean purchaseIsAlreadyPending(Context context, Purchase purchase) {
        if (context == null || purchase == null) {
            return false;
        }

        // No copy is needed, since the set is only read.
        Set<String> pending = getStringSetValue(context, "pendingPurchaseIds", false);
        return pending.contains(purchase.getOrderId());
    }

    /**
     * Checked exception that logInvalidUser records in Crashlytics without throwing it.
     */
    public static class NullUserException extends Exception {
        public NullUserException(String errorMessage) {
            super(errorMessage);
        }
    }
}
