package com.garbelio.quizcreatorad;

import static com.garbelio.quizcreatorad.QuizEditorTest.dialog;
import static com.garbelio.quizcreatorad.QuizEditorTest.editor;
import static com.garbelio.quizcreatorad.QuizEditorTest.einstellungen;
import static com.garbelio.quizcreatorad.QuizEditorTest.feld;
import static com.garbelio.quizcreatorad.QuizEditorTest.frage;
import static com.garbelio.quizcreatorad.QuizEditorTest.hintergrund;
import static com.garbelio.quizcreatorad.QuizEditorTest.klick;
import static com.garbelio.quizcreatorad.QuizEditorTest.knopf;
import static com.garbelio.quizcreatorad.QuizEditorTest.starten;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    // ---- helpers, shared with the question and score tests ----

    static final String[] ZWEI_TEAMS = {"Rot", "Blau"};

    /** An editor whose board holds a question with a right and a wrong answer in each {row, column}. */
    static QuizEditor brett(int[]... felder) {
        QuizEditor e = editor("Spiel");
        for (int[] f : felder) {
            frage(e, f[0], f[1], "Frage " + f[0] + f[1], "Richtig", "Falsch");
        }
        return e;
    }

    static <T extends Activity> ActivityController<T> oeffnen(Class<T> klasse, Intent intent) {
        assertEquals(klasse.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(klasse, intent).setup();
    }

    static Quiz quiz(Intent intent) {
        return oeffnen(Quiz.class, intent).get();
    }

    /** Taps a board field and returns what the board started for it, or null. */
    static Intent tippen(Quiz q, int row, int col) {
        klick(feld(q, R.id.tlMainQuiz, row, col));
        ShadowActivity.IntentForResult gestartet = shadowOf(q).getNextStartedActivityForResult();
        return gestartet == null ? null : gestartet.intent;
    }

    /** Hands the result that a started screen set back to the screen that started it, as Android does. */
    static Intent zurueck(Activity eltern, Intent gestartet, Activity kind) {
        shadowOf(eltern).receiveResult(gestartet, shadowOf(kind).getResultCode(), shadowOf(kind).getResultIntent());
        ShadowActivity.IntentForResult naechste = shadowOf(eltern).getNextStartedActivityForResult();
        return naechste == null ? null : naechste.intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String teamDran(Quiz q) {
        return text(q, R.id.txvTeamDran);
    }

    /** Taps a field, gives the answer and opens the score overview that follows. */
    static Punkte beantworten(Quiz q, int row, int col, String antwort) {
        Intent frage = tippen(q, row, col);
        FrageAnzeigen f = oeffnen(FrageAnzeigen.class, frage).get();
        FrageAnzeigenTest.antworten(f, antwort);
        return oeffnen(Punkte.class, zurueck(q, frage, f)).get();
    }

    /** Plays one field and closes the score overview that follows it. */
    static void spielen(Quiz q, int row, int col, String antwort) {
        Punkte p = beantworten(q, row, col, antwort);
        klick(p.findViewById(R.id.layPunkteMain));
        zurueck(q, p.getIntent(), p);
    }

    // ---- jobs ----

    // J15: the board cropped to the complete questions, a random team asked, a tap opens the question.
    @Test
    public void boardShowsTheCroppedQuestionsAndOpensThem() {
        Quiz q = quiz(starten(brett(new int[] {2, 1}, new int[] {3, 2}, new int[] {3, 1}), ZWEI_TEAMS));
        assertEquals(View.VISIBLE, feld(q, R.id.tlMainQuiz, 2, 1).getVisibility());
        assertEquals(View.GONE, feld(q, R.id.tlMainQuiz, 3, 0).getVisibility());
        assertEquals(View.GONE, feld(q, R.id.tlMainQuiz, 0, 2).getVisibility());
        assertEquals("Geography", feld(q, R.id.tlMainQuiz, 0, 0).getText().toString());
        assertEquals("100", feld(q, R.id.tlMainQuiz, 2, 0).getText().toString());
        assertEquals(Color.GRAY, hintergrund(feld(q, R.id.tlMainQuiz, 1, 1)));
        String team = Quiz.teams.get(Quiz.teamDran).name;
        assertTrue(Arrays.asList(ZWEI_TEAMS).contains(team));
        assertEquals(q.getString(R.string.bitteFragewaehlen, team), teamDran(q));

        Intent frage = tippen(q, 1, 0);
        assertEquals("Frage 21", frage.getStringExtra("frage"));
        assertEquals(Arrays.asList("Richtig", "Falsch"), frage.getStringArrayListExtra("antworten"));
        assertEquals(team, frage.getStringExtra("team"));
        assertEquals(Color.GRAY, hintergrund(feld(q, R.id.tlMainQuiz, 1, 0)));

        klick(q.findViewById(R.id.txwScoreAnzeigen));
        assertEquals(Punkte.class.getName(), shadowOf(q).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // J15: turning the device keeps the board as it is, with its played field, points and team.
    @Test
    public void turningTheDeviceKeepsTheBoard() {
        ActivityController<Quiz> c = oeffnen(Quiz.class, starten(brett(new int[] {2, 1}, new int[] {3, 2}), ZWEI_TEAMS));
        Quiz q = c.get();
        spielen(q, 1, 0, "Richtig");
        String team = teamDran(q);
        shadowOf(q).clearNextStartedActivities();
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertSame(q, c.get());
        assertEquals(Color.GRAY, hintergrund(feld(q, R.id.tlMainQuiz, 1, 0)));
        assertEquals(team, teamDran(q));
        assertEquals(50, Quiz.teams.get(Quiz.teamDran).punkte);
        assertNull(shadowOf(q).getNextStartedActivity());

        // Rebuilt by Android, as it may be while the game is away, it keeps them too.
        c.recreate();
        q = c.get();
        shadowOf(q).clearNextStartedActivities();
        assertEquals(Color.GRAY, hintergrund(feld(q, R.id.tlMainQuiz, 1, 0)));
        assertNull(tippen(q, 1, 0));
        assertEquals(team, teamDran(q));
        assertEquals(50, Quiz.teams.get(Quiz.teamDran).punkte);
        Punkte p = beantworten(q, 2, 1, "Richtig");
        assertEquals(p.getString(R.string.endergebnis), text(p, R.id.txwScoreOverview));
    }

    // J14: the first tap starts the game with the extras, a later tap closes the black screen.
    @Test
    public void blackScreenStartsTheGameThenCloses() {
        Intent start = starten(brett(new int[] {1, 0}), ZWEI_TEAMS, R.id.chkBlackScreen, R.id.chkSounds);
        BlackScreen schwarz = oeffnen(BlackScreen.class, start).get();
        klick(schwarz.findViewById(R.id.layoutBlack));
        Intent spiel = shadowOf(schwarz).getNextStartedActivity();
        assertEquals(Arrays.asList(ZWEI_TEAMS), spiel.getStringArrayListExtra("teams"));
        assertTrue(spiel.getBooleanExtra("sounds", false));
        quiz(spiel);
        klick(schwarz.findViewById(R.id.layoutBlack));
        assertNull(shadowOf(schwarz).getNextStartedActivity());
        assertTrue(schwarz.isFinishing());
    }

    // J15, J19: Back asks before quitting; leaving the board opens Pause, which a tap closes.
    @Test
    public void backAsksToQuitAndLeavingOpensPause() {
        ActivityController<Quiz> c = oeffnen(Quiz.class, starten(brett(new int[] {1, 0}), ZWEI_TEAMS));
        c.pause();
        Pause pause = oeffnen(Pause.class, shadowOf(c.get()).getNextStartedActivity()).get();
        klick(pause.findViewById(R.id.layoutPause));
        assertTrue(pause.isFinishing());
        c.resume();

        c.get().onBackPressed();
        assertEquals(c.get().getString(R.string.wollensiedasquizabbrechen), shadowOf(dialog()).getMessage().toString());
        knopf(AlertDialog.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
        c.pause();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    // J18: a joker credits its points at once, then the score overview shows them and the team picks again.
    @Test
    public void jokerCreditsItsPointsAndShowsTheOverview() {
        QuizEditor e = brett(new int[] {1, 0}, new int[] {1, 1});
        einstellungen(e, true, null);
        Quiz q = quiz(starten(e, ZWEI_TEAMS));
        String team = teamDran(q);
        Intent joker = tippen(q, 1, 0);
        assertEquals(50, Quiz.teams.get(Quiz.teamDran).punkte);
        Joker j = oeffnen(Joker.class, joker).get();
        klick(j.findViewById(R.id.layoutJoker));
        assertTrue(j.isFinishing());

        Intent punkte = zurueck(q, joker, j);
        Punkte p = oeffnen(Punkte.class, punkte).get();
        int[] punkteZeile = {R.id.txwPP1, R.id.txwPP2};
        assertEquals("50", text(p, punkteZeile[Quiz.teamDran]));
        klick(p.findViewById(R.id.layPunkteMain));
        zurueck(q, punkte, p);
        assertEquals(team, teamDran(q));
    }

    // ---- rules ----

    // Points per row from 50 to 1000; a played field is grey and not playable again; the turn
    // passes only after a wrong answer.
    @Test
    public void playedFieldsStayDoneAndTheTurnPassesOnlyAfterAWrongAnswer() {
        QuizEditor e = brett(new int[] {1, 0}, new int[] {2, 0}, new int[] {3, 0}, new int[] {4, 0},
                new int[] {5, 0}, new int[] {6, 0});
        Quiz q = quiz(starten(e, ZWEI_TEAMS));
        String[] punkte = {"50", "100", "200", "400", "750", "1000"};
        for (int row = 1; row <= 6; row++) {
            assertEquals(punkte[row - 1], feld(q, R.id.tlMainQuiz, row, 0).getText().toString());
        }
        String team = teamDran(q);
        spielen(q, 1, 0, "Richtig");
        assertEquals(team, teamDran(q));
        assertNull(tippen(q, 1, 0));

        spielen(q, 2, 0, "Falsch");
        assertNotEquals(team, teamDran(q));
    }

    // The header over each board column is the category of the editor column its questions come from.
    @Test
    public void categoriesFollowTheirColumnsWhenTheFirstColumnsAreEmpty() {
        Quiz q = quiz(starten(brett(new int[] {1, 2}, new int[] {2, 3}), ZWEI_TEAMS));
        assertEquals("History", feld(q, R.id.tlMainQuiz, 0, 0).getText().toString());
        assertEquals("Music", feld(q, R.id.tlMainQuiz, 0, 1).getText().toString());
        FrageAnzeigen f = oeffnen(FrageAnzeigen.class, tippen(q, 1, 0)).get();
        assertEquals("History", text(f, R.id.txwKatFrage));
    }

    // A board column without a question gets no joker; every other column gets exactly one.
    @Test
    public void jokersSkipAColumnWithoutQuestions() {
        QuizEditor e = brett(new int[] {1, 0}, new int[] {2, 0}, new int[] {3, 2});
        einstellungen(e, true, null);
        quiz(starten(e, ZWEI_TEAMS));
        int[] joker = new int[3];
        for (int row = 1; row < Quiz.fragenInhalt.length; row++) {
            for (int col = 0; col < 3; col++) {
                Frage f = Quiz.fragenInhalt[row][col];
                if (f != null && "***joker***".equals(f.frage)) {
                    joker[col]++;
                }
            }
        }
        assertEquals("[1, 0, 1]", Arrays.toString(joker));
    }
}
