/*
 * Connects a MediaSession with the controllers made from its token by replacing both binders with
 * dynamic proxies routed to one host. Calls the session makes through its binder land in
 * fromSession, which records each setter's value and forwards changes to every registered
 * controller callback. Calls from controllers land in fromController, which answers getters from
 * the recorded values, tracks callback registration, and turns commands and media buttons into
 * calls on the session's own callback stub. serve must run before controllers are built from the
 * token.
 */
package com.talnotec.app;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part of a media session, as Android's media session service does it: what the session sets (metadata,
 * playback state, ...) reaches its controllers, and what a controller sends (transport controls, commands, media
 * buttons) reaches the session's callback. Robolectric leaves both ends unconnected.
 */
public final class MediaSessionHost {

    /**
     * These are controller method names whose session callback name is not simply "on" plus the
     * capitalized name; for example, skipToQueueItem reaches onSkipToTrack.
     */
    private static final Map<String, String> CALLBACK_NAMES = Map.of("sendCommand", "onCommand",
            "sendCustomAction", "onCustomAction", "skipToQueueItem", "onSkipToTrack");

    /** What the session last set, by the ISession method that set it */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * A copy-on-write list lets a controller callback register or unregister while fromSession is
     * iterating, without a ConcurrentModificationException.
     */
    private final List<ISessionControllerCallback> controllers = new CopyOnWriteArrayList<>();
    /**
     * The session's own callback stub, read from its mCbStub field; every controller request that
     * reaches the session is invoked on it.
     */
    private final ISessionCallback session;

    private MediaSessionHost(ISessionCallback session) {
        this.session = session;
    }

    /** Serves the session: its token's controllers talk to it through this host */
    public static void serve(MediaSession mediaSession) {
        MediaSessionHost host = new MediaSessionHost(ReflectionHelpers.getField(mediaSession, "mCbStub"));
        ISessionController controller = proxy(ISessionController.class, host::fromController);
        // The session's binder now routes to fromSession, except getController, which hands back
        // the same controller proxy the token uses.
        ReflectionHelpers.setField(mediaSession, "mBinder", proxy(ISession.class, (method, args) ->
                method.getName().equals("getController") ? controller : host.fromSession(method, args)));
        // A MediaController built from the token talks to this binder, so its requests reach
        // fromController.
        ReflectionHelpers.setField(mediaSession.getSessionToken(), "mBinder", controller);
    }

    private Object fromSession(Method method, Object[] args) throws Exception {
        String name = method.getName();
        // Records a setter's first argument under the method name for the getters to read back;
        // for example, setPlaybackState(state) is stored as "setPlaybackState" and returned by
        // getPlaybackState.
        if (name.startsWith("set") && args != null) {
            values.put(name, args[0]);
        }
        // Setters with no case here, such as setFlags, are only recorded, and every controller
        // hears each listed change in registration order.
        for (ISessionControllerCallback controller : controllers) {
            switch (name) {
                case "setMetadata": controller.onMetadataChanged((MediaMetadata) args[0]); break;
                case "setPlaybackState": controller.onPlaybackStateChanged((PlaybackState) args[0]); break;
                case "setExtras": controller.onExtrasChanged((Bundle) args[0]); break;
                case "setQueueTitle": controller.onQueueTitleChanged((CharSequence) args[0]); break;
                case "sendEvent": controller.onEvent((String) args[0], (Bundle) args[1]); break;
                case "destroySession": controller.onSessionDestroyed(); break;
                default:
            }
        }
        return null;
    }

    private Object fromController(Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            // registerCallback carries the callback as its second argument, while
            // unregisterCallback carries it first.
            case "registerCallback": controllers.add((ISessionControllerCallback) args[1]); return null;
            case "unregisterCallback": controllers.remove(args[0]); return null;
            case "getPackageName": return ApplicationProvider.getApplicationContext().getPackageName();
            case "getLaunchPendingIntent": return values.get("setLaunchPendingIntent");
            case "getMetadata": return values.get("setMetadata");
            case "getPlaybackState": return values.get("setPlaybackState");
            case "getExtras": return values.get("setExtras");
            case "getQueueTitle": return values.get("setQueueTitle");
            // Flags are 0 until the session sets them, and they are widened to long whatever boxed
            // number type the setter received.
            case "getFlags": return ((Number) values.getOrDefault("setFlags", 0)).longValue();
            case "getRatingType": return values.getOrDefault("setRatingType", 0);
            case "sendMediaButton":
                // The key event is wrapped in an ACTION_MEDIA_BUTTON intent and passed with this
                // process's pid and uid as the caller.
                session.onMediaButtonFromController((String) args[0], Process.myPid(), Process.myUid(),
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]));
                return true;
            default:
        }
        // a command or a transport control: x(package, ...) reaches the session as onX(package, pid, uid, ...)
        String name = CALLBACK_NAMES.getOrDefault(method.getName(),
                "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1));
        // A callback is matched by name and by having two more parameters than the request,
        // because the pid and uid are inserted after the package; for example, play(pkg) reaches
        // onPlay(pkg, pid, uid).
        for (Method target : ISessionCallback.class.getMethods()) {
            if (target.getName().equals(name) && args != null && target.getParameterCount() == args.length + 2) {
                Object[] forwarded = new Object[args.length + 2];
                forwarded[0] = args[0];
                forwarded[1] = Process.myPid();
                forwarded[2] = Process.myUid();
                // The remaining arguments follow the inserted ids, so (pkg, a, b) becomes (pkg,
                // pid, uid, a, b).
                System.arraycopy(args, 1, forwarded, 3, args.length - 1);
                return target.invoke(session, forwarded);
            }
        }
        // When no callback matches, boolean methods answer false and all others null.
        return method.getReturnType() == boolean.class ? false : null;
    }

    /**
     * The dispatch target for a proxy: it receives each interface call that is not asBinder or an
     * Object method.
     */
    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        // One Binder per proxy, returned by every asBinder call, keeps the proxy's binder identity
        // fixed.
        Binder binder = new Binder();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            // Object methods are answered locally: equals by identity, hashCode by identity hash,
            // and toString by the interface name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            try {
                return handler.handle(method, args);
            } catch (InvocationTargetException e) {
                // Unwrapping the InvocationTargetException from target.invoke lets the caller see
                // the callback's own exception.
                throw e.getCause();
            }
        });
    }

    /**
     * The framework's MediaController as it is, talking to its session through the token's binder (Robolectric's own
     * shadow answers from values a test sets instead); named in robolectric.properties
     */
    @Implements(MediaController.class)
    public static class RealMediaController {
    }
}
