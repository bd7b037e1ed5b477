/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid). The real library needs Play services
 * and Google's servers to issue a token. The stand-in's token is this install's own id: a random
 * UUID made on first use and kept in the app's SharedPreferences, so it stays the same until the
 * app's data is cleared.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREF_NAME = "firebase_instance_id_stand_in";
    private static final String KEY_ID = "instance_id";

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * @return this install's id, or null when no application is running to store it in (the
     * callers accept a null token).
     */
    public String getToken() {
        Context context = currentApplication();
        if (context == null) {
            return null;
        }
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String id = pref.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                pref.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    /**
     * @return a task already complete with the token, or failed when there is none.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        if (token == null) {
            return Tasks.forException(new IllegalStateException("No application to keep the instance id in"));
        }
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * The callers pass no Context, so the application is taken from the hidden but standard
     * android.app.ActivityThread.currentApplication().
     */
    private static Context currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app;
        } catch (Exception e) {
            return null;
        }
    }
}
