/*
 * Runs one question round full-screen. onCreate shuffles the answers, remembering where the first
 * answer lands, shows them and starts a per-second countdown from QuizEditor.timeToAnswer. Answer
 * taps, moderator taps on the screen halves and an expired countdown all end in antwortAngeklickt.
 * It either awards the shown category points to the current team or, when passover allows, hands
 * the question through frageWeitergeben to the next team with the fewest pass-overs. Shared static
 * state in Quiz is read and written throughout, and the outcome goes back as the activity result.
 * Leaving mid-question stops the countdown and opens Pause, and onResume restarts it from the
 * remaining seconds.
 */
package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class FrageAnzeigen extends Activity {

    /**
     * Position of the original first answer after shuffling; answer taps and the moderator's
     * right-half tap are compared against it.
     */
    private int richtigeAntwort;
    /**
     * Set just before finish() so that onPause only releases the sound player and does not stop
     * the countdown or open Pause.
     */
    private boolean schliessen;
    private String frage;
    private ArrayList<String> antworten;
    private TextView[] txwAntworten;
    /**
     * True between a mid-question onPause and the onResume that rebuilds the countdown.
     */
    private boolean pausiert;
    /**
     * Index into Quiz.teams of the team now answering; frageWeitergeben moves it on.
     */
    private int teamDran;

    /**
     * Once true the question is settled: answer taps are ignored and a screen touch or back press
     * closes the activity.
     */
    boolean deaktiviert;
    /**
     * Seconds shown on the clock; every timer tick lowers it by one.
     */
    private int verblZeit = 0;
    private TextView twRichtigFalsch;
    private TextView twAnderesTeam;
    private TextView txwTime;
    private CountDownTimer timer;

    private boolean moderation;
    private AlphaAnimation animAntwort;
    /**
     * Number of pass-overs so far; antwortAngeklickt keeps it below the team count minus one.
     */
    private int weitergegeben;
    /**
     * Counts answer taps (auswahl >= 0) to tell whether more than one answer is still open for
     * passing on.
     */
    private int falschBeantwortet;
    private boolean punkteSenken;
    private MediaPlayer mplayer;

    @Override
    public void onBackPressed() {
        // Back is swallowed while the question is open and only closes the activity after the
        // result is shown.
        if(deaktiviert) {
            schliessen = true;
            finish();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

        //Bei 5 Antworten platz im Textview schaffen
        if(txwAntworten.length==5) {
            // Sizes the first pair and then the second pair of answer views to three times the
            // tallest measured text height in that pair, e.g. a tallest bound of 20 px gives each
            // view 60 px.
            int heightMax = 0;
            Rect bounds = new Rect(0, 0, 0, 0);
            for (int x=0;x<2;x++) {
                txwAntworten[x].getPaint().getTextBounds((String) txwAntworten[x].getText(), 0, txwAntworten[x].getText().length(), bounds);
                if(bounds.height()>heightMax) {
                    heightMax = bounds.height();
                }
            }
            for (int x = 0;x<2;x++) {
                txwAntworten[x].setHeight(heightMax*3);
            }

            heightMax = 0;
            for (int x=2;x<4;x++) {
                txwAntworten[x].getPaint().getTextBounds((String) txwAntworten[x].getText(), 0, txwAntworten[x].getText().length(), bounds);
                if(bounds.height()>heightMax) {
                    heightMax = bounds.height();
                }
            }
            for (int x = 2;x<4;x++) {
                txwAntworten[x].setHeight(heightMax*3);
            }

        }
    }
    @Override
    protected void onPause() {
        //Timer stoppen -> dadurch geht die Zeit im Bild nicht runter
        super.onPause();
        // The sound player is released on every pause, including when the activity is closing
        // itself.
        if(mplayer!=null) {
            if(mplayer.isPlaying()) mplayer.stop();
            mplayer.release();
            mplayer = null;
        }
        // Only when not closing: pausiert tells onResume that a countdown has to be rebuilt from
        // verblZeit.
        if(schliessen == false) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            pausiert = true;
            //die Activity Pause starten
            Intent i = new Intent(FrageAnzeigen.this, Pause.class);
            startActivity(i);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if a positive time limit is set and the question is still open. As in
        // onCreate, an unset timeToAnswer means no time limit.
        if(pausiert && QuizEditor.timeToAnswer!=null && Integer.valueOf(QuizEditor.timeToAnswer)>0 && deaktiviert == false) {		//Nach der Pause den Timer mit der verbliebenen Zeit neu starten
            pausiert = false;
            // A negative leftover is clamped so the rebuilt timer lasts at least one second; e.g.
            // verblZeit 7 gives an 8000 ms timer.
            if(verblZeit<0) verblZeit = 0;
            timer = new CountDownTimer((verblZeit+1)*1000,1000) {
                // The last second is counted down here as well; without moderation it counts as a
                // time-out (-1), with moderation the moderator decides by touch.
                @Override
                public void onFinish() {
                    verblZeit--;
                    if(verblZeit<0) verblZeit = 0;
                    txwTime.setText(String.valueOf(verblZeit));
                    if(moderation == false) {
                        antwortAngeklickt(-1);
                    }
                }
                // Each tick lowers the clock and, with point lowering on, may cut the shown points
                // via senken; below zero the timer stops itself and, without moderation, reports a
                // time-out.
                @Override
                public void onTick(long millisUntilFinished) {
                    verblZeit--;
                    if(punkteSenken) {
                        senken();
                    }
                    if(verblZeit<0) {
                        verblZeit = 0;
                        timer.cancel();
                        timer = null;
                        if(moderation == false) {
                            antwortAngeklickt(-1);
                        }
                    }
                    txwTime.setText(String.valueOf(verblZeit));
                }
            };
            timer.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any later tick or finish callback from touching this destroyed
        // activity.
        if(timer!= null) {
            timer.cancel();
        }
        if(mplayer!=null) {
            if(mplayer.isPlaying()) mplayer.stop();
            mplayer.release();
            mplayer = null;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frage_anzeigen);

        // Shared fade-out: fully visible for 5 s, then fading over 2 s and staying hidden;
        // antwortAngeklickt and frageWeitergeben restart it on different views.
        animAntwort = new AlphaAnimation(1.0f, 0.0f);
        animAntwort.setDuration(2000);
        animAntwort.setStartOffset(5000);
        animAntwort.setFillAfter(true);
        animAntwort.setFillBefore(true);

        //Lautstärke vershiften
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        schliessen = false;
        pausiert = false;

        // Default result without a "richtig" extra, so closing before a correct first answer
        // reports none.
        Intent iOut = new Intent();
        iOut.putExtra("lastAction", "frage");
        setResult(RESULT_OK, iOut);

        Bundle b = getIntent().getExtras();

        twRichtigFalsch = (TextView) findViewById(R.id.txwFalschRichtig);
        twAnderesTeam = (TextView) findViewById(R.id.txwAnderesTeam);

        txwTime = (TextView) findViewById(R.id.TxwTime);

        // When timeToAnswer is unset, verblZeit stays 0, which skips starting any timer, and the
        // clock shows "--".
        if(QuizEditor.timeToAnswer!=null) {
            verblZeit = Integer.valueOf(QuizEditor.timeToAnswer);
            txwTime.setText(String.valueOf(verblZeit));
        }
        else {
            verblZeit = 0;
            txwTime.setText("--");
        }

        moderation = Quiz.moderation;
        punkteSenken = Quiz.pSenken;

        TextView txw = (TextView) findViewById(R.id.TxwTeamAnDerReihe);
        txw.setText(b.getString("team"));

        txw = (TextView) findViewById(R.id.txwKatFrage);
        // Quiz.selected.y picks the category: both the header background and the header text from
        // row 0 of Quiz.fragenInhalt.
        txw.setBackgroundResource(getKategorieFarbe2(Quiz.selected.y));
        txw.setText(Quiz.fragenInhalt[0][Quiz.selected.y].frage);

        TextView txwPunkte = (TextView) findViewById(R.id.txwKatPunkte);
        // The point value comes from selected.x - 1, e.g. selected.x = 3 gives getScore(2) = 200.
        txwPunkte.setText(String.valueOf(getScore(Quiz.selected.x-1)));
        txwPunkte.setBackgroundResource(getKategorieFarbe2(Quiz.selected.y));

        // The header slides in from 1000 px left and the points from 1000 px right, both over one
        // second.
        TranslateAnimation animFrageEin = new TranslateAnimation(-1000,0,0,0);
        animFrageEin.setFillBefore(true);
        animFrageEin.setFillAfter(true);
        animFrageEin.setStartOffset(0);
        animFrageEin.setDuration(1000);
        TranslateAnimation animPunkteEin = new TranslateAnimation(1000,0,0,0);
        animPunkteEin.setFillBefore(true);
        animPunkteEin.setFillAfter(true);
        animPunkteEin.setStartOffset(0);
        animPunkteEin.setDuration(1000);

        txw.startAnimation(animFrageEin);
        txwPunkte.startAnimation(animPunkteEin);

        frage = b.getString("frage");
        antworten = b.getStringArrayList("antworten");

        weitergegeben = 0;
        deaktiviert = false;
        falschBeantwortet = 0;

        txw = (TextView) findViewById(R.id.txwFrage);
        txw.setText(frage);

        //Antworten vermischen
        ArrayList<String> results = new ArrayList<String>();
        // Random draws move the remaining answers one by one into results. The original first
        // answer stays at index 0 until drawn, because removals only shift later indices, so the
        // first draw of x == 0 marks its new spot; e.g. draws 2 then 0 put it at results index 1.
        richtigeAntwort = -1;
        while(antworten.size()>0) {
            int x = myRandom(0, antworten.size());
            results.add(antworten.get(x));
            if(x==0 && richtigeAntwort<0) {		//Erste Antwort ist richtig, diesen index merken
                richtigeAntwort = results.size()-1;
            }
            antworten.remove(x);
        }
        antworten = (ArrayList<String>) results.clone();

        // Four answers use lay4antworten; one to three use lay3antworten, and txwAntworten then
        // holds only as many views as answers.
        if(antworten.size()==4) {
            LinearLayout lay = (LinearLayout) findViewById(R.id.lay4antworten);
            lay.setVisibility(View.VISIBLE);
            txwAntworten = new TextView[4];
            txwAntworten[0] = (TextView) findViewById(R.id.txwA4A1);
            txwAntworten[1] = (TextView) findViewById(R.id.txwA4A2);
            txwAntworten[2] = (TextView) findViewById(R.id.txwA4A3);
            txwAntworten[3] = (TextView) findViewById(R.id.txwA4A4);

            for (int x=0;x<4;x++) {
                txwAntworten[x].setText(antworten.get(x));
                txwAntworten[x].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(deaktiviert == false) {
                            // The tapped view's tag is parsed as its index, so each tag must match
                            // the view's position in txwAntworten.
                            antwortAngeklickt(Integer.valueOf((String)v.getTag()));
                        }
                    }
                });
            }

        }
        else if(antworten.size()>=1) {
            LinearLayout lay = (LinearLayout) findViewById(R.id.lay3antworten);
            lay.setVisibility(View.VISIBLE);
            txwAntworten = new TextView[antworten.size()];

            if(antworten.size()>=1) txwAntworten[0] = (TextView) findViewById(R.id.txwA3A1);
            if(antworten.size()>=2) txwAntworten[1] = (TextView) findViewById(R.id.txwA3A2);
            if(antworten.size()>=3) txwAntworten[2] = (TextView) findViewById(R.id.txwA3A3);

            for (int x=0;x<antworten.size();x++) {
                txwAntworten[x].setText(antworten.get(x));
                txwAntworten[x].setVisibility(View.VISIBLE);
                txwAntworten[x].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(deaktiviert == false) {
                            antwortAngeklickt(Integer.valueOf((String)v.getTag()));
                        }
                    }
                });
            }
            // A single answer's view is hidden and so cannot be tapped.
            if(antworten.size()==1) {
                txwAntworten[0].setVisibility(View.INVISIBLE);
            }
        }

        // Only the starting team is marked warDran, leaving every other team open to
        // frageWeitergeben.
        for(int x=0;x<Quiz.teams.size();x++) {
            Quiz.teams.get(x).warDran = false;
        }
        Quiz.teams.get(Quiz.teamDran).warDran = true;

        teamDran = Quiz.teamDran;

        txw = (TextView) findViewById(R.id.txwPunkte);
        txw.setText(String.valueOf(Quiz.teams.get(teamDran).punkte));

        // verblZeit is raised by one because every tick decrements before displaying; e.g.
        // timeToAnswer 20 gives verblZeit 21 and a 22000 ms timer ticking each second.
        if(verblZeit>0) {
            verblZeit = verblZeit+1;
            timer = new CountDownTimer((verblZeit+1)*1000,1000) {
                @Override
                public void onFinish() {
                    verblZeit--;
                    if(verblZeit<0) verblZeit = 0;
                    txwTime.setText(String.valueOf(verblZeit));
                    if(moderation == false) {
                        antwortAngeklickt(-1);
                    }
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    verblZeit--;
                    if(punkteSenken) {
                        senken();
                    }
                    if(verblZeit<0) {
                        verblZeit = 0;
                        timer.cancel();
                        timer = null;
                        if(moderation == false) {
                            antwortAngeklickt(-1);
                        }
                    }
                    txwTime.setText(String.valueOf(verblZeit));
                }
            };
            timer.start();
        }

        RelativeLayout lay = (RelativeLayout) findViewById(R.id.layFrageMain);
        lay.setBackgroundColor(Color.BLACK);
        // After the question is settled any touch closes the activity. During moderation, lifting
        // a finger on the left half of the display counts as wrong (-2), on the right half as
        // correct; e.g. on a 1080 px wide display a release at x = 400 is wrong. Returning true
        // consumes every touch.
        lay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(deaktiviert) {
                    schliessen = true;
                    finish();
                }
                else {
                    if(moderation) {
                        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        switch(event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if(event.getX()<(display.getWidth()/2.0f)) {
                                    if(timer!=null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    //nicht richtig
                                    antwortAngeklickt(-2);

                                }
                                else {
                                    //richtig
                                    antwortAngeklickt(richtigeAntwort);
                                }
                                break;
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Releases any earlier player before creating one for the right or wrong sound, so the field
     * holds one player at a time; a prepared listener starts playback.
     */
    private void playSound(boolean richtig) {
        //Sound spielen
        if(mplayer!=null) {
            if(mplayer.isPlaying()) mplayer.stop();
            mplayer.release();
            mplayer = null;
        }

        int id;
        if(richtig == false) id = R.raw.wrong; else id = R.raw.correct;
        mplayer = MediaPlayer.create(FrageAnzeigen.this, id);
        mplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * auswahl is an index into txwAntworten for a tapped or moderator-confirmed answer, -1 for an
     * expired countdown or -2 for the moderator's wrong tap. The running timer is stopped first so
     * it cannot report another time-out during the result.
     */
    private void antwortAngeklickt(int auswahl) {
        if(auswahl>=0) falschBeantwortet++;
        if(timer!=null) {
            timer.cancel();
        }
        timer = null;
        // Correct: the team gains the points now shown in txwKatPunkte, which senken may already
        // have lowered, and the question is settled.
        if(auswahl == richtigeAntwort) {
            if(Quiz.sounds) playSound(true);
            txwAntworten[auswahl].setBackgroundResource(R.drawable.richtigback);
            txwAntworten[auswahl].setVisibility(View.VISIBLE);
            twAnderesTeam.setVisibility(View.INVISIBLE);

            deaktiviert = true;

            animAntwort.cancel();
            animAntwort.reset();
            // The highlighted right answer stays 10 s before its 2 s fade.
            animAntwort.setStartOffset(10000);
            txwAntworten[auswahl].startAnimation(animAntwort);

            twRichtigFalsch.setText(getString(R.string.richtigeAntwort));
            twRichtigFalsch.setTextColor(Color.GREEN);
            twRichtigFalsch.setVisibility(View.VISIBLE);

            TextView txwPunkte = (TextView) findViewById(R.id.txwKatPunkte);
            Quiz.teams.get(teamDran).punkte += Integer.valueOf(txwPunkte.getText().toString());
            txwPunkte = (TextView) findViewById(R.id.txwPunkte);
            txwPunkte.setText(String.valueOf(Quiz.teams.get(teamDran).punkte));

            Intent iOut = new Intent();
            iOut.putExtra("lastAction", "frage");
            // richtig is only reported when the first team answered, not after a pass-over.
            if(weitergegeben==0) iOut.putExtra("richtig", true);
            setResult(RESULT_OK, iOut);
        }
        else {
            //Frage nur weitergeben, wenn noch ein Team übrig ist und mehr als eine Antwort offen ist
            if(Quiz.passover && weitergegeben<Quiz.teams.size()-1 && antworten.size()-falschBeantwortet>1) {
                TextView txwPunkte = (TextView) findViewById(R.id.txwKatPunkte);
                // The next team starts again from the full category points, undoing any lowering
                // by senken.
                txwPunkte.setText(String.valueOf(getScore(Quiz.selected.x-1)));

                twRichtigFalsch.setTextColor(Color.RED);
                twRichtigFalsch.setVisibility(View.VISIBLE);
                if(Quiz.sounds) playSound(false);

                if(auswahl>=0) {
                    txwAntworten[auswahl].setBackgroundResource(R.drawable.falschback);
                    // A rejected answer can't be picked again by the next team.
                    txwAntworten[auswahl].setOnClickListener(null);
                    twRichtigFalsch.setText(getString(R.string.falscheAntwort));

                    AlphaAnimation animRichtigFalschTeam = new AlphaAnimation(1.0f, 0.0f);
                    animRichtigFalschTeam.setDuration(1000);
                    animRichtigFalschTeam.setStartOffset(3000);
                    animRichtigFalschTeam.setFillAfter(true);
                    animRichtigFalschTeam.setFillBefore(true);
                    txwAntworten[auswahl].startAnimation(animRichtigFalschTeam);

                } else if(auswahl==-1) {
                    twRichtigFalsch.setText(getString(R.string.zeitAbgelaufen));
                } else if(auswahl==-2) {
                    twRichtigFalsch.setText(getString(R.string.falscheAntwort));
                }

                // The count check above leaves at least one team not yet warDran, so
                // frageWeitergeben always finds one before the counter rises.
                frageWeitergeben();
                weitergegeben++;
            }
            else {
                // No pass-over: the wrong answer or time-out message is shown, then the right
                // answer is highlighted and the question settled.
                if(Quiz.sounds) playSound(false);
                if(auswahl>=0) {
                    txwAntworten[auswahl].setBackgroundResource(R.drawable.falschback);

                    AlphaAnimation animRichtigFalschTeam = new AlphaAnimation(1.0f, 0.0f);
                    animRichtigFalschTeam.setDuration(1000);
                    animRichtigFalschTeam.setStartOffset(3000);
                    animRichtigFalschTeam.setFillAfter(true);
                    animRichtigFalschTeam.setFillBefore(true);
                    txwAntworten[auswahl].startAnimation(animRichtigFalschTeam);

                    twRichtigFalsch.setText(getString(R.string.falscheAntwort));
                    twRichtigFalsch.setTextColor(Color.RED);
                    twRichtigFalsch.setVisibility(View.VISIBLE);
                }
                else {
                    if(auswahl==-1) {
                        twRichtigFalsch.setText(getString(R.string.zeitAbgelaufen));
                    } else if(auswahl==-2) {
                        twRichtigFalsch.setText(getString(R.string.falscheAntwort));
                    }
                    twRichtigFalsch.setTextColor(Color.RED);
                    twRichtigFalsch.setVisibility(View.VISIBLE);

                    // Without a tapped answer, the message itself fades out with the shared
                    // animation.
                    animAntwort.cancel();
                    animAntwort.reset();
                    twRichtigFalsch.startAnimation(animAntwort);
                }
                txwAntworten[richtigeAntwort].setBackgroundResource(R.drawable.richtigback);
                txwAntworten[richtigeAntwort].setVisibility(View.VISIBLE);
                deaktiviert = true;
            }
        }
    }

    /**
     * Fixed points for tiers 0 to 5, then doubling from 1000: tier 6 gives 2000, tier 7 gives
     * 4000.
     */
    private int getScore(int i) {
        int punktzahl = 0;
        switch(i) {
            case 0: punktzahl = 50;break;
            case 1: punktzahl = 100;break;
            case 2: punktzahl = 200;break;
            case 3: punktzahl = 400;break;
            case 4: punktzahl = 750;break;
            case 5: punktzahl = 1000;break;
            default: punktzahl = (int) (1000*Math.pow(2, i-5));
        }
        return punktzahl;

    }

    /**
     * Picks, among teams not yet warDran, the one with the fewest passOvers, taking the first in
     * Quiz.teams order on ties; e.g. B with 2 and C with 1 gives C. That team is marked and its
     * passOvers raised, spreading later pass-overs across teams. The clock then resets to the full
     * timeToAnswer and a new countdown starts as in onCreate.
     */
    private void frageWeitergeben() {
        ArrayList<Integer> absteigendeReihe = new ArrayList<Integer>();
        for (Team t:Quiz.teams) {
            if(t.warDran==false) {
                absteigendeReihe.add(t.passOvers);
            }
        }
        // Sorting ascending makes index 0 the lowest count; the list is never empty because
        // antwortAngeklickt only passes on while an unmarked team remains.
        Collections.sort(absteigendeReihe);
        int geringstesPassOvers = absteigendeReihe.get(0);
        Team nachDem;
        for (int x=0;x<Quiz.teams.size();x++) {
            nachDem = Quiz.teams.get(x);
            if(nachDem.warDran==false) {
                if(nachDem.passOvers==geringstesPassOvers) {
                    teamDran = x;
                    Quiz.teams.get(x).warDran = true;
                    Quiz.teams.get(x).passOvers++;
                    break;
                }
            }
        }

        TextView txwTeam = (TextView) findViewById(R.id.TxwTeamAnDerReihe);
        txwTeam.setText(Quiz.teams.get(teamDran).name);

        TextView txwPunkte = (TextView) findViewById(R.id.txwPunkte);
        txwPunkte.setText(String.valueOf(Quiz.teams.get(teamDran).punkte));

        twAnderesTeam.setText(getString(R.string.anderesTeamDarf, Quiz.teams.get(teamDran).name));
        twAnderesTeam.setVisibility(View.VISIBLE);

        txwTime = (TextView) findViewById(R.id.TxwTime);
        if(QuizEditor.timeToAnswer!=null) {
            verblZeit = Integer.valueOf(QuizEditor.timeToAnswer);
            txwTime.setText(String.valueOf(verblZeit));
        }
        else {
            verblZeit = 0;
            txwTime.setText("--");
        }

        // The wrong-answer message and the next-team notice fade out together after the shared
        // delay.
        animAntwort.cancel();
        animAntwort.reset();
        twRichtigFalsch.startAnimation(animAntwort);
        twAnderesTeam.startAnimation(animAntwort);

        if(verblZeit>0) {
            verblZeit = verblZeit+1;
            timer = new CountDownTimer((verblZeit+1)*1000,1000) {
                @Override
                public void onFinish() {
                    verblZeit--;
                    if(verblZeit<0) verblZeit = 0;
                    txwTime.setText(String.valueOf(verblZeit));
                    if(moderation == false) {
                        antwortAngeklickt(-1);
                    }
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    verblZeit--;
                    if(punkteSenken) {
                        senken();
                    }
                    if(verblZeit<0) {
                        verblZeit = 0;
                        timer.cancel();
                        timer = null;
                        if(moderation == false) {
                            antwortAngeklickt(-1);
                        }
                    }
                    txwTime.setText(String.valueOf(verblZeit));
                }
            };
            timer.start();
        }
    }

    /**
     * Returns an int from min up to but excluding max, e.g. myRandom(0, 4) gives 0 to 3.
     */
    public static int myRandom(int min, int max) {
        return (int)(Math.random()*(max-min)+min);
    }

    /**
     * Once the clock falls below timeToAnswer - 5, each call cuts the shown points by (score - 10)
     * / (timeToAnswer - 4) in integer division; e.g. timeToAnswer 20 and score 400 subtract 390 /
     * 16 = 24 per tick once fewer than 15 seconds remain.
     */
    private void senken() {
        if(verblZeit < (Integer.valueOf(QuizEditor.timeToAnswer)-5)) {
            int abziehen = (getScore(Quiz.selected.x-1)-10)/(Integer.valueOf(QuizEditor.timeToAnswer)-4);
            TextView txwPunkte = (TextView) findViewById(R.id.txwKatPunkte);
            txwPunkte.setText(String.valueOf(Integer.valueOf(txwPunkte.getText().toString())-abziehen));
        }
    }

    /**
     * Maps category index 0 to 5 onto its header drawable; any other index falls back to kat1a.
     */
    private int getKategorieFarbe2(int x) {
        switch(x) {
            case 0: return R.drawable.kat1a;
            case 1: return R.drawable.kat2a;
            case 2: return R.drawable.kat3a;
            case 3: return R.drawable.kat6a;
            case 4: return R.drawable.kat5a;
            case 5: return R.drawable.kat4a;
            default: return R.drawable.kat1a;
        }
    }

}
