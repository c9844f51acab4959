package com.garbelio.quizcreatorad;

import static com.garbelio.quizcreatorad.QuizEditorTest.editor;
import static com.garbelio.quizcreatorad.QuizEditorTest.einstellungen;
import static com.garbelio.quizcreatorad.QuizEditorTest.frage;
import static com.garbelio.quizcreatorad.QuizEditorTest.hintergrund;
import static com.garbelio.quizcreatorad.QuizEditorTest.klick;
import static com.garbelio.quizcreatorad.QuizEditorTest.starten;
import static com.garbelio.quizcreatorad.QuizTest.oeffnen;
import static com.garbelio.quizcreatorad.QuizTest.quiz;
import static com.garbelio.quizcreatorad.QuizTest.text;
import static com.garbelio.quizcreatorad.QuizTest.tippen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrageAnzeigenTest {

    static final int[] ANTWORTEN = {R.id.txwA4A1, R.id.txwA4A2, R.id.txwA4A3, R.id.txwA4A4, R.id.txwA3A1,
            R.id.txwA3A2, R.id.txwA3A3};

    /** The answer field with this text, among those shown. */
    static TextView antwort(FrageAnzeigen f, String text) {
        for (int id : ANTWORTEN) {
            TextView t = f.findViewById(id);
            if (((View) t.getParent()).isShown() && t.getText().toString().equals(text)) {
                return t;
            }
        }
        throw new AssertionError("no answer " + text);
    }

    static void antworten(FrageAnzeigen f, String text) {
        klick(antwort(f, text));
    }

    /** A game on one question in the first field, with these answers, the first one right. */
    private static Quiz spiel(String sekunden, String[] teams, int[] optionen, String... antworten) {
        QuizEditor e = editor("Spiel");
        frage(e, 1, 0, "Frage?", antworten);
        einstellungen(e, false, sekunden);
        return quiz(starten(e, teams, optionen));
    }

    private static ActivityController<FrageAnzeigen> anzeigen(Quiz q) {
        return oeffnen(FrageAnzeigen.class, tippen(q, 1, 0));
    }

    private static FrageAnzeigen frageAnzeigen(String sekunden, int[] optionen, String... antworten) {
        return anzeigen(spiel(sekunden, QuizTest.ZWEI_TEAMS, optionen, antworten)).get();
    }

    private static String ergebnis(FrageAnzeigen f) {
        return text(f, R.id.txwFalschRichtig);
    }

    private static void warten(int sekunden) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sekunden));
    }

    private static void beruehren(FrageAnzeigen f, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 100, 0);
        f.findViewById(R.id.layFrageMain).dispatchTouchEvent(e);
    }

    /** Records the players that the app creates; the host supplies the media info. */
    private static List<ShadowMediaPlayer> spieler() {
        List<ShadowMediaPlayer> spieler = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(quelle -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> spieler.add(shadow));
        return spieler;
    }

    // J16: the shuffled answers, the right one scores with its sound, a tap then closes.
    @Test
    public void rightAnswerScoresWithItsSound() {
        List<ShadowMediaPlayer> spieler = spieler();
        FrageAnzeigen f = frageAnzeigen(null, new int[] {R.id.chkSounds}, "A", "B", "C", "D");
        assertEquals("Frage?", text(f, R.id.txwFrage));
        assertEquals("Fashion", text(f, R.id.txwKatFrage));
        assertEquals("50", text(f, R.id.txwKatPunkte));
        for (String gezeigt : new String[] {"B", "C", "D"}) {
            antwort(f, gezeigt);
        }
        antworten(f, "A");
        assertEquals(f.getString(R.string.richtigeAntwort), ergebnis(f));
        assertEquals("50", text(f, R.id.txwPunkte));
        assertEquals(R.drawable.richtigback, hintergrund(antwort(f, "A")));
        assertEquals(R.raw.correct, spieler.get(spieler.size() - 1).getSourceResId());
        Intent ergebnis = shadowOf(f).getResultIntent();
        assertEquals("frage", ergebnis.getStringExtra("lastAction"));
        assertTrue(ergebnis.getBooleanExtra("richtig", false));

        beruehren(f, 10);
        assertTrue(f.isFinishing());
    }

    // ---- rules ----

    // A wrong answer with no pass-over shows the right one and closes the question unscored.
    @Test
    public void wrongAnswerShowsTheRightOne() {
        List<ShadowMediaPlayer> spieler = spieler();
        FrageAnzeigen f = frageAnzeigen(null, new int[] {R.id.chkSounds}, "A", "B", "C");
        antworten(f, "C");
        assertEquals(f.getString(R.string.falscheAntwort), ergebnis(f));
        assertEquals(R.drawable.falschback, hintergrund(antwort(f, "C")));
        assertEquals(R.drawable.richtigback, hintergrund(antwort(f, "A")));
        assertEquals(R.raw.wrong, spieler.get(spieler.size() - 1).getSourceResId());
        assertFalse(shadowOf(f).getResultIntent().hasExtra("richtig"));
        antworten(f, "A");
        assertEquals("0", text(f, R.id.txwPunkte));
    }

    // A wrong answer passes the question to the team with the fewest pass-overs that hasn't had
    // its turn; its right answer scores for it but doesn't count as answered right.
    @Test
    public void passOverGoesToTheTeamWithTheFewestPassOvers() {
        Quiz q = spiel(null, new String[] {"Rot", "Gelb", "Blau"}, new int[] {R.id.chkPassOver}, "A", "B", "C", "D");
        int andere = (Quiz.teamDran + 1) % 3;
        int weiter = (Quiz.teamDran + 2) % 3;
        Quiz.teams.get(Math.min(andere, weiter)).passOvers = 1;
        int erwartet = Math.max(andere, weiter);
        FrageAnzeigen f = anzeigen(q).get();
        antworten(f, "B");
        String name = Quiz.teams.get(erwartet).name;
        assertEquals(name, text(f, R.id.TxwTeamAnDerReihe));
        assertEquals(f.getString(R.string.anderesTeamDarf, name), text(f, R.id.txwAnderesTeam));
        antworten(f, "A");
        assertEquals(50, Quiz.teams.get(erwartet).punkte);
        assertFalse(shadowOf(f).getResultIntent().hasExtra("richtig"));
    }

    private static int zeit(FrageAnzeigen f) {
        return Integer.parseInt(text(f, R.id.TxwTime));
    }

    // The countdown runs out: time is up and the right answer is shown.
    @Test
    public void countdownRunsOut() {
        FrageAnzeigen f = frageAnzeigen("5", new int[0], "A", "B");
        int zeit = zeit(f);
        warten(1);
        assertEquals(zeit - 1, zeit(f));
        assertEquals("", ergebnis(f));
        warten(zeit + 1);
        assertEquals(0, zeit(f));
        assertEquals(f.getString(R.string.zeitAbgelaufen), ergebnis(f));
        assertEquals(R.drawable.richtigback, hintergrund(antwort(f, "A")));
    }

    // Falling points: from 5 seconds in, each second takes (50 - 10) / (20 - 4) = 2 points off
    // the shown points, and a right answer scores what is shown.
    @Test
    public void fallingPointsLowerTheScore() {
        FrageAnzeigen f = frageAnzeigen("20", new int[] {R.id.chkPunkteSenken}, "A", "B");
        warten(zeit(f) - 10);
        assertEquals(10, zeit(f));
        assertEquals("40", text(f, R.id.txwKatPunkte));
        antworten(f, "A");
        assertEquals("40", text(f, R.id.txwPunkte));
    }

    // Moderation: the left half of the screen judges wrong, the right half right.
    @Test
    public void moderatorJudgesByScreenHalf() {
        int[] moderation = {R.id.chkModerationMode};
        FrageAnzeigen f = frageAnzeigen(null, moderation, "Einzige");
        assertEquals(View.INVISIBLE, antwort(f, "Einzige").getVisibility());
        beruehren(f, 1);
        assertEquals(f.getString(R.string.falscheAntwort), ergebnis(f));
        assertEquals(View.VISIBLE, antwort(f, "Einzige").getVisibility());

        f = frageAnzeigen(null, moderation, "Einzige");
        beruehren(f, f.getWindowManager().getDefaultDisplay().getWidth() - 1);
        assertEquals(f.getString(R.string.richtigeAntwort), ergebnis(f));
        assertEquals("50", text(f, R.id.txwPunkte));
    }

    // Leaving the question opens Pause and holds the countdown; coming back runs it on.
    @Test
    public void pauseHoldsTheCountdown() {
        ActivityController<FrageAnzeigen> c = anzeigen(spiel("20", QuizTest.ZWEI_TEAMS, new int[0], "A", "B"));
        warten(3);
        c.pause();
        assertEquals(Pause.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        String gehalten = text(c.get(), R.id.TxwTime);
        warten(5);
        assertEquals(gehalten, text(c.get(), R.id.TxwTime));
        c.resume();
        warten(2);
        assertEquals(String.valueOf(Integer.parseInt(gehalten) - 3), text(c.get(), R.id.TxwTime));

        // With no time limit set at all, the question comes back without a countdown.
        Quiz q = spiel(null, QuizTest.ZWEI_TEAMS, new int[0], "A", "B");
        QuizEditor.timeToAnswer = null;
        c = anzeigen(q);
        c.pause();
        c.resume();
        assertEquals("--", text(c.get(), R.id.TxwTime));
    }
}
