// Stand-in for a push SDK's internals (outside code that cannot be had here): AES encryption of
// stored values with this stand-in's own fixed key.
package com.igexin.push.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    private static final byte[] KEY = "standin-push-key".getBytes(Charset.forName("UTF-8"));

    public static byte[] getBytesEncrypted(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
