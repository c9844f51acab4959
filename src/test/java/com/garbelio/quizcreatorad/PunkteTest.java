/*
 * Tests of the Punkte score screen, reached by starting a game from a board built with brett and
 * answering one field through QuizTest.beantworten, which returns the Punkte activity. One test
 * checks the interim overview after a question; the other checks the final ranking once no
 * question is left.
 */
package com.garbelio.quizcreatorad;

import static com.garbelio.quizcreatorad.QuizEditorTest.klick;
import static com.garbelio.quizcreatorad.QuizEditorTest.starten;
import static com.garbelio.quizcreatorad.QuizTest.beantworten;
import static com.garbelio.quizcreatorad.QuizTest.brett;
import static com.garbelio.quizcreatorad.QuizTest.quiz;
import static com.garbelio.quizcreatorad.QuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PunkteTest {

    // J17: after a question each team's bar and points; a tap closes the overview.
    @Test
    public void overviewShowsEachTeamsBarAndPoints() {
        // Two filled fields mean one is still open after the answer, so Punkte shows the interim
        // overview and not the final result.
        Quiz q = quiz(starten(brett(new int[] {1, 0}, new int[] {2, 0}), QuizTest.ZWEI_TEAMS));
        // The team on turn is read before answering, because it is the team that scores the 50
        // points checked below.
        int team = Quiz.teamDran;
        Punkte p = beantworten(q, 1, 0, "Richtig");
        assertEquals(p.getString(R.string.punkteuebersicht), text(p, R.id.txwScoreOverview));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.txwHeaderPlatz).getVisibility());
        int[] namen = {R.id.txwTeam1, R.id.txwTeam2};
        int[] punkte = {R.id.txwPP1, R.id.txwPP2};
        int[] balken = {R.id.layP1, R.id.layP2};
        for (int i = 0; i < 2; i++) {
            assertEquals(QuizTest.ZWEI_TEAMS[i] + ":", text(p, namen[i]));
            assertEquals(i == team ? "50" : "0", text(p, punkte[i]));
            LinearLayout bar = p.findViewById(balken[i]);
            // Each bar is filled with two children, and its first child carries the bar drawable.
            assertEquals(2, bar.getChildCount());
            assertEquals(R.drawable.punktebalken, QuizEditorTest.hintergrund(bar.getChildAt(0)));
        }
        klick(p.findViewById(R.id.layPunkteMain));
        assertTrue(p.isFinishing());
        assertEquals("punkte", shadowOf(p).getResultIntent().getStringExtra("lastAction"));
    }

    // With no question left the final result ranks the teams; equal scores share a rank.
    @Test
    public void finalResultRanksTeamsWithTies() {
        // Only one field is filled, so answering it leaves nothing open and Punkte shows the final
        // result.
        Quiz q = quiz(starten(brett(new int[] {1, 0}), new String[] {"Rot", "Gelb", "Blau"}));
        // With 5, 8 and 5, Gelb ranks 1 and Rot and Blau tie on 5, so both rank 2 and no team
        // ranks 3.
        int[] stand = {5, 8, 5};
        for (int i = 0; i < 3; i++) {
            Quiz.teams.get(i).punkte = stand[i];
        }
        // The wrong answer leaves these preset scores unchanged, so the ranks follow from stand
        // alone.
        Punkte p = beantworten(q, 1, 0, "Falsch");
        assertEquals(p.getString(R.string.endergebnis), text(p, R.id.txwScoreOverview));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.txwPP1).getVisibility());
        // Points start hidden, and five seconds of main-looper time later the ranks and points are
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2", text(p, R.id.txwPlatz1));
        assertEquals("1", text(p, R.id.txwPlatz2));
        assertEquals("2", text(p, R.id.txwPlatz3));
        assertEquals(View.VISIBLE, p.findViewById(R.id.txwPP1).getVisibility());
    }
}
