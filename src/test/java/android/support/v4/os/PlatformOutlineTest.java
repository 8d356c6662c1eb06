/*
 * Runs under Robolectric and calls seven overloads of one helper, each with a real platform or JCA
 * object or the values to build one. Each assertion then checks that the result keeps what was
 * passed in.
 */
package android.support.v4.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.database.CursorWindow;
import android.os.LocaleList;

import java.io.FileDescriptor;
import java.security.Signature;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each overload builds the platform object from its arguments. */
@RunWith(RobolectricTestRunner.class)
public class PlatformOutlineTest {

    @Test
    public void eachOverloadBuildsThePlatformObjectFromItsArguments() throws Exception {
        // The shortcut id read back after building is expected to be the string passed in.
        assertEquals("shortcut", HandlerCompat$$ExternalSyntheticApiModelOutline0.m(RuntimeEnvironment.getApplication(), "shortcut")
                .setShortLabel("label").build().getId());
        // The window is expected to carry the given name. It is closed afterwards to release its
        // memory.
        CursorWindow window = HandlerCompat$$ExternalSyntheticApiModelOutline0.m("window", 4096L);
        assertEquals("window", window.getName());
        window.close();
        // For the standard-input descriptor only a non-null result is checked.
        assertNotNull(HandlerCompat$$ExternalSyntheticApiModelOutline0.m(FileDescriptor.in));
        Signature signature = Signature.getInstance("SHA256withRSA");
        // assertSame demands the very same Signature instance, not an equal copy. The Cipher and
        // Mac checks below follow the same rule.
        assertSame(signature, HandlerCompat$$ExternalSyntheticApiModelOutline0.m(signature).getSignature());
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        assertSame(cipher, HandlerCompat$$ExternalSyntheticApiModelOutline0.m(cipher).getCipher());
        Mac mac = Mac.getInstance("HmacSHA256");
        assertSame(mac, HandlerCompat$$ExternalSyntheticApiModelOutline0.m(mac).getMac());
        // The list is expected to keep the given order, with the first locale at index 0 and
        // exactly two entries.
        LocaleList locales = HandlerCompat$$ExternalSyntheticApiModelOutline0.m(new Locale[]{new Locale("in", "ID"), Locale.US});
        assertEquals(new Locale("in", "ID"), locales.get(0));
        assertEquals(2, locales.size());
    }
}
