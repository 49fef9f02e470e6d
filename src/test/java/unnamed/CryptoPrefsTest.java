/*
 * Checks that CryptoPrefs makes a salt on construction, that a second instance over the same
 * preferences reads back the same bytes, and that init(true) replaces the salt with a different
 * one which later instances then read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** CryptoPrefs keeps its salt in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class CryptoPrefsTest {
    @Test
    public void saltIsKeptUntilOverwritten() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("crypto", Context.MODE_PRIVATE);
        CryptoPrefs first = new CryptoPrefs(prefs);
        assertNotNull(first.salt);
        // A new instance over the same preferences must load the stored salt rather than make
        // another.
        assertArrayEquals(first.salt, new CryptoPrefs(prefs).salt);
        // The old array is kept to compare its contents after init replaces the field.
        byte[] old = first.salt;
        first.init(true);
        assertFalse(Arrays.equals(old, first.salt));
        // The new salt is stored too, so a later instance reads it back.
        assertArrayEquals(first.salt, new CryptoPrefs(prefs).salt);
    }
}
