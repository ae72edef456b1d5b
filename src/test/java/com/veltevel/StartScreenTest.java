/*
 * Checks the launcher screen started from the package's launch intent: the language spinner, the
 * switch to German, and the buttons that open login and registration. The German label is read
 * only from a fresh launch, since the pick starts MainActivity anew.
 */
package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.veltevel.activity.LoginActivity;
import com.veltevel.activity.MainActivity;
import com.veltevel.activity.RegisterActivity;
import com.veltevel.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartScreenTest extends AppTest {

    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.veltevel");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsLanguagesAndSwitchesToGerman() {
        MainActivity activity = launch();
        Spinner languages = activity.findViewById(R.id.spn_language);
        assertEquals(2, languages.getCount());
        assertEquals("English", languages.getItemAtPosition(0));
        assertEquals("German", languages.getItemAtPosition(1));
        assertEquals("Login", ((TextView) activity.findViewById(R.id.btn_login)).getText().toString());

        languages.setSelection(1);
        // The selection's effects are queued on the main looper, so it is idled before checking
        // what was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("german", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", ""));
        assertEquals("german", DBHelper.getInstance(activity).getRegisterData().language);
        assertTrue(started(activity).contains(MainActivity.class.getName()));

        // A second launch is expected to pick up the stored language and label its login button in
        // German.
        MainActivity reloaded = launch();
        assertEquals("Anmelden", ((TextView) reloaded.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void loginAndRegisterButtonsOpenTheirScreens() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(started(activity).contains(LoginActivity.class.getName()));
        // Each button is tried on a freshly launched activity.
        activity = launch();
        activity.findViewById(R.id.btn_register).performClick();
        assertTrue(started(activity).contains(RegisterActivity.class.getName()));
    }
}
