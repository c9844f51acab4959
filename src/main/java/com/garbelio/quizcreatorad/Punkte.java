/*
 * Shows each team's score as a horizontal bar, reading the static state in Quiz (teams,
 * anzahlFragen, maxPunkte) for up to four teams. When Quiz.anzahlFragen is 0, it switches to a
 * final-result view: the bars slide in after a delay, and only when that animation ends are the
 * point totals revealed and each team given a rank. Tapping the screen or pressing back closes it;
 * leaving any other way starts the Pause activity from onPause. The result is always RESULT_OK
 * with lastAction "punkte", so a caller that started it for a result can tell where control came
 * back from.
 */
package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Punkte extends Activity {

	/**
	 * Set to true only by the deliberate exits (back press and screen tap), so onPause can tell
	 * them apart from other pauses; it is reset in onCreate.
	 */
	private boolean schliessen;

	@Override
	public void onBackPressed() {
		schliessen = true;
		this.finish();
	}

	
	@Override
	protected void onPause() {
		super.onPause();

		// onPause also runs during a finish started by back or a tap; the flag keeps those exits
		// from opening Pause.
		if (schliessen == false) {
			Intent switchActivityIntent = new Intent(Punkte.this, Pause.class);
			startActivity(switchActivityIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_punkte);

		schliessen=false;
		boolean endergebnis = false;

		TextView txw_ergebnis = (TextView) findViewById(R.id.txwScoreOverview);
		TextView txw_HeaderPlatz = (TextView) findViewById(R.id.txwHeaderPlatz);
		// A Quiz.anzahlFragen of 0 selects the final-result layout; endergebnis then drives the
		// animation and the hidden totals below.
		if (Quiz.anzahlFragen == 0) {
			endergebnis = true;
			txw_ergebnis.setText(getString(R.string.endergebnis));
			txw_HeaderPlatz.setVisibility(View.VISIBLE);
		} else {
			txw_ergebnis.setText(getString(R.string.punkteuebersicht));
		}

		Intent intent = new Intent();
		intent.putExtra("lastAction", "punkte");
		setResult(RESULT_OK, intent);

		// One animation object is shared by all bars. Each bar starts 300 px left of its place,
		// waits 1000 ms, then slides for 3000 ms; fillBefore and fillAfter hold it at the start
		// position during the delay and at rest afterwards.
		TranslateAnimation ani = new TranslateAnimation(-300, 0, 0, 0);
		ani.setStartOffset(1000);
		ani.setDuration(3000);
		ani.setFillBefore(true);
		ani.setFillAfter(true);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TextView txwPP1 = (TextView) findViewById(R.id.txwPP1);
				TextView txwPP2 = (TextView) findViewById(R.id.txwPP2);
				TextView txwPP3 = (TextView) findViewById(R.id.txwPP3);
				TextView txwPP4 = (TextView) findViewById(R.id.txwPP4);

				if (Quiz.teams.size() >= 1)
					txwPP1.setVisibility(View.VISIBLE);
				if (Quiz.teams.size() >= 2)
					txwPP2.setVisibility(View.VISIBLE);
				if (Quiz.teams.size() >= 3)
					txwPP3.setVisibility(View.VISIBLE);
				if (Quiz.teams.size() >= 4)
					txwPP4.setVisibility(View.VISIBLE);

				TextView txwPlatz1 = (TextView) findViewById(R.id.txwPlatz1);
				TextView txwPlatz2 = (TextView) findViewById(R.id.txwPlatz2);
				TextView txwPlatz3 = (TextView) findViewById(R.id.txwPlatz3);
				TextView txwPlatz4 = (TextView) findViewById(R.id.txwPlatz4);

				TextView[] plaetze = new TextView[] { txwPlatz1, txwPlatz2,
						txwPlatz3, txwPlatz4 };

				ArrayList<Integer> punkteSorted = new ArrayList<Integer>();

				for (Team team : Quiz.teams) {
					punkteSorted.add(team.punkte);
				}

				// Sorted ascending, so the last element is always the highest remaining score.
				Collections.sort(punkteSorted);

				// Assign ranks from the highest score down; teams with equal scores share a rank
				int platz = 0;
				while (punkteSorted.size() > 0) {
					platz++;
					int punkte = punkteSorted.get(punkteSorted.size() - 1);
					// Every team with the current top score gets this rank and removes one entry,
					// so tied teams share a rank and the next score gets the next number. Example:
					// scores 5, 8, 5 sort to [5, 5, 8]; the second team gets 1, leaving [5, 5];
					// then the first and third teams both get 2 and the list empties. plaetze[i]
					// is the rank field in team i's row.
					for (int i = 0; i < Quiz.teams.size(); i++) {
						if (punkte == Quiz.teams.get(i).punkte) {
							plaetze[i].setText(String.valueOf(platz));
							plaetze[i].setVisibility(View.VISIBLE);
							plaetze[i].setTextColor(Color.YELLOW);
							punkteSorted.remove(punkteSorted.size() - 1);
						}

					}
				}
			}
		});

		TextView txwPP1 = (TextView) findViewById(R.id.txwPP1);
		TextView txwPP2 = (TextView) findViewById(R.id.txwPP2);
		TextView txwPP3 = (TextView) findViewById(R.id.txwPP3);
		TextView txwPP4 = (TextView) findViewById(R.id.txwPP4);

		TextView txwTeam1 = (TextView) findViewById(R.id.txwTeam1);
		TextView txwTeam2 = (TextView) findViewById(R.id.txwTeam2);
		TextView txwTeam3 = (TextView) findViewById(R.id.txwTeam3);
		TextView txwTeam4 = (TextView) findViewById(R.id.txwTeam4);

		LinearLayout layP1 = (LinearLayout) findViewById(R.id.layP1);
		LinearLayout layP2 = (LinearLayout) findViewById(R.id.layP2);
		LinearLayout layP3 = (LinearLayout) findViewById(R.id.layP3);
		LinearLayout layP4 = (LinearLayout) findViewById(R.id.layP4);

		// Each of these four blocks fills the row for the team at that index; teams beyond the
		// fourth are not displayed.
		if (Quiz.teams.size() >= 1) {
			txwTeam1.setVisibility(View.VISIBLE);
			txwTeam1.setText(Quiz.teams.get(0).name + ":");
			layP1.setVisibility(View.VISIBLE);
			txwPP1.setVisibility(View.VISIBLE);
			txwPP1.setText(String.valueOf(Quiz.teams.get(0).punkte));

			// The bar's layout weight is the score and the black filler's weight is (maxPunkte -
			// score) / 2; with maxPunkte 10 and 4 points the weights are 4 and 3, so the bar gets
			// 4/7 of the weighted space.
			TextView txww = createTextView(Quiz.teams.get(0).punkte);
			if (endergebnis == true)
				txww.startAnimation(ani);
			txww.setBackgroundResource(R.drawable.punktebalken);
			layP1.addView(txww);

			// Casting to float before dividing keeps the half: (10 - 3) / 2 gives 3.5, not 3.
			TextView txwwp = createTextView((float) (Quiz.maxPunkte - Quiz.teams
					.get(0).punkte) / 2);
			txwwp.setBackgroundColor(Color.BLACK);
			layP1.addView(txwwp);
		}
		if (Quiz.teams.size() >= 2) {
			txwTeam2.setVisibility(View.VISIBLE);
			txwTeam2.setText(Quiz.teams.get(1).name + ":");
			layP2.setVisibility(View.VISIBLE);
			txwPP2.setVisibility(View.VISIBLE);
			txwPP2.setText(String.valueOf(Quiz.teams.get(1).punkte));

			TextView txww = createTextView(Quiz.teams.get(1).punkte);
			if (endergebnis == true)
				txww.startAnimation(ani);
			txww.setBackgroundResource(R.drawable.punktebalken);
			layP2.addView(txww);

			TextView txwwp = createTextView((float) (Quiz.maxPunkte - Quiz.teams
					.get(1).punkte) / 2);
			txwwp.setBackgroundColor(Color.BLACK);
			layP2.addView(txwwp);
		}
		if (Quiz.teams.size() >= 3) {
			txwTeam3.setVisibility(View.VISIBLE);
			txwTeam3.setText(Quiz.teams.get(2).name + ":");
			layP3.setVisibility(View.VISIBLE);
			txwPP3.setVisibility(View.VISIBLE);
			txwPP3.setText(String.valueOf(Quiz.teams.get(2).punkte));

			TextView txww = createTextView(Quiz.teams.get(2).punkte);
			if (endergebnis == true)
				txww.startAnimation(ani);
			txww.setBackgroundResource(R.drawable.punktebalken);
			layP3.addView(txww);

			TextView txwwp = createTextView((float) (Quiz.maxPunkte - Quiz.teams
					.get(2).punkte) / 2);
			txwwp.setBackgroundColor(Color.BLACK);
			layP3.addView(txwwp);
		}
		if (Quiz.teams.size() >= 4) {
			txwTeam4.setVisibility(View.VISIBLE);
			txwTeam4.setText(Quiz.teams.get(3).name + ":");
			layP4.setVisibility(View.VISIBLE);
			txwPP4.setVisibility(View.VISIBLE);
			txwPP4.setText(String.valueOf(Quiz.teams.get(3).punkte));

			TextView txww = createTextView(Quiz.teams.get(3).punkte);
			if (endergebnis == true)
				txww.startAnimation(ani);
			txww.setBackgroundResource(R.drawable.punktebalken);
			layP4.addView(txww);

			TextView txwwp = createTextView((float) (Quiz.maxPunkte - Quiz.teams
					.get(3).punkte) / 2);
			txwwp.setBackgroundColor(Color.BLACK);
			layP4.addView(txwwp);
		}

		// In the final result the totals stay hidden until onAnimationEnd shows them again.
		if (endergebnis == true) {
			txwPP1.setVisibility(View.INVISIBLE);
			txwPP2.setVisibility(View.INVISIBLE);
			txwPP3.setVisibility(View.INVISIBLE);
			txwPP4.setVisibility(View.INVISIBLE);
		}

		// Tapping anywhere on the main layout is a deliberate exit, so it sets schliessen before
		// finishing.
		RelativeLayout ly = (RelativeLayout) findViewById(R.id.layPunkteMain);
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				schliessen = true;
				Punkte.this.finish();

			}
		});

	}

	/**
	 * Returns an empty view with width 0 and full height, so its width comes only from the given
	 * layout weight and bar lengths follow the weight ratio within the row.
	 */
	private TextView createTextView(float punkte) {
		TextView txw = new TextView(this);
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, punkte);
		txw.setLayoutParams(lpp);

		return txw;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_punkte, menu);
		return true;
	}

}
