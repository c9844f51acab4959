package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Quiz board screen. Game state is held in static fields so that a recreated activity (for example
 * after returning from Pause) can repaint the board.
 */
public class Quiz extends Activity {

	public static ArrayList<Team> teams;
	/**
	 * frageAngezeigt suppresses the Pause screen while another screen of this quiz is in front.
	 * punkte marks that scores were opened directly from the board.
	 */
	private boolean joker,frageAngezeigt,punkte,richtigBeantwortet;
	public static Point selected;
	public static boolean moderation,passover,pSenken,sounds;
	private AlphaAnimation animNT;
	private AdView mAdView;
	
	public static int teamDran,anzahlFragen,maxPunkte;
	
	/**
	 * Parallel to fragenInhalt. Row 0 is the category header and is never marked. Incomplete
	 * fields start as done, so they cannot be picked.
	 */
	private static boolean[][] erledigt;
	public static Frage[][] fragenInhalt;
	private static TextView[][] fragen;
	public static boolean firstLoad;
	
	/**
	 * Confirming marks a screen as shown so that onPause does not open Pause while the quiz is
	 * finishing.
	 */
	@Override
	public void onBackPressed(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.quizabbrechen));
		alert.setMessage(getString(R.string.wollensiedasquizabbrechen));
		alert.setPositiveButton(getString(R.string.ja), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				frageAngezeigt=true;
				finish();
		   		}
		});
		alert.setNegativeButton(getString(R.string.nein),new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				  // nix
			  }
		});
		alert.show();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    if (frageAngezeigt==false){
	    	Intent intent = new Intent(this, Pause.class);
	    	startActivity(intent);
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_quiz);
		
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adViewQuiz);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Order matters. loadDefaultFields creates the fragen views that fragenFiltern hides and
		// greys. fragenFiltern sets anzahlFragen, which animationStarten divides by.
		loadDefaultFields();
		updateFieldColors();
		fragenFiltern();
		
		frageAngezeigt=false;
		punkte=false;
		
		// Daten aus QuizVorbereiten entgegennehmen
		Bundle b = getIntent().getExtras();
		ArrayList<String> namen = b.getStringArrayList("teams");
		// A rebuilt activity (firstLoad false) keeps the teams with their points.
		if (firstLoad) teams=createTeams(namen);
		moderation=b.getBoolean("moderation");
		passover=b.getBoolean("passover");
		pSenken=b.getBoolean("senken");
		joker=b.getBoolean("joker");
		sounds=b.getBoolean("sounds");
		
		// A random start index followed by one advance still gives a random first team, because
		// naechstesTeam wraps around. A rebuilt activity steps one back, so the team at turn stays.
		if (firstLoad) spielVorbereiten(); else teamDran--;
		naechstesTeam();
		
		// firstLoad false means the activity was rebuilt after a pause, so fields already played
		// are greyed again, and the jokers placed before stay.
		boolean neuesSpiel = firstLoad;
		if (!firstLoad){
			// bei Pause alle erledigten Felder grau färben
			for (int i=1;i<erledigt.length;i++){
				for (int j=0;j<erledigt[i].length;j++){
					if (erledigt[i][j]==true){
						fragen[i][j].setBackgroundColor(Color.GRAY);
					}
				}
			}
		} else firstLoad=false;
		

		TextView anzeigen = (TextView) findViewById(R.id.txwScoreAnzeigen);
		anzeigen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// direkt Punkte anzeigen
				frageAngezeigt=true;
				punkte=true;
				punktestandAnzeigen();
		 	}
		});
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // wenn Joker gesetzt sein sollen:
        if (joker==true && neuesSpiel){
        	jokerSetzen();
        }
        
	    // Runs after jokerSetzen. Joker fields stay complete, so they are animated too.
	    animationStarten();
	}
	
	/**
	 * Spreads the fade-ins over about 2 seconds. For example, 8 questions give offsets 250, 500, …
	 * 2000 ms. Each complete field not yet played takes one distinct offset at random, so no two
	 * fields appear at the same time. A rebuilt board with every field played fades in none.
	 */
	private void animationStarten(){
		
		int temp = 2000/Math.max(anzahlFragen,1);
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		
		for (int j=0;j<anzahlFragen;j++){
			offsets.add((j+1)*temp);
		}
		
		for (int i=1;i<fragenInhalt.length;i++){
			for (int j=0;j<fragenInhalt[i].length;j++){
				if (frageKomplett(fragenInhalt[i][j]) && !erledigt[i][j]){
					// Animation starten
					int ranNum = myRandom(0,offsets.size());
					AlphaAnimation anim=new AlphaAnimation(0,1);
					anim.setDuration(150);
					anim.setStartOffset(offsets.get(ranNum));
					offsets.remove(ranNum);
					anim.setFillAfter(true);
					anim.setFillBefore(true);
					fragen[i][j].startAnimation(anim);
				}				
			}
		}
	}
	
	
	/**
	 * Returns a value in [min, maxMinusOne), because Math.random() is below 1.
	 */
	public static int myRandom(int min, int maxMinusOne){
	    double rand=Math.random();
	    int result=(int) (rand*(maxMinusOne-min)+min);
	    return result;
	}
	
	/**
	 * Places one joker in every column that holds a complete question, in a random row from 1
	 * upward, never in the category row. It keeps drawing until it hits a complete question; a
	 * column without one gets no joker.
	 */
	private void jokerSetzen(){
		
		
		for (int j=0;j<fragenInhalt[0].length;j++){
			// bei jeder Reihe einen Platz finden für den Joker(nicht in Kategorie-Zeile!)
			// Only a column with a complete question starts undone; an empty one ends after one draw.
			boolean done=true;
			for (int i=1;i<fragenInhalt.length;i++){
				if (frageKomplett(fragenInhalt[i][j])) done=false;
			}
			do {
				int ranNum = myRandom(1,fragenInhalt.length);
				if (frageKomplett(fragenInhalt[ranNum][j])){
					fragenInhalt[ranNum][j].frage="***joker***";
					done=true;
				}
			} while (!done);
		}
	}
	
	/**
	 * Cycles through the teams in list order. The blinking animation is created and started only
	 * once.
	 */
	private void naechstesTeam(){
		teamDran++;
		if (teamDran == teams.size()) teamDran=0;
		TextView tempTV = (TextView) findViewById(R.id.txvTeamDran);
		tempTV.setText((getString(R.string.bitteFragewaehlen, teams.get(teamDran).name)));
		
		if (animNT==null){
			animNT  = new AlphaAnimation(1.0f, 0.2f);
			animNT.setDuration(1000); //You can manage the blinking time with this parameter
			animNT.setStartOffset(0);
			animNT.setFillBefore(true);
			animNT.setRepeatMode(Animation.REVERSE);
			animNT.setRepeatCount(Animation.INFINITE);
			tempTV.startAnimation(animNT);
		}
	}
	
	private void spielVorbereiten(){
		Random r = new Random();
		teamDran=r.nextInt(teams.size());
	}
	
	private ArrayList<Team> createTeams(ArrayList<String> teamnamen){
		ArrayList<Team> temp = new ArrayList<Team>();
		for (String s: teamnamen){
			temp.add(new Team(s));
		}
		return temp;
	}

	/**
	 * Crops the editor grid to the smallest rectangle that holds every complete question, with one
	 * extra row on top for the categories. For example, complete questions in rows 2–4 and columns
	 * 1–3 give 4×3 arrays, and editor row 2 becomes row 1.
	 */
	private void fragenFiltern(){
		
		int minLine = QuizEditor.fragenInhalt.length-1;
		int minCol = QuizEditor.fragenInhalt[0].length-1;
		int maxLine = 0,maxCol = 0;
		
		// Bereich bestimmen, in dem vollständige Fragen liegen
		
		for (int i=1;i<QuizEditor.fragenInhalt.length;i++){
			for (int j=0;j<QuizEditor.fragenInhalt[i].length;j++){
				if (frageKomplett(QuizEditor.fragenInhalt[i][j])){
					if (j<minCol) minCol=j;
					if (j>maxCol) maxCol=j;
					if (i<minLine) minLine=i;
					if (i>maxLine) maxLine=i;
				}
			}
		}
		
		// A rebuilt activity (firstLoad false) keeps the board of the running game, with its
		// played fields and jokers.
		if (firstLoad){
			erledigt = new boolean[maxLine-minLine+2][maxCol-minCol+1];
			fragenInhalt = new Frage[maxLine-minLine+2][maxCol-minCol+1];
			
			for (int i=minLine;i<=maxLine;i++){
				for (int j=minCol;j<=maxCol;j++){
					fragenInhalt[i-minLine+1][j-minCol]=QuizEditor.fragenInhalt[i][j].clone();
					erledigt[i-minLine+1][j-minCol] = false;
				}
			}
		}
		
		// The header row is filled from editor row 0: board column j takes the category of editor
		// column j+minCol, the column its questions come from.
		for (int j=0;j<fragenInhalt[0].length;j++){
			fragenInhalt[0][j]=new Frage();
			fragenInhalt[0][j].frage=QuizEditor.fragenInhalt[0][j+minCol].frage;
			fragen[0][j].setText(fragenInhalt[0][j].frage);
		}
		
		
		// Board rows and columns outside the cropped grid are hidden.
		for (int i=fragenInhalt.length;i<fragen.length;i++){
			for (int j=0;j<fragen[i].length;j++){
				fragen[i][j].setVisibility(View.GONE);
			}
		}
		
		for (int j=fragenInhalt[0].length;j<fragen[0].length;j++){
			for (int i=0;i<fragen.length;i++){
				fragen[i][j].setVisibility(View.GONE);
			}
		}
		
		maxPunkte = 0;
		anzahlFragen = 0;
		
		// maxPunkte sums the values of the playable fields only; anzahlFragen counts those not played.
		for (int i=1;i<fragenInhalt.length;i++){
			for (int j=0;j<fragenInhalt[i].length;j++){
				if (!frageKomplett(fragenInhalt[i][j])){
					fragen[i][j].setBackgroundColor(Color.GRAY);
					erledigt[i][j]=true;
				} else {
					maxPunkte+=getScore(i-1);
					if (!erledigt[i][j]) anzahlFragen++;
				}
			}
		}
		
	}
	
	/**
	 * A question counts only with non-empty text and at least one answer.
	 */
	private boolean frageKomplett(Frage t){
		
		if (t==null) return false;
		if (t.frage==null) return false;
		if (t.frage.equals("")) return false;
		if (t.antworten==null) return false;
		if (t.antworten.size()==0) return false;
		
		return true;
	}
	
	private void loadDefaultFields(){
		TableLayout tblMain = (TableLayout) findViewById(R.id.tlMainQuiz);
		
		TableRow[] tableRows = new TableRow[tblMain.getChildCount()];
		for (int i=0;i<tableRows.length;i++){
			tableRows[i]=(TableRow) tblMain.getChildAt(i);
		}
		
		// Sized by the first table row. Every row is assumed to have the same number of cells.
		fragen = new TextView[tableRows.length][tableRows[0].getChildCount()];
		if (firstLoad) fragenInhalt = new Frage[tableRows.length][tableRows[0].getChildCount()];
		
		for (int i=0;i<tableRows.length;i++){
			for (int j=0;j<tableRows[0].getChildCount();j++){
				fragen[i][j] = (TextView) tableRows[i].getChildAt(j);
				fragen[i][j].setBackgroundResource(getKategorieFarbe(j));
				
				// When the activity is rebuilt, erledigt still holds the running game's state,
				// because it is static. It covers only the cropped board.
				if (firstLoad==false){
					// wenn von Pause zurückgekommen:
					if (i<erledigt.length && j<erledigt[i].length && erledigt[i][j]==true){
						fragen[i][j].setBackgroundColor(Color.GRAY);
					}
				}
				
				// Row 0 is the header, so field row i is worth getScore(i-1). Row 0's text is
				// later replaced by the category name.
				int points = getScore(i-1);
				fragen[i][j].setText(String.valueOf(points));
				// The tag "i,j" is parsed back in the click handler to find the field.
				fragen[i][j].setTag(new String(i+","+j));
				
				fragen[i][j].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						String tempString = v.getTag().toString();
						String[] tempArray = tempString.split(",");
						selected = new Point(Integer.valueOf(tempArray[0]),Integer.valueOf(tempArray[1]));
						
						// erledigte Fragen außen vor lassen
						if (selected.x != 0){
							if (erledigt[selected.x][selected.y]==false){
								// Punktestand
								anzahlFragen--;

								erledigt[selected.x][selected.y]=true;
								fragen[selected.x][selected.y].setBackgroundColor(Color.GRAY);
								
								if (fragenInhalt[selected.x][selected.y].frage.equals("***joker***")){
									// Joker gefunden!
									teams.get(teamDran).punkte+=getScore(selected.x-1);
									frageAngezeigt = true;
									jokerAnzeigen();
								} else {
									frageAnzeigen();
								}
							}
						}
					}
				});
			}
		}
	}

	private void punktestandAnzeigen(){
		Intent intent = new Intent(this,Punkte.class);
		startActivityForResult(intent,1);
	}
	
	private void frageAnzeigen(){
		frageAngezeigt = true;
		Intent intent = new Intent(this,FrageAnzeigen.class);
		intent.putStringArrayListExtra("antworten", fragenInhalt[selected.x][selected.y].antworten);
		intent.putExtra("frage",fragenInhalt[selected.x][selected.y].frage);
		intent.putExtra("team",teams.get(teamDran).name);
		startActivityForResult(intent,1);
	}
	
	/**
	 * Screen flow: after a question, the scores are shown and the answer result is kept. After the
	 * scores, the board returns. The turn passes on only if the scores were reached through a
	 * question that was answered wrongly.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			        
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (anzahlFragen==0){
	    	animNT.cancel();
	    	animNT.reset();
	    	TextView temp = (TextView) findViewById(R.id.txvTeamDran);
	    	temp.setTextColor(Color.BLACK);
	    }
	    
	    String str = data.getStringExtra("lastAction");
	    if (str!=null){
	    	if (str.equals("frage")){
	    		// Punkte anzeigen
	    		punktestandAnzeigen();
	    		richtigBeantwortet=data.getBooleanExtra("richtig", false);
	    	} else if (str.equals("punkte")){
	    		// Spielfeld anzeigen
	    		frageAngezeigt=false;
	    		// wenn teamwechsel nötig, Team wechseln
	    		if (punkte==false && richtigBeantwortet==false){
	    			naechstesTeam();
	    		}
	    		punkte=false;
	    	}
	    }
	        
	    return;
	}
	
	/**
	 * Takes the 0-based question row. Rows above 5 double from 1000. For example, row 7 gives
	 * 1000·2² = 4000.
	 */
	private int getScore(int row){
		switch (row){
			case 0: return 50;
			case 1: return 100;
			case 2: return 200;
			case 3: return 400;
			case 4: return 750;
			case 5: return 1000;
			default:return (int) (1000*(Math.pow(2, (row-5))));
		}
	}
	
	private void jokerAnzeigen(){
		Intent intent = new Intent(this,Joker.class);
		startActivityForResult(intent,1);
	}
	
	// setzt die Hintergründe der Felder je nach Kategorie
	private void updateFieldColors(){
		
		for (int i=0;i<fragen.length;i++){
			for (int j=0;j<fragen[i].length;j++){
				fragen[i][j].setBackgroundResource(getKategorieFarbe(j));
				if (i==0) fragen[i][j].setBackgroundResource(getKategorieFarbe2(j));
			}
		}
	}
	
	private int getKategorieFarbe(int col){
		switch (col){
		case 0: return R.drawable.kat1;
		case 1: return R.drawable.kat2;
		case 2: return R.drawable.kat3;
		case 3: return R.drawable.kat6;
		case 4: return R.drawable.kat5;
		case 5: return R.drawable.kat4;
		default: return R.drawable.kat1;
		}
	}
	private int getKategorieFarbe2(int col){
		switch (col){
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
