/*
 * Robolectric tests of the app's entry screens. One test finds the main screen through the
 * manifest's launcher intent, builds it, checks its button labels and that the buttons got laid
 * out, then exits. The other changes the quiz-type radio selection and checks that the description
 * text follows, then cancels.
 */
package com.garbelio.quizcreatorad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // J1: the launcher entry of the manifest starts the main screen with room for its buttons; Exit closes it.
    @Test
    public void launcherStartsMainMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest names.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the named class is not an Activity, failing the test early.
        Class<? extends Activity> cls = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(cls, start).setup().get();

        assertEquals("New", ((Button) main.findViewById(R.id.btnNewQuiz)).getText().toString());
        assertEquals("Edit", ((Button) main.findViewById(R.id.btnEditQuiz)).getText().toString());
        assertEquals("Ad-free", ((Button) main.findViewById(R.id.btnAdFree)).getText().toString());
        // A height above zero shows the button was measured and laid out on the visible screen.
        assertTrue(main.findViewById(R.id.btnNewQuiz).getHeight() > 0);
        ((Button) main.findViewById(R.id.btnExit)).performClick();
        assertTrue(main.isFinishing());
    }

    // J20: the radio button switches the description; Cancel closes.
    @Test
    public void quizTypeScreenSwitchesTheDescription() {
        NeuesQuiz neu = Robolectric.buildActivity(NeuesQuiz.class).setup().get();
        RadioButton kategorie = neu.findViewById(R.id.rdb_qt_category);
        TextView text = neu.findViewById(R.id.tw_description);
        // setChecked fires the check-change callbacks without a tap, so this tests the screen's
        // listener.
        kategorie.setChecked(true);
        assertEquals(neu.getString(R.string.beschreibungcate), text.getText().toString());
        // The second option is taken by its position in the group, so this depends on the layout's
        // order.
        RadioGroup gruppe = (RadioGroup) kategorie.getParent();
        ((RadioButton) gruppe.getChildAt(1)).setChecked(true);
        assertEquals(neu.getString(R.string.beschreibungprog), text.getText().toString());
        neu.findViewById(R.id.btn_cq_cancel).performClick();
        assertTrue(neu.isFinishing());
    }
}
