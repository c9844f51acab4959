package com.garbelio.quizcreatorad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // J1: the launcher entry of the manifest starts the main screen; Exit closes it.
    @Test
    public void launcherStartsMainMenu() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(cls, start).setup().get();

        assertEquals("New", ((Button) main.findViewById(R.id.btnNewQuiz)).getText().toString());
        assertEquals("Edit", ((Button) main.findViewById(R.id.btnEditQuiz)).getText().toString());
        assertEquals("Ad-free", ((Button) main.findViewById(R.id.btnAdFree)).getText().toString());
        ((Button) main.findViewById(R.id.btnExit)).performClick();
        assertTrue(main.isFinishing());
    }
}
