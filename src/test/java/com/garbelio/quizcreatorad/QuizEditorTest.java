/*
 * Robolectric tests of the quiz editor, plus UI-driving helpers that the game, main-screen and
 * score tests import. The helpers act the way a user would: they open an editor on a file name,
 * fill a field through its dialog, set the category settings and press start. Each click idles the
 * main looper so dialogs and posted work settle before the next step. Most dialog helpers act on
 * the latest AlertDialog and so must follow the click that opened it. The tests then read the
 * saved .qiz lines with zeilen and check the format directly.
 */
package com.garbelio.quizcreatorad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizEditorTest {

    // ---- helpers, shared with the game tests ----

    static QuizEditor editor(String name) {
        // The name is passed without the extension, and setup() runs the full lifecycle, so the
        // file is already loaded or created when this returns.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuizEditor.class).putExtra("filename", name);
        return Robolectric.buildActivity(QuizEditor.class, i).setup().get();
    }

    static AlertDialog dialog() {
        // Only the most recently created dialog is reachable, whether or not it is still showing.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void klick(View v) {
        v.performClick();
        // Idling runs everything posted to the main thread, so the click's effects can be asserted
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void knopf(int button) {
        klick(dialog().getButton(button));
    }

    static void text(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    static void haken(int id, boolean an) {
        ((CheckBox) dialog().findViewById(id)).setChecked(an);
    }

    /**
     * Row 0 of the main table holds the category headers and the later rows hold the fields, as
     * the defaults test shows.
     */
    static TextView feld(Activity a, int table, int row, int col) {
        return (TextView) ((TableRow) ((TableLayout) a.findViewById(table)).getChildAt(row)).getChildAt(col);
    }

    /** The colour of a plain background, else the drawable resource it was made from. */
    static int hintergrund(View v) {
        Drawable d = v.getBackground();
        // Plain colours, such as the grey of an empty field, come back as ColorDrawable values;
        // any other drawable is compared by the resource id it was created from, so assertions can
        // use R.drawable ids.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : shadowOf(d).getCreatedFromResId();
    }

    /** Fills a field through its edit dialog; the first answer is the right one. */
    static void frage(QuizEditor e, int row, int col, String frage, String... antworten) {
        klick(feld(e, R.id.tlMain, row, col));
        text(R.id.txtFrage, frage);
        // There are only four answer fields, so more than four answers throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.txtA1, R.id.txtA2, R.id.txtA3, R.id.txtA4};
        for (int i = 0; i < antworten.length; i++) {
            text(ids[i], antworten[i]);
        }
        // The positive button saves the field, and the file is written at once.
        knopf(AlertDialog.BUTTON_POSITIVE);
    }

    static void einstellungen(QuizEditor e, boolean joker, String sekunden) {
        klick(e.findViewById(R.id.btnCatSettings));
        haken(R.id.chkCatJoker, joker);
        // Limited time is ticked whenever seconds are given, even as an empty string; the settings
        // test uses that to save a limit of 0.
        haken(R.id.chkCatLimitedTime, sekunden != null);
        if (sekunden != null) {
            text(R.id.txtCatSekunden, sekunden);
        }
        knopf(AlertDialog.BUTTON_POSITIVE);
    }

    /** Opens the start dialog with the given teams and options checked and presses its start button. */
    static Intent starten(QuizEditor e, String[] teams, int... optionen) {
        klick(e.findViewById(R.id.btnCatStart));
        // Team fields beyond the given names keep whatever the dialog already holds.
        int[] ids = {R.id.edtTeam1, R.id.edtTeam2, R.id.edtTeam3, R.id.edtTeam4};
        for (int i = 0; i < teams.length; i++) {
            text(ids[i], teams[i]);
        }
        for (int id : optionen) {
            haken(id, true);
        }
        // The neutral button is the start button; a refused start leaves the dialog open and
        // nothing started, so this returns null.
        knopf(AlertDialog.BUTTON_NEUTRAL);
        return shadowOf(e).getNextStartedActivity();
    }

    static List<String> zeilen(String name) throws Exception {
        // Reads the saved quiz from the app's external files folder, where the editor writes it.
        return Files.readAllLines(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".qiz").toPath());
    }

    // ---- jobs ----

    // J7: a new quiz gets the default categories and is written at once; an existing one is read back.
    @Test
    public void newQuizGetsDefaultsAndAnExistingOneIsReadBack() throws Exception {
        QuizEditor e = editor("Abend");
        String[] kategorien = {"Fashion", "Geography", "History", "Music", "Technology", "People"};
        for (int c = 0; c < 6; c++) {
            assertEquals(kategorien[c], feld(e, R.id.tlMain, 0, c).getText().toString());
        }
        List<String> z = zeilen("Abend");
        assertEquals(Arrays.asList("1000", "Abend", "0", "0"), z.subList(0, 4));
        assertEquals(Arrays.asList(kategorien), z.subList(4, 10));
        assertEquals("#~* END QUIZ", z.get(z.size() - 1));

        frage(e, 2, 3, "Wer?", "Ich");
        QuizEditor wieder = editor("Abend");
        // A filled field gets a drawable while an empty one stays plain grey, so the reloaded
        // board shows which fields were saved.
        assertEquals(R.drawable.kat6, hintergrund(feld(wieder, R.id.tlMain, 2, 3)));
        assertEquals(Color.GRAY, hintergrund(feld(wieder, R.id.tlMain, 2, 2)));
        assertEquals("400", feld(wieder, R.id.tlMain, 4, 0).getText().toString());

        // A file that ends in the middle of a field loads what it holds, and saves whole again.
        List<String> voll = zeilen("Abend");
        Files.write(new File(wieder.getExternalFilesDir(null), "Abend.qiz").toPath(), voll.subList(0, 105));
        QuizEditor kurz = editor("Abend");
        assertEquals(R.drawable.kat6, hintergrund(feld(kurz, R.id.tlMain, 2, 3)));
        klick(kurz.findViewById(R.id.btnCatExit));
        // Exit rewrites the whole board, so the cut file is saved back line for line equal to the
        // full one.
        assertEquals(voll, zeilen("Abend"));
    }

    // J8
    @Test
    public void tappingAHeaderRenamesTheCategory() throws Exception {
        QuizEditor e = editor("Abend");
        klick(feld(e, R.id.tlMain, 0, 2));
        // The rename dialog's view is the EditText itself, prefilled with the current name.
        EditText name = (EditText) shadowOf(dialog()).getView();
        assertEquals("History", name.getText().toString());
        name.setText("Kunst");
        knopf(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Kunst", feld(e, R.id.tlMain, 0, 2).getText().toString());
        assertEquals("Kunst", zeilen("Abend").get(6));
    }

    // J9
    @Test
    public void editingAFieldSavesItAndRemoveEmptiesIt() throws Exception {
        QuizEditor e = editor("Abend");
        frage(e, 1, 0, "Hauptstadt?", "Paris", "", "Rom");
        TextView f = feld(e, R.id.tlMain, 1, 0);
        assertEquals(R.drawable.kat1, hintergrund(f));
        // Each value is followed by the #~* separator. The empty second answer is dropped, Rom
        // moves up, and the answer slots are padded to four with empty values.
        assertEquals(Arrays.asList("Hauptstadt?", "#~*", "Paris", "#~*", "Rom", "#~*", "", "#~*", "", "#~*"),
                zeilen("Abend").subList(10, 20));

        klick(f);
        // Reopening shows the compacted order, so Rom now sits in the second answer box.
        assertEquals("Rom", ((EditText) dialog().findViewById(R.id.txtA2)).getText().toString());
        // The neutral button empties the field: it turns grey, its question is cleared in the
        // shared static board, and its lines are saved empty.
        knopf(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Color.GRAY, hintergrund(f));
        assertEquals("", QuizEditor.fragenInhalt[1][0].frage);
        assertEquals(Arrays.asList("", "#~*", "", "#~*"), zeilen("Abend").subList(10, 14));
    }

    // J10
    @Test
    public void settingsSaveJokersAndTimeLimit() throws Exception {
        QuizEditor e = editor("Abend");
        einstellungen(e, true, "30");
        assertEquals(Arrays.asList("1", "30"), zeilen("Abend").subList(2, 4));
        einstellungen(e, false, "");
        // An empty seconds value is saved as 0, the same as no time limit.
        assertEquals(Arrays.asList("0", "0"), zeilen("Abend").subList(2, 4));
    }

    // J11
    @Test
    public void deleteAsksAndRemovesTheFile() {
        QuizEditor e = editor("Abend");
        File datei = new File(e.getExternalFilesDir(null), "Abend.qiz");
        klick(e.findViewById(R.id.btnCatDelete));
        // Cancelling keeps the file and leaves the editor open.
        knopf(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(datei.exists());
        assertFalse(e.isFinishing());

        klick(e.findViewById(R.id.btnCatDelete));
        assertEquals(e.getString(R.string.sicherloeschen), shadowOf(dialog()).getMessage().toString());
        knopf(AlertDialog.BUTTON_POSITIVE);
        assertFalse(datei.exists());
        assertTrue(e.isFinishing());
    }

    // J12
    @Test
    public void exitSavesAndCloses() {
        QuizEditor e = editor("Abend");
        File datei = new File(e.getExternalFilesDir(null), "Abend.qiz");
        datei.delete();
        klick(e.findViewById(R.id.btnCatExit));
        assertTrue(datei.exists());
        assertTrue(e.isFinishing());
    }

    // J13: the moderation info, a valid start with all its extras, and the interstitial asked for on return.
    @Test
    public void startOpensTheGameWithTheChosenOptions() {
        QuizEditor e = editor("Abend");
        frage(e, 1, 0, "Wer?", "Ich");
        einstellungen(e, true, "20");
        klick(e.findViewById(R.id.btnCatStart));
        // The info link opens its own dialog, which becomes the latest one and is dismissed before
        // the real start.
        klick(dialog().findViewById(R.id.txwWasIst));
        assertEquals(e.getString(R.string.moderationsmodus), shadowOf(dialog()).getTitle().toString());
        dialog().dismiss();

        // Names are trimmed, and empty or blank ones are dropped, so four inputs give two teams.
        // With the black-screen option ticked, the game opens through BlackScreen.
        Intent spiel = starten(e, new String[] {" Rot ", "", "Blau", " "}, R.id.chkModerationMode,
                R.id.chkPassOver, R.id.chkBlackScreen, R.id.chkPunkteSenken, R.id.chkSounds);
        assertEquals(BlackScreen.class.getName(), spiel.getComponent().getClassName());
        assertEquals(Arrays.asList("Rot", "Blau"), spiel.getStringArrayListExtra("teams"));
        // The joker extra comes from the category settings, not from the start dialog.
        for (String option : new String[] {"moderation", "passover", "senken", "sounds", "joker"}) {
            assertTrue(option, spiel.getBooleanExtra(option, false));
        }
        // Unlike the editor's own extra, the game's filename includes the .qiz extension.
        assertEquals("Abend.qiz", spiel.getStringExtra("filename"));

        // On the game's return the editor asks for an interstitial; none is loaded under test, so
        // it only logs under the tag TAG.
        shadowOf(e).receiveResult(spiel, Activity.RESULT_OK, null);
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    // ---- rules ----

    // The start checks, in their order; each one leaves the dialog open and starts nothing.
    @Test
    public void startChecksRefuseInTheirOrder() {
        QuizEditor e = editor("Abend");
        // With no team named, the first check refuses before any other, and the dialog stays open.
        assertNull(starten(e, new String[0]));
        assertEquals(e.getString(R.string.keinteameingegeben), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        // The falling-points option is refused with a different message before a question exists
        // and after one does, which fixes the order of the checks.
        assertNull(starten(e, new String[] {"Rot"}, R.id.chkPunkteSenken));
        assertEquals(e.getString(R.string.keinSenken), ShadowToast.getTextOfLatestToast());
        dialog().dismiss();

        assertNull(starten(e, new String[] {"Rot"}));
        assertEquals(e.getString(R.string.keineFragen), ShadowToast.getTextOfLatestToast());
        dialog().dismiss();

        frage(e, 1, 0, "Wer?", "Ich");
        assertNull(starten(e, new String[] {"Rot"}, R.id.chkPunkteSenken));
        assertEquals(e.getString(R.string.keineModeration), ShadowToast.getTextOfLatestToast());
        dialog().dismiss();

        // With moderation, one team and one question, the start goes through.
        assertNotNull(starten(e, new String[] {"Rot"}, R.id.chkModerationMode));
    }

    // The .qiz format: a two-line question and its answers in order come back, empty answers
    // dropped, and so do jokers and the time limit.
    @Test
    public void savedBoardLoadsBackTheSame() {
        QuizEditor e = editor("Abend");
        // A two-line question and a blank second answer test newline survival and the dropping of
        // empty answers.
        frage(e, 6, 5, "Wer\nwar das?", "A", "", "C", "D");
        einstellungen(e, true, "25");

        QuizEditor wieder = editor("Abend");
        klick(feld(wieder, R.id.tlMain, 6, 5));
        // On reload the blank answer is gone, C and D move up, and the fourth box is empty.
        String[] erwartet = {"Wer\nwar das?", "A", "C", "D", ""};
        int[] ids = {R.id.txtFrage, R.id.txtA1, R.id.txtA2, R.id.txtA3, R.id.txtA4};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(erwartet[i], ((EditText) dialog().findViewById(ids[i])).getText().toString());
        }
        dialog().dismiss();
        klick(wieder.findViewById(R.id.btnCatSettings));
        assertTrue(((CheckBox) dialog().findViewById(R.id.chkCatJoker)).isChecked());
        assertTrue(((CheckBox) dialog().findViewById(R.id.chkCatLimitedTime)).isChecked());
        assertEquals("25", ((EditText) dialog().findViewById(R.id.txtCatSekunden)).getText().toString());
    }
}
