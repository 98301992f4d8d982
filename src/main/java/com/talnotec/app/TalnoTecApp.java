/*
 * Holds the process-wide application object. onCreate records the singleton and initialises
 * Fresco, Firebase, Realm and the Dagger presenter component, which screens then reach through
 * getInstance. It also reports the platform name and the installed version from the package
 * manager, and offers a static hook that cancels all backend requests.
 */
package com.talnotec.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.talnotec.app.main.dependencies.DaggerPresentersComponent;
import com.talnotec.app.main.dependencies.PresentersComponent;
import com.talnotec.app.network.ApiService;

import io.realm.Realm;

/**
 * The application: initialises the libraries and keeps the app-wide state
 */
public class TalnoTecApp extends Application {

    private static final String OS = "android";

    private static TalnoTecApp instance;
    private static String invitationCode;
    private PresentersComponent presentersComponent;

    /**
     * The screen on top, used to show dialogs from outside the UI (e.g. the update request)
     */
    public static Context CurrentContext;

    public static TalnoTecApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the libraries start so that code they trigger can already reach
        // getInstance; before onCreate runs, getInstance returns null.
        instance = this;
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
        Realm.init(this);
        // Built once per process, and getPresentersComponent hands back this same component every
        // time.
        presentersComponent = DaggerPresentersComponent.create();
    }

    public PresentersComponent getPresentersComponent() {
        return presentersComponent;
    }

    /**
     * Cancels every running and queued backend request (the app must be updated first)
     */
    public static void cancelAllNetworkRequests() {
        ApiService.Factory.INSTANCE.cancelAll();
    }

    public String getOS() {
        return OS;
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the running app's own package, so a failure is rethrown unchecked
            // instead of being handled.
            throw new IllegalStateException(e);
        }
    }

    public static void setInvitationCode(String code) {
        invitationCode = code;
    }
}
