/*
 * Checks MyPreference's fallbacks for bad stored values: a missing or unparsable member gives an
 * empty Member, null is saved as "{}", and a non-numeric printer size reads as 32.
 */
package quarivex.app.crizerworld.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceTest {

    MyPreference preference = new MyPreference(RuntimeEnvironment.getApplication());

    @Test
    public void memberFallsBackToEmpty() {
        assertNull(preference.getMember().getMemberId());
        // Unparsable JSON does not throw; getMember still returns a Member, with null fields.
        preference.preference.edit().putString(MyPreference.Keys.member, "{not json").commit();
        assertNull(preference.getMember().getMemberId());
        preference.setMember(null);
        assertEquals("{}", preference.preference.getString(MyPreference.Keys.member, null));
    }

    @Test
    public void nonNumericPrinterSizeFallsBackTo32() {
        preference.preference.edit().putString("printerSize", "large").commit();
        assertEquals(32, preference.getPrinterSize());
    }
}
