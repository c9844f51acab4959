/*
 * Runs the full-screen start screen. It loads a banner ad, checks that app-specific external
 * storage exists, and offers buttons to create or open a quiz file, handing off to QuizEditor with
 * the quiz name as the "filename" extra. Both quiz buttons record their choice in requestedAction
 * before asking for write permission. If permission is already there, the matching dialog opens at
 * once; otherwise it opens later from onRequestPermissionsResult after the user grants it. Quiz
 * files sit directly in getExternalFilesDir(null) as "<name>.qiz", and the name passed on never
 * carries the extension.
 */
package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Log tag used by the permission logging below.
     */
    private static final String TAG = "ContentValues";

    private AdView mAdView;

    enum REQUESTED_ACTION { NONE, NEW_QUIZ, OPEN_QUIZ }
    /**
     * Remembers which quiz button was pressed last, so the asynchronous permission result can
     * resume that action; NONE means nothing is pending.
     */
    private REQUESTED_ACTION requestedAction = REQUESTED_ACTION.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Initializes the ads SDK with the app ID before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adViewMain);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        final Button btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Button btnEdit = findViewById(R.id.btnEditQuiz);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check because, when permission is missing, the menu is
                // opened later by onRequestPermissionsResult, which reads this field.
                requestedAction = REQUESTED_ACTION.OPEN_QUIZ;
                // A false result means an explanation dialog is showing and the system prompt may
                // follow, so the menu waits for the callback.
                if (checkWritePermission()) {
                    showOpenMenu();
                }
            }
        });

        final Button btnNew = findViewById(R.id.btnNewQuiz);
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the edit button, resuming with showNewMenu after a grant.
                requestedAction = REQUESTED_ACTION.NEW_QUIZ;
                if (checkWritePermission()) {
                    showNewMenu();
                }
            }
        });

        if (getExternalFilesDir(null) == null) {

            // No external storage: show an error and close the app on confirmation
            final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle(getString(R.string.fehler));
            alertbox.setMessage(getString(R.string.keinExternalDriver));
            alertbox.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });

            alertbox.show();
        }

        final Button btnAdFree = findViewById(R.id.btnAdFree);
        btnAdFree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {
                // The market: scheme opens an installed store app; if no app handles it,
                // startActivity throws ActivityNotFoundException and the web page below is opened
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.quizcreator")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizcreator")));
                }
            }
        });
    }


    /**
     * Thin wrapper used by both quiz buttons; true means the caller may open its dialog right
     * away.
     */
    boolean checkWritePermission() {
        return isWriteStoragePermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2 must match the request code passed to requestPermissions in
        // isWriteStoragePermissionGranted.
        // An interrupted request delivers no results and counts as cancelled.
        if (requestCode == 2 && grantResults.length > 0) {
            Log.d(TAG, "External storage2");
            // Only one permission is requested, so the first result decides; if requestedAction is
            // NONE the switch does nothing.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, continue with the requested action
                switch (requestedAction) {
                    case NEW_QUIZ:
                        showNewMenu();
                        break;
                    case OPEN_QUIZ:
                        showOpenMenu();
                        break;
                }
            } else {
                // On denial the user only sees an explanation and no menu opens; pressing a quiz
                // button again starts the whole check over.
                final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                alertbox.setTitle(getString(R.string.PermissionRequired));
                alertbox.setMessage(getString(R.string.PermissionDenied));
                alertbox.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                alertbox.show();
            }
        }
    }

    /**
     * Returns true at once when writing is allowed, which is always the case below API level 23,
     * where install-time grants apply. Otherwise it shows an explanation and returns false
     * immediately; the system prompt is raised only when the user taps Okay, and its answer
     * arrives in onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted2");
                return true;
            } else {

                final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                alertbox.setTitle(getString(R.string.PermissionRequired));
                alertbox.setMessage(getString(R.string.PermissionReques));
                alertbox.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                });

                alertbox.show();
                return false;
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted2");
            return true;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Asks for a quiz name and starts QuizEditor only when no file of that name exists yet, so a
     * new quiz never reuses an existing file name.
     */
    private void showNewMenu() {

        final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(getString(R.string.neuesquiz));
        alertbox.setMessage(getString(R.string.bittequiznameneingeben));


        final EditText input = new EditText(this);
        input.setHint(getString(R.string.bittequiznameeingeben));
        alertbox.setView(input);
        alertbox.setPositiveButton(getString(R.string.btnokay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                File f = getExternalFilesDir(null);
                // The typed name is trimmed and given the .qiz extension; for example " Geo "
                // checks for Geo.qiz in the app's external files directory, and an empty entry
                // checks for a file named just .qiz.
                File quizfile = new File(f, input.getText().toString().trim() + ".qiz");
                if (quizfile.exists()) {
                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainActivity.this);
                    alertbox.setTitle(getString(R.string.fehler));
                    alertbox.setMessage(getString(R.string.quizvorhanden));
                    alertbox.setPositiveButton(getString(R.string.btnokay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    alertbox.show();
                } else {
                    Intent switchActivityIntent = new Intent(MainActivity.this, com.garbelio.quizcreatorad.QuizEditor.class);
                    // The editor receives the trimmed name without the extension, the same form
                    // showOpenMenu passes.
                    switchActivityIntent.putExtra("filename", input.getText().toString().trim());
                    startActivity(switchActivityIntent);
                }
            }
        });
        alertbox.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alertbox.show();

    }

    /**
     * Lists the quiz files in the external files directory in a dialog and opens the tapped one in
     * QuizEditor.
     */
    private void showOpenMenu() {

        final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(getString(R.string.quizoeffnen));

        final LayoutInflater inflater = LayoutInflater.from(this);
        View selectQuiz = inflater.inflate (R.layout.activity_select_quiz, null);

        alertbox.setView(selectQuiz);

        List<String> filenames = new ArrayList<>();
        File f = getExternalFilesDir(null);
        File[] files = f.listFiles();
        final String ending = "qiz";
        for (int i=0; i < files.length; i++)
        {
            File file = files[i];
            // Only regular files whose names end in qiz are listed, and their last four characters
            // are cut off, so Geo.qiz appears as Geo.
            if(file.isDirectory() == false && file.getName().endsWith(ending)) {
                String filename = file.getName().substring(0, (file.getName().length() - 4));
                filenames.add(filename);
            }
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.row, filenames);

        final ListView listView = selectQuiz.findViewById(R.id.lst_files);
        listView.setAdapter(adapter);

        alertbox.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        // The dialog is created before the item listener is set, so the listener can refer to it
        // and cancel it after starting the editor.
        final AlertDialog dialog = alertbox.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent switchActivityIntent = new Intent(MainActivity.this, com.garbelio.quizcreatorad.QuizEditor.class);
                // The list item text is the base name, so QuizEditor gets the same extension-free
                // name as for a new quiz.
                switchActivityIntent.putExtra("filename", listView.getItemAtPosition(position).toString());
                startActivity(switchActivityIntent);
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
