package com.push;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push-token service (a server that can't be had here): it issues this app
 * install one token that the push server sends its pushes to, handed over on the main thread.
 */
public class PushTokenService {
    private static String token;

    public interface TokenListener {
        void onToken(String token);
    }

    public static void getToken(TokenListener listener) {
        String issued;
        synchronized (PushTokenService.class) {
            if (token == null) token = UUID.randomUUID().toString().replace("-", "");
            issued = token;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onToken(issued));
    }
}
