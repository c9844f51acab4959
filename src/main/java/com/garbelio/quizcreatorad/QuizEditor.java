/*
 * Lets the user edit a quiz board stored as a grid. Row 0 holds six category names, each further
 * row holds one question per column with up to four answers, and each row's cells show a point
 * value. onCreate builds the grid of cell views from the table layout, takes the file name from
 * the launching intent, then loads the .qiz file from the app's external files directory, or
 * creates a default board and writes it. Most edits in the cell and settings dialogs write the
 * static fragenInhalt model back through saveQuiz, which rewrites the file in the line format
 * loadQuiz parses. The start dialog checks teams and questions, launches BlackScreen or Quiz with
 * the chosen options, and shows an interstitial ad when that activity returns.
 */
package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class QuizEditor extends Activity {
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;


    /**
     * Cell views of the table, indexed [row][column] exactly like fragenInhalt, so a view and its
     * Frage share indices; row 0 is the category header.
     */
    private TextView[][] fragen;
    /**
     * Cell last tapped, parsed from the view's tag. x holds the row and y the column, the reverse
     * of screen axes, and the dialog callbacks read it when they fire.
     */
    private Point selected;
    /**
     * Board content held in a static field, so it outlives this instance and other classes can
     * reach it. loadDefaultFields allocates it and loadQuiz fills it; in row 0 only frage is used,
     * as the category name.
     */
    public static Frage[][] fragenInhalt;

    /**
     * Title passed in the intent extra. filename adds .qiz and names the file inside
     * getExternalFilesDir, and saveQuiz writes the title as the file's second line.
     */
    private String filetitle;
    private String filename;
    /**
     * Kept on the file's third line as "1" or "0" through writeBoolean and readBoolean, and passed
     * to the game as the joker extra.
     */
    private boolean allowJokers;
    /**
     * Seconds per question as text, kept on the file's fourth line. "0" means no limit, and
     * showSettings turns an empty entry into "0". It is static, so assignments made through this
     * still change the one shared value.
     */
    public static String timeToAnswer;
    private String ungenauigkeit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before any findViewById below, including the table read by
        // loadDefaultFields.
        setContentView(R.layout.activity_quiz_editor);

        // Load banner ad and set up interstitial ad.
        mAdView = (AdView) findViewById(R.id.adViewEditor);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is only configured here. Its ad is requested when a game starts, so it
        // can be ready by the time onActivityResult shows it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Must run before loadQuiz, because it allocates fragen and fragenInhalt with the table's
        // dimensions, and loadQuiz fills them.
        this.loadDefaultFields();

        Button btnCatSettings = (Button) findViewById(R.id.btnCatSettings);
        btnCatSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizEditor.this.showSettings();
            }
        });

        Button btnCatExit = (Button) findViewById(R.id.btnCatExit);
        btnCatExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before finishing so the current board is on disk when the editor closes.
                QuizEditor.this.saveQuiz();
                QuizEditor.this.finish();
            }
        });

        Button btnCatStart = (Button) findViewById(R.id.btnCatStart);
        btnCatStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves first so the file named in the game intent holds the current board before
                // the start dialog opens.
                QuizEditor.this.saveQuiz();
                QuizEditor.this.showStartMenu();
            }
        });

        Button btnCatDelete = (Button) findViewById(R.id.btnCatDelete);
        btnCatDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting asks for confirmation. On confirm the file is removed and the editor
                // closes without saving, since a saveQuiz call would write the file again.
                AlertDialog.Builder dialog = new AlertDialog.Builder(QuizEditor.this);
                dialog.setTitle(getString(R.string.quizloeschen));
                dialog.setMessage(getString(R.string.sicherloeschen));
                dialog.setPositiveButton(getString(R.string.loeschen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The path is built the same way as in loadQuiz and saveQuiz, so this
                        // removes exactly the file being edited.
                        File myDir = QuizEditor.this.getExternalFilesDir(null);
                        File oldFile = new File(myDir, QuizEditor.this.filename);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                        QuizEditor.this.finish();
                    }
                });
                dialog.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
                dialog.show();

            }
        });

        // The extra holds the title without extension; for title Quiz1 the file is Quiz1.qiz. Both
        // values must be set before loadQuiz, which opens the file by this name.
        this.filetitle = getIntent().getExtras().getString("filename");
        this.filename = this.filetitle + ".qiz";

        TextView twFilename = (TextView) findViewById(R.id.twFilename);
        twFilename.setText(this.filetitle);

        // Runs last, once the grid exists and the name is known; it also replaces the header
        // cells' score text with the category names.
        this.loadQuiz();

    }

    // Shows final user selections before starting the game.
    private void showStartMenu() {
        // The dialog collects up to four team names and the play options; its neutral button does
        // the checks and the launch.
        AlertDialog.Builder moderationAlert = new AlertDialog.Builder(this);
        moderationAlert.setTitle(getString(R.string.speichernUndVorschau) + "...");

        View alertView = LayoutInflater.from(this).inflate(R.layout.layoutquizsettings, null);
        moderationAlert.setView(alertView);

        // The boxes are read only when the neutral button is pressed, and each one becomes an
        // intent extra.
        final CheckBox chkModeration = (CheckBox) alertView.findViewById(R.id.chkModerationMode);
        final CheckBox chkPassOver = (CheckBox) alertView.findViewById(R.id.chkPassOver);
        final CheckBox chkBlackScreen = (CheckBox) alertView.findViewById(R.id.chkBlackScreen);
        final CheckBox chkDecrease = (CheckBox) alertView.findViewById(R.id.chkPunkteSenken);
        final CheckBox chkSounds = (CheckBox) alertView.findViewById(R.id.chkSounds);

        TextView txwInfo = (TextView) alertView.findViewById(R.id.txwWasIst);
        txwInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show moderation mode info
                AlertDialog.Builder moderationinfo = new AlertDialog.Builder(QuizEditor.this);
                moderationinfo.setTitle(getString(R.string.moderationsmodus));
                LayoutInflater inflater2 = LayoutInflater.from(QuizEditor.this);
                View viewInflated2 = inflater2.inflate(R.layout.layoutmoderation, null);
                moderationinfo.setView(viewInflated2);
                moderationinfo.setPositiveButton(getString(R.string.btnokay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                AlertDialog alert2 = moderationinfo.create();
                alert2.show();
            }
        });

        // Four fixed team fields; empty ones are left out of the team list, so a game can have one
        // to four teams.
        final EditText edtTeam1 = (EditText) alertView.findViewById(R.id.edtTeam1);
        final EditText edtTeam2 = (EditText) alertView.findViewById(R.id.edtTeam2);
        final EditText edtTeam3 = (EditText) alertView.findViewById(R.id.edtTeam3);
        final EditText edtTeam4 = (EditText) alertView.findViewById(R.id.edtTeam4);

        // This listener is replaced in onShow. A listener given to the builder always dismisses
        // the dialog, which would close it even when a check fails.
        moderationAlert.setNeutralButton(getString(R.string.speichernUndVorschau), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        moderationAlert.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        final AlertDialog alert = moderationAlert.create();
        // Dialog buttons exist only after the dialog is shown, so the neutral button's own
        // listener is set here. It dismisses the dialog itself only after every check passes.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Create string array of entered team names
                        ArrayList<String> teams = new ArrayList<String>();

                        // Names are trimmed, and blank or whitespace-only ones are skipped, so the
                        // list keeps entry order without gaps; entries "A", " ", "C", "" give [A,
                        // C].
                        String str = edtTeam1.getText().toString().trim();
                        String str2 = edtTeam2.getText().toString().trim();
                        String str3 = edtTeam3.getText().toString().trim();
                        String str4 = edtTeam4.getText().toString().trim();
                        if (str.length() > 0) {
                            teams.add(str);
                        }
                        if (str2.length() > 0) {
                            teams.add(str2);
                        }
                        if (str3.length() > 0) {
                            teams.add(str3);
                        }
                        if (str4.length() > 0) {
                            teams.add(str4);
                        }
                        if (teams.size() == 0) {
                            Toast.makeText(QuizEditor.this, getString(R.string.keinteameingegeben), Toast.LENGTH_SHORT).show();
                        }
                        // Count filled questions
                        else {
                            boolean moderation = false;
                            int fragenvorhanden = 0;
                            // Starts at row 1 to skip the category names. Only complete cells
                            // count, and a complete cell with exactly one answer is taken as a
                            // question that needs moderation mode.
                            for (int c1 = 1; c1 < QuizEditor.fragenInhalt.length; c1++) {
                                for (int c2 = 0; c2 < QuizEditor.fragenInhalt[0].length; c2++) {
                                    if (QuizEditor.this.frageKomplett(QuizEditor.fragenInhalt[c1][c2])) {
                                        fragenvorhanden++;
                                        if (QuizEditor.fragenInhalt[c1][c2].antworten.size() == 1) {
                                            moderation = true;
                                        }
                                    }
                                }
                            }
                            // The checks run in this order, and the first one that fails shows its
                            // toast and leaves the dialog open: single-answer questions without
                            // moderation, decreasing points without a time limit, then no complete
                            // question at all.
                            if (moderation && chkModeration.isChecked() == false) {
                                Toast.makeText(QuizEditor.this, getString(R.string.keineModeration), Toast.LENGTH_LONG).show();
                            }
                            else if ((QuizEditor.timeToAnswer.length() == 0 || QuizEditor.timeToAnswer.equals("0")) && chkDecrease.isChecked()) {
                                Toast.makeText(QuizEditor.this, getString(R.string.keinSenken), Toast.LENGTH_LONG).show();
                            }
                            else if (fragenvorhanden == 0) {
                                Toast.makeText(QuizEditor.this, getString(R.string.keineFragen), Toast.LENGTH_LONG).show();
                            } else {
                                // Quiz.firstLoad is set before the game starts. The dialog is
                                // closed here by hand because this listener replaced the default
                                // one that dismisses it.
                                Quiz.firstLoad = true;
                                alert.dismiss();

                                Intent intent;

                                // The black-screen option starts BlackScreen instead of Quiz; both
                                // receive the same extras.
                                if (chkBlackScreen.isChecked()) {
                                    intent = new Intent(QuizEditor.this, BlackScreen.class);
                                } else {
                                    intent = new Intent(QuizEditor.this, Quiz.class);
                                }

                                // Requesting the interstitial now gives it the length of the game
                                // to finish loading.
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                // Pack up needed constants and start the quiz intent
                                intent.putStringArrayListExtra("teams", teams);
                                // The options go as boolean extras under fixed keys, together with
                                // the team list and the file name. The board is not sent; the file
                                // was written by the start button before this dialog opened.
                                intent.putExtra("moderation", chkModeration.isChecked());
                                intent.putExtra("passover", chkPassOver.isChecked());
                                intent.putExtra("senken", chkDecrease.isChecked());
                                intent.putExtra("sounds", chkSounds.isChecked());
                                intent.putExtra("joker", QuizEditor.this.allowJokers);
                                intent.putExtra("filename", QuizEditor.this.filename);

                                // Request code 0 is never checked; any return from the game
                                // reaches onActivityResult.
                                QuizEditor.this.startActivityForResult(intent, 0);
                            }
                        }
                    }
                });
            }
        });
        alert.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whenever a started activity returns, whatever the request or result code. The ad is
        // shown only if loading has finished; otherwise the miss is only logged.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    // Used to show a quiz's user-defined settings
    private void showSettings() {

        // Settings dialog for jokers and the time limit. The fields change only when OK is
        // pressed, and cancel leaves them as they were.
        AlertDialog.Builder settings = new AlertDialog.Builder(this);
        settings.setTitle(getString(R.string.einstellungen));

        LayoutInflater inflater = LayoutInflater.from(QuizEditor.this);
        View viewInflated = inflater.inflate(R.layout.layoutsettingscat, null);
        settings.setView(viewInflated);

        // The views come from the inflated settings layout, not from the activity, so they are
        // looked up on viewInflated.
        final CheckBox chkJoker = (CheckBox) viewInflated.findViewById(R.id.chkCatJoker);
        final CheckBox chkTimeLimited = (CheckBox) viewInflated.findViewById(R.id.chkCatLimitedTime);
        final EditText txtSeconds = (EditText) viewInflated.findViewById(R.id.txtCatSekunden);

        chkJoker.setChecked(this.allowJokers);

        // A stored "0" means no limit and is shown as an unchecked box with a disabled empty
        // field. Any other value is shown in the field with the box checked.
        if (QuizEditor.this.timeToAnswer.equals("0")) {
            txtSeconds.setText("");
            txtSeconds.setEnabled(false);
            chkTimeLimited.setChecked(false);
        } else {
            txtSeconds.setText(QuizEditor.this.timeToAnswer);
            chkTimeLimited.setChecked(true);
            txtSeconds.setEnabled(true);
        }
        // Toggling only enables or disables the field. Its text is kept, and what gets stored is
        // decided on OK.
        chkTimeLimited.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                txtSeconds.setEnabled(isChecked);
            }
        });

        settings.setPositiveButton(getString(R.string.btnokay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                QuizEditor.this.allowJokers = chkJoker.isChecked();
                // With the box checked, an empty field becomes "0", so unchecked and empty both
                // mean no limit. Other text is stored as typed, for example "30".
                if (chkTimeLimited.isChecked()) {
                    QuizEditor.this.timeToAnswer = txtSeconds.getText().toString();
                    if (QuizEditor.this.timeToAnswer.length() == 0)
                        QuizEditor.this.timeToAnswer = "0";
                } else {
                    QuizEditor.this.timeToAnswer = "0";
                }
                // Saves at once so the file's third and fourth lines match the new settings.
                QuizEditor.this.saveQuiz();
            }
        });

        settings.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });

        // Only the OK listener writes the settings, so closing the dialog any other way leaves
        // them unchanged.
        AlertDialog alert = settings.create();
        alert.show();

    }

    /**
     * Maps the table's rows and cells into fragen and allocates fragenInhalt with the same shape.
     * Each cell gets its background, score text, position tag and the listener that opens the edit
     * dialog.
     */
    private void loadDefaultFields() {

        // put all TextViews in array
        TableLayout tblMain = (TableLayout) findViewById(R.id.tlMain);
        // Every child of the table is cast to TableRow, and every child of a row to TextView, so
        // the layout must contain only those.
        TableRow[] rows = new TableRow[tblMain.getChildCount()];
        for (int c1 = 0; c1 < rows.length; c1++) {
            rows[c1] = (TableRow) tblMain.getChildAt(c1);
        }
        // The column count comes from the first row, so every row is read with that width.
        this.fragen = new TextView[rows.length][rows[0].getChildCount()];
        QuizEditor.fragenInhalt = new Frage[rows.length][rows[0].getChildCount()];
        for (int c1 = 0; c1 < rows.length; c1++) {
            for (int c2 = 0; c2 < rows[0].getChildCount(); c2++) {
                // Row c1 shows getScore(c1 - 1): row 1 shows 50 and row 6 shows 1000. The header
                // row gets getScore(-1), which is 15, until loadQuiz replaces it with the category
                // name.
                this.fragen[c1][c2] = (TextView) rows[c1].getChildAt(c2);
                // Set backgrounds
                this.fragen[c1][c2].setBackgroundResource(this.getKategorieFarbe(c2));
                // Header cells get the column's variant from getKategorieFarbe2 instead of the
                // question color set just above.
                if (c1 == 0) {
                    this.fragen[c1][c2].setBackgroundResource(this.getKategorieFarbe2(c2));
                }
                // Set content (score)
                this.fragen[c1][c2].setText(String.valueOf(this.getScore(c1 - 1)));
                // set tags
                this.fragen[c1][c2].setTag(new String(c1 + "," + c2));

                // Set OnClickListeners
                this.fragen[c1][c2].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The "row,column" tag set above is parsed back, so one listener serves
                        // every cell; tag "3,2" selects row 3, column 2.
                        String tag = view.getTag().toString();
                        String[] str = tag.split(",");
                        QuizEditor.this.selected = new Point(Integer.valueOf(str[0]), Integer.valueOf(str[1]));

                        // Field selected is category
                        if (QuizEditor.this.selected.x == 0) {
                            final AlertDialog.Builder alert = new AlertDialog.Builder(QuizEditor.this);
                            alert.setTitle(getString(R.string.kategorienameAendern));
                            alert.setMessage(getString(R.string.kategorieEingeben));
                            final EditText input = new EditText(QuizEditor.this);
                            // The dialog starts with the current name. OK writes the new name to
                            // both the cell view and the model, then saves.
                            input.setText(QuizEditor.fragenInhalt[0][QuizEditor.this.selected.y].frage);
                            alert.setView(input);

                            alert.setPositiveButton(getString(R.string.btnokay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String value = input.getText().toString();
                                    QuizEditor.this.fragen[QuizEditor.this.selected.x][QuizEditor.this.selected.y].setText(value);
                                    QuizEditor.fragenInhalt[0][QuizEditor.this.selected.y].frage = value;
                                    QuizEditor.this.saveQuiz();
                                }
                            });

                            alert.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // do nothing
                                }
                            });

                            alert.show();
                        }
                        // Field selected is not category
                        else {
                            // Show Alert Dialog allowing user to edit question and possible answers
                            AlertDialog.Builder odDialog1 = new AlertDialog.Builder(QuizEditor.this);
                            // Question cells open an editor with one question field and four
                            // answer fields.
                            odDialog1.setTitle(getString(R.string.frageAendern));

                            LayoutInflater inflater = LayoutInflater.from(QuizEditor.this);
                            View viewInflated = inflater.inflate(R.layout.layoutfrageedit, null);
                            odDialog1.setView(viewInflated);

                            final EditText txtFrage = (EditText) viewInflated.findViewById(R.id.txtFrage);
                            final EditText txtA1 = (EditText) viewInflated.findViewById(R.id.txtA1);
                            final EditText txtA2 = (EditText) viewInflated.findViewById(R.id.txtA2);
                            final EditText txtA3 = (EditText) viewInflated.findViewById(R.id.txtA3);
                            final EditText txtA4 = (EditText) viewInflated.findViewById(R.id.txtA4);

                            // Set dialog text fields if content exists
                            if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y] != null) {
                                // A cell with no Frage, or with null parts, shows empty fields.
                                // Answers fill the fields in list order, so two stored answers
                                // fill A1 and A2 and leave A3 and A4 empty.
                                if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].frage != null) {
                                    txtFrage.setText(QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].frage);
                                } else {
                                    txtFrage.setText("");
                                }
                                txtA1.setText("");
                                txtA2.setText("");
                                txtA3.setText("");
                                txtA4.setText("");
                                if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten != null) {
                                    if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.size() >= 1) {
                                        txtA1.setText(QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.get(0));
                                    }
                                    if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.size() >= 2) {
                                        txtA2.setText(QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.get(1));
                                    }
                                    if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.size() >= 3) {
                                        txtA3.setText(QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.get(2));
                                    }
                                    if (QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.size() >= 4) {
                                        txtA4.setText(QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.get(3));
                                    }
                                }
                            } else {
                                txtFrage.setText("");
                                txtA1.setText("");
                                txtA2.setText("");
                                txtA3.setText("");
                                txtA4.setText("");
                            }

                            odDialog1.setPositiveButton(getString(R.string.btnokay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // OK replaces the cell's Frage with a new object rather than
                                    // editing the old one. Empty answer fields are dropped and the
                                    // rest close up in order: A1 "x", A2 "", A3 "y" give [x, y].
                                    QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y] = new Frage();
                                    QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].frage = txtFrage.getText().toString();
                                    String str1 = txtA1.getText().toString();
                                    String str2 = txtA2.getText().toString();
                                    String str3 = txtA3.getText().toString();
                                    String str4 = txtA4.getText().toString();
                                    QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten = new ArrayList<String>();
                                    if (!str1.equals(""))
                                        QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.add(str1);
                                    if (!str2.equals(""))
                                        QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.add(str2);
                                    if (!str3.equals(""))
                                        QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.add(str3);
                                    if (!str4.equals(""))
                                        QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.add(str4);
                                    // Recolors before saving so the cell turns from gray to its
                                    // column color once it has text and at least one answer.
                                    QuizEditor.this.updateFieldColors();
                                    QuizEditor.this.saveQuiz();
                                }
                            });

                            odDialog1.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Do nothing
                                }
                            });
                            odDialog1.setNeutralButton(getString(R.string.entfernen), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Remove clears the cell's existing Frage in place, recolors
                                    // it gray and, like OK, saves the file at once.
                                    QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].frage = "";
                                    QuizEditor.fragenInhalt[QuizEditor.this.selected.x][QuizEditor.this.selected.y].antworten.clear();
                                    QuizEditor.this.updateFieldColors();
                                    QuizEditor.this.saveQuiz();
                                }
                            });

                            // The dialog reads selected only inside its callbacks, so the indices
                            // used are those of the cell tapped last.
                            AlertDialog alert1 = odDialog1.create();
                            alert1.show();
                        }
                    }
                });
            }
        }
    }

    // Update field colors in quiz editor
    private void updateFieldColors() {
        // Row 0 is skipped because category names have no complete state. Complete questions get
        // their column's drawable and incomplete ones plain gray. Runs after loading and after
        // each question edit.
        for (int c1 = 0; c1 < this.fragen.length; c1++) {
            for (int c2 = 0; c2 < this.fragen[c1].length; c2++) {
                // Don't check category names!
                if (c1 > 0) {

                    if (!this.frageKomplett(QuizEditor.fragenInhalt[c1][c2])) {
                        this.fragen[c1][c2].setBackgroundColor(Color.GRAY);
                    } else {
                        this.fragen[c1][c2].setBackgroundResource(this.getKategorieFarbe(c2));
                    }

                }
            }
        }

    }

    // Check if Frage object is complete
    private boolean frageKomplett(Frage f) {
        // A question is complete only with non-empty text and at least one answer. The checks go
        // from outer to inner, so no test dereferences a null.
        if (f == null)
            return false;
        else if (f.frage == null)
            return false;
        else if (f.frage.equals(""))
            return false;
        else if (f.antworten == null)
            return false;
        else if (f.antworten.size() == 0)
            return false;
        else
            return true;
    }

    // Load file and set fields (i.e. fragenInhalt with saved values)
    private void loadQuiz() {
        // Get file from Environment and create FileReaders
        File myDir = QuizEditor.this.getExternalFilesDir(null);
        // The file lives in the app's external files directory under filename, the same path
        // saveQuiz writes.
        File questionFile = new File(myDir, this.filename);
        boolean exists = questionFile.exists();

        // A missing file means a new quiz. Defaults are set, columns 0 to 5 get preset category
        // names, every question cell gets empty text and an empty answer list, and the result is
        // saved so the file exists at once.
        if (exists == false) {
            this.allowJokers = false;
            this.timeToAnswer = "0";
            this.ungenauigkeit = "0";
            // Write default values to category field
            for (int col = 0; col < 6; col++) {
                QuizEditor.fragenInhalt[0][col] = new Frage();
            }
            // The first five names come from string resources; the sixth is fixed text.
            QuizEditor.fragenInhalt[0][0].frage = getString(R.string.KatFashion);
            QuizEditor.fragenInhalt[0][1].frage = getString(R.string.KatGeography);
            QuizEditor.fragenInhalt[0][2].frage = getString(R.string.katHistory);
            QuizEditor.fragenInhalt[0][3].frage = getString(R.string.katMusic);
            QuizEditor.fragenInhalt[0][4].frage = getString(R.string.KatTechnology);
            QuizEditor.fragenInhalt[0][5].frage = "People";
            // Write default values to question and answer fields
            for (int row = 1; row < QuizEditor.fragenInhalt.length; row++) {
                for (int col = 0; col < QuizEditor.fragenInhalt[row].length; col++) {
                    QuizEditor.fragenInhalt[row][col] = new Frage();
                    QuizEditor.fragenInhalt[row][col].antworten = new ArrayList<String>();
                    QuizEditor.fragenInhalt[row][col].frage = "";
                }
            }
            this.saveQuiz();
        } else {
            // A file that ends before its time limit has none.
            QuizEditor.this.timeToAnswer = "0";
            // The stream is closed on every path, also when reading fails.
            try (FileInputStream instream = new FileInputStream(questionFile.getAbsolutePath())) {
                // The file is read line by line, in the order saveQuiz writes it.
                DataInputStream ds = new DataInputStream(instream);
                BufferedReader br = new BufferedReader(new InputStreamReader(ds));

                // Read 2 lines (version and other title) at start of file
                br.readLine();
                // The first two lines are read and ignored; the title shown comes from the intent,
                // not from the file.
                br.readLine();

                // The third line is the joker flag, where only an exact "1" after trimming means
                // true. The fourth line is kept as timeToAnswer text.
                this.allowJokers = this.readBoolean(br.readLine().trim());
                QuizEditor.this.timeToAnswer = br.readLine().trim();

                // Read lines and write into fragenInhalt
                // Write first row (category)
                String singleLine = "";
                // Six category lines follow, one per column, each a single line with no #~* marker
                // after it.
                for (int c1 = 0; c1 < 6; c1++) {
                    QuizEditor.fragenInhalt[0][c1] = new Frage();
                    singleLine = br.readLine().trim();
                    QuizEditor.fragenInhalt[0][c1].frage = singleLine;
                }

                String addStr = "";
                // Now write question and answer fields
                for (int row = 1; row < QuizEditor.fragenInhalt.length; row++) {
                    for (int col = 0; col < QuizEditor.fragenInhalt[row].length; col++) {

                        // Each question cell is read as one field for the question and four for
                        // answers. A field is every line up to a line that is #~* after trimming,
                        // with the lines joined by newlines: "What is", "this?", "#~*" give "What
                        // is\nthis?".
                        QuizEditor.fragenInhalt[row][col] = new Frage();
                        addStr = "";

                        do {
                            singleLine = br.readLine().trim();
                            if (singleLine.equals("#~*"))
                                break;

                            // The newline goes only between lines, so a one-line field carries no
                            // separator.
                            if (addStr.length() > 0)
                                addStr = addStr + "\n";
                            addStr = addStr + singleLine;
                        } while (!singleLine.equals("#~*"));

                        QuizEditor.fragenInhalt[row][col].frage = addStr.trim();
                        QuizEditor.fragenInhalt[row][col].antworten = new ArrayList<String>();
                        // Exactly four answer fields are read per cell, matching the four that
                        // saveQuiz always writes.
                        for (int ans = 0; ans < 4; ans++) {
                            addStr = "";
                            do {
                                singleLine = br.readLine().trim();
                                if (singleLine.equals("#~*"))
                                    break;

                                if (addStr.length() > 0)
                                    addStr = addStr + "\n";

                                addStr = addStr + singleLine;
                            } while (!singleLine.equals("#~*"));

                            addStr = addStr.trim();

                            // Empty answer fields are not added, so the blank fields saveQuiz
                            // writes for missing answers read back as a shorter list; a saved
                            // [Paris] loads as [Paris] again.
                            if (addStr.length() > 0) {
                                QuizEditor.fragenInhalt[row][col].antworten.add(addStr);
                            }
                        }
                    }
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            // A file that ends early leaves the fields after its end unset; they load empty.
            for (int row = 0; row < QuizEditor.fragenInhalt.length; row++) {
                for (int col = 0; col < QuizEditor.fragenInhalt[row].length; col++) {
                    Frage f = QuizEditor.fragenInhalt[row][col];
                    if (f == null || f.frage == null || (row > 0 && f.antworten == null)) {
                        QuizEditor.fragenInhalt[row][col] = new Frage();
                        QuizEditor.fragenInhalt[row][col].frage = "";
                        QuizEditor.fragenInhalt[row][col].antworten = new ArrayList<String>();
                    }
                }
            }
        }
        // After loading or setting QuizEditor.fragenInhalt, update field colors and set field texts
        this.updateFieldColors();

        // Header texts are set from the model after loading, overwriting the score text that
        // loadDefaultFields gave row 0.
        for (int c2 = 0; c2 < QuizEditor.fragenInhalt[0].length; c2++) {
            this.fragen[0][c2].setText(QuizEditor.fragenInhalt[0][c2].frage);
        }
    }

    // Save field output to file
    private void saveQuiz() {

        // The file is deleted and then written whole on every call, so it always holds the full
        // current board.
        File myDir = QuizEditor.this.getExternalFilesDir(null);
        File questionFile = new File(myDir, this.filename);
        // delete old file
        if (questionFile.exists()) {
            questionFile.delete();
        }

        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(questionFile.getAbsolutePath()), false));
            // The layout written here is the one loadQuiz reads: a first line loadQuiz skips, the
            // title, the joker flag, the time limit, one line per category, then the question
            // cells row by row in column order.
            writer.write("1000");
            writer.newLine();
            writer.write(this.filetitle);
            writer.newLine();
            writer.write(this.writeBoolean(this.allowJokers));
            writer.newLine();
            writer.write(QuizEditor.this.timeToAnswer);
            writer.newLine();
            // write category row
            for (int col = 0; col < QuizEditor.fragenInhalt[0].length; col++) {
                writer.write(QuizEditor.fragenInhalt[0][col].frage);
                writer.newLine();
            }
            // Write singular questions and their respective answers
            for (int row = 1; row < QuizEditor.fragenInhalt.length; row++) {
                for (int col = 0; col < QuizEditor.fragenInhalt[row].length; col++) {
                    // Each cell writes its question and then exactly four answer fields, each
                    // ended by a #~* line, with empty fields as padding. Answers [A, B] give:
                    // question, #~*, A, #~*, B, #~*, empty, #~*, empty, #~*.
                    writer.write(QuizEditor.fragenInhalt[row][col].frage);
                    writer.newLine();
                    writer.write("#~*");
                    writer.newLine();
                    if (QuizEditor.fragenInhalt[row][col].antworten.size() >= 1) {
                        writer.write(QuizEditor.fragenInhalt[row][col].antworten.get(0));
                        writer.newLine();
                        writer.write("#~*");
                        writer.newLine();
                    } else {
                        writer.write("");
                        writer.newLine();
                        writer.write("#~*");// store default
                        writer.newLine();
                    }
                    if (QuizEditor.fragenInhalt[row][col].antworten.size() >= 2) {
                        writer.write(QuizEditor.fragenInhalt[row][col].antworten.get(1));
                        writer.newLine();
                        writer.write("#~*");
                        writer.newLine();
                    } else {
                        writer.write("");
                        writer.newLine();
                        writer.write("#~*");// store default
                        writer.newLine();
                    }
                    if (QuizEditor.fragenInhalt[row][col].antworten.size() >= 3) {
                        writer.write(QuizEditor.fragenInhalt[row][col].antworten.get(2));
                        writer.newLine();
                        writer.write("#~*");
                        writer.newLine();
                    } else {
                        writer.write("");
                        writer.newLine();
                        writer.write("#~*");// store default
                        writer.newLine();
                    }
                    if (QuizEditor.fragenInhalt[row][col].antworten.size() >= 4) {
                        writer.write(QuizEditor.fragenInhalt[row][col].antworten.get(3));
                        writer.newLine();
                        writer.write("#~*");
                        writer.newLine();
                    } else {
                        writer.write("");
                        writer.newLine();
                        writer.write("#~*");// store default
                        writer.newLine();
                    }
                }
            }
            // Write eof marker
            writer.write("#~* END QUIZ");
            writer.newLine();

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Converts string into boolean
    private boolean readBoolean(String str) {
        // Only an exact "1" gives true, so "0", "true" or an empty line all read as false; it
        // pairs with writeBoolean.
        if (str.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    // Gets score based on row in editor
    private int getScore(int row) {
        // The argument is the display row minus one. Values 0 to 5 are fixed, and the default
        // doubles 1000 per step: 6 gives 2000 and 7 gives 4000. The header's -1 gives 1000 * 2^-6
        // = 15.625, truncated to 15.
        int score;
        switch (row) {
            case 0:
                score = 50;
                break;
            case 1:
                score = 100;
                break;
            case 2:
                score = 200;
                break;
            case 3:
                score = 400;
                break;
            case 4:
                score = 750;
                break;
            case 5:
                score = 1000;
                break;
            default:
                score = (int) (1000 * (Math.pow(2, (row - 5))));
                break;
        }
        return score;
    }

    // Returns background colors of complete questions (depending on column)
    private int getKategorieFarbe(int col) {
        // Columns 3 and 5 take kat6 and kat4 rather than the numeric order, and getKategorieFarbe2
        // uses the same order, so each header matches its column. Any other column falls back to
        // kat1.
        int id = 0;
        switch (col) {
            case 0:
                id = R.drawable.kat1;
                break;
            case 1:
                id = R.drawable.kat2;
                break;
            case 2:
                id = R.drawable.kat3;
                break;
            case 3:
                id = R.drawable.kat6;
                break;
            case 4:
                id = R.drawable.kat5;
                break;
            case 5:
                id = R.drawable.kat4;
                break;
            default:
                id = R.drawable.kat1;
                break;
        }
        return id;
    }

    // Returns background colors of category fields
    private int getKategorieFarbe2(int col) {
        // Uses the same column order as getKategorieFarbe with the a variants, and is used only
        // for the header row.
        int id = 0;
        switch (col) {
            case 0:
                id = R.drawable.kat1a;
                break;
            case 1:
                id = R.drawable.kat2a;
                break;
            case 2:
                id = R.drawable.kat3a;
                break;
            case 3:
                id = R.drawable.kat6a;
                break;
            case 4:
                id = R.drawable.kat5a;
                break;
            case 5:
                id = R.drawable.kat4a;
                break;
            default:
                id = R.drawable.kat1a;
                break;
        }
        return id;
    }

    // Converts boolean into string
    private String writeBoolean(boolean bol) {
        // Writes "1" or "0", the forms readBoolean maps back to the same value.
        if (bol) {
            return "1";
        } else {
            return "0";
        }
    }

}
