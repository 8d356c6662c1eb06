/*
 * Static helpers that each build one Android platform object by calling its constructor with the
 * given arguments and returning it, with no checks or extra state. The methods share no state and
 * need no call order. The four methods that take no arguments have empty bodies.
 */
package android.support.v4.os;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.database.CursorWindow;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.LocaleList;

import java.io.FileDescriptor;
import java.security.Signature;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class HandlerCompat$$ExternalSyntheticApiModelOutline0 {
    public static ShortcutInfo.Builder m(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static CursorWindow m(String name, long windowSizeBytes) {
        return new CursorWindow(name, windowSizeBytes);
    }

    public static Typeface.Builder m(FileDescriptor fileDescriptor) {
        return new Typeface.Builder(fileDescriptor);
    }

    /**
     * The Signature, Cipher and Mac overloads differ only in argument type, which selects the
     * matching CryptoObject constructor at compile time.
     */
    public static FingerprintManager.CryptoObject m(Signature signature) {
        return new FingerprintManager.CryptoObject(signature);
    }

    public static FingerprintManager.CryptoObject m(Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }

    public static FingerprintManager.CryptoObject m(Mac mac) {
        return new FingerprintManager.CryptoObject(mac);
    }

    /**
     * The array goes straight to the LocaleList constructor.
     */
    public static LocaleList m(Locale[] locales) {
        return new LocaleList(locales);
    }

    /**
     * Calling this or the three methods below has no effect.
     */
    public static void m() {
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
