package com.push;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service's client (the push server can't be had here): the server keeps,
 * per binding, the camera and the phone token its alarms are pushed to. bind answers with the new
 * binding's handle (0 when refused), unbind with the handle it removed (0 when it was not bound);
 * answers come on the main thread. The server's address is the system property "push.server"
 * (this machine, 127.0.0.1, unless set).
 */
public class PushClient {
    private static final Map<Integer, String> bindings = new HashMap<>();
    private static int nextHandle = 100;

    public interface Answer {
        void onAnswer(int handle);
    }

    private final String uid;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PushClient(String uid) {
        this.uid = uid;
    }

    public String getPushServer() {
        return System.getProperty("push.server", "127.0.0.1");
    }

    /** Pushes this camera's alarms to the phone token. */
    public void bind(String token, Answer answer) {
        int handle = 0;
        if (token != null && !token.isEmpty()) {
            synchronized (PushClient.class) {
                handle = nextHandle++;
                bindings.put(handle, uid + "/" + token);
            }
        }
        int result = handle;
        handler.post(() -> answer.onAnswer(result));
    }

    public void unbind(int handle, Answer answer) {
        boolean bound;
        synchronized (PushClient.class) {
            bound = bindings.containsKey(handle) && bindings.get(handle).startsWith(uid + "/");
            if (bound) bindings.remove(handle);
        }
        int result = bound ? handle : 0;
        handler.post(() -> answer.onAnswer(result));
    }
}
