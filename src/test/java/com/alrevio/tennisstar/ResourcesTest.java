/*
 * Inflates layouts and opens raw resources straight from the application context, without starting
 * the game. It checks that the input dialog's ids resolve to the expected view types, that two ad
 * layouts inflate under fixed numeric ids, and that every raw sound has a WAV header.
 */
package com.alrevio.tennisstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inputDialogLayoutHasItsViews() {
        // Each dialog button is a RelativeLayout with its label in a separate TextView, which is
        // the view that enterCoupon in MenuJobsTest sends its touch to.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input, null);
        assertTrue(root.findViewById(R.id.Text) instanceof TextView);
        assertTrue(root.findViewById(R.id.EditText) instanceof EditText);
        assertTrue(root.findViewById(R.id.Button_Left) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.Button_Left_Text) instanceof TextView);
        assertTrue(root.findViewById(R.id.Button_Right) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.Button_Right_Text) instanceof TextView);
    }

    /** com.alrevio.ads.AdResourceIds writes the banner and medium layout ids as numbers. */
    @Test
    public void adLayoutsInflateUnderTheirLiteralIds() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // These literals must equal the generated ids; if the layouts get other ids, these
        // inflates fail.
        assertTrue(inflater.inflate(2130903040, null) instanceof ViewGroup);
        assertTrue(inflater.inflate(2130903042, null) instanceof ViewGroup);
    }

    /** Every sound opens as the 16-bit PCM WAV that WavSource reads after its 44-byte header. */
    @Test
    public void rawSoundsOpenAsWav() throws Exception {
        // Every public field of R.raw is walked by reflection, so a newly added sound is checked
        // without being listed.
        for (Field field : R.raw.class.getFields()) {
            byte[] header = new byte[44];
            try (InputStream in = context.getResources().openRawResource(field.getInt(null))) {
                // A single read must fill all 44 bytes, and each assertion carries the field name
                // so that a failure names the sound.
                assertEquals(field.getName(), 44, in.read(header));
            }
            assertEquals(field.getName(), "RIFF", new String(header, 0, 4, "US-ASCII"));
            // Byte 34 is the low byte of the bits-per-sample field in a canonical WAV header.
            assertEquals(field.getName(), 16, header[34]);
        }
    }
}
