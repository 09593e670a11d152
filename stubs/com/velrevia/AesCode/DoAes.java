package com.velrevia.AesCode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor SDK's OCloud recording decryption (native): AES-128 (ECB, no padding)
 * with the MD5 of the camera's uid and the recording's key as the key, applied in place to the
 * start of each encrypted frame.
 */
public class DoAes {
    private static final Map<Long, Cipher> ciphers = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();

    /** A decryption handle for this camera and key; 0 when none can be made. */
    public static long HiOCloudInit(String uid, String key) {
        try {
            byte[] secret = MessageDigest.getInstance("MD5").digest((uid + key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
            long handle = handles.incrementAndGet();
            ciphers.put(handle, cipher);
            return handle;
        } catch (GeneralSecurityException e) {
            return 0;
        }
    }

    /** Decrypts the first len bytes of buf in place (whole 16-byte blocks). */
    public static void HiOCloudEDncrypt(long handle, byte[] buf, int len) {
        Cipher cipher = ciphers.get(handle);
        if (cipher == null) return;
        try {
            cipher.doFinal(buf, 0, len - len % 16, buf, 0);
        } catch (GeneralSecurityException ignored) {
            // left as it was
        }
    }

    public static void HiOCloudDinit(long handle) {
        ciphers.remove(handle);
    }
}
