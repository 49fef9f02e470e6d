/*
 * Tests the advanced settings screen under Robolectric: that values typed or checked survive
 * rebuilding the screen, that a connecting state locks the fields, and that the label dialog's
 * confirm and reset buttons change the label shown. Each test clears the settings singleton first,
 * so the screen has to reload what was stored, and resets the logger afterwards, so a state one
 * test sets does not leak into the next.
 */
package app.pridevex.vpncore.mountainXv2ray.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.ViewIds;
import unnamed.VpnSettings;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingsTest {

    @Before
    public void setUp() {
        // With the cached instance gone, the screen has to build its settings again from storage
        // instead of reusing the previous test's object.
        VpnSettings.instance = null;
    }

    @After
    public void tearDown() {
        Logger.reset();
    }

    private static advanceSettings open() {
        return Robolectric.buildActivity(advanceSettings.class).setup().get();
    }

    @Test
    public void settingsSurviveReopening() {
        advanceSettings screen = open();
        screen.editTexts[0].setText("dns.example");
        screen.editTexts[5].setText("1080");
        // what no int holds leaves the stored number
        screen.editTexts[5].setText("99999999999");
        // The reopened screen is expected to show "0" for this field, so text that is not a number
        // is stored as zero.
        screen.editTexts[8].setText("-");
        // Clicking the row, not the box, is expected to toggle checkBoxes[1], as the assert on the
        // reopened screen shows.
        screen.findViewById(ViewIds.optionRow1).performClick();
        screen.checkBoxes[6].performClick();

        // Dropping the instance between the two screens is what makes this a test of storage
        // rather than of the cached object.
        VpnSettings.instance = null;
        advanceSettings again = open();
        assertEquals("dns.example", again.editTexts[0].getText().toString());
        assertEquals("1080", again.editTexts[5].getText().toString());
        assertEquals("0", again.editTexts[8].getText().toString());
        assertTrue(again.checkBoxes[1].isChecked());
        assertTrue(again.checkBoxes[6].isChecked());
        // A box that was never clicked has to stay unchecked after reopening, so the saved values
        // do not leak onto other options.
        assertFalse(again.checkBoxes[2].isChecked());
        assertTrue(again.getConfig().isOption1Enabled());
    }

    @Test
    public void restrictedLogDisablesTheFields() {
        // Putting the logger in a connecting state is what the screen reads on open; every later
        // assert expects the controls to be locked.
        Logger.updateState("CONNECTING", "connecting");
        advanceSettings screen = open();
        assertFalse(screen.editTexts[0].isEnabled());
        assertFalse(screen.checkBoxes[1].isEnabled());
        screen.findViewById(ViewIds.optionRow1).performClick();
        assertFalse(screen.checkBoxes[1].isChecked());
        screen.findViewById(ViewIds.editLabelsButton).performClick();
        // No dialog has been shown in this test, so a null latest dialog means the edit button
        // opened nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void labelDialogConfirmAndResetUpdateTheLabels() {
        advanceSettings screen = open();
        TextView label = screen.findViewById(ViewIds.clientLabel);
        AlertDialog dialog = showDialog(screen);
        List<TextInputEditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        // The dialog is expected to hold exactly two text fields, and the test types only into the
        // second.
        assertEquals(2, fields.size());
        fields.get(1).setText("label");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // both labels' keys are hidden strings, so the last value typed is the one stored
        assertEquals("label", label.getText().toString());

        click(showDialog(screen), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button is expected to reset the label to empty text.
        assertEquals("", label.getText().toString());
    }

    private static AlertDialog showDialog(advanceSettings screen) {
        screen.findViewById(ViewIds.editLabelsButton).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The button's effects may be posted to the main looper, so it is run until idle before
        // the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the views depth first and adds fields in layout order; a matched field's children are
     * not searched.
     */
    private static void collect(View view, List<TextInputEditText> out) {
        if (view instanceof TextInputEditText) {
            out.add((TextInputEditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
