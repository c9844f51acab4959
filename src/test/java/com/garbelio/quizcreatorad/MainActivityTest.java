/*
 * Robolectric tests of the main screen: the storage-permission request and its two answers, the
 * error when shared storage is missing, creating and opening quiz files, and the ad-free link.
 * Each test builds a fresh MainActivity through start, which grants the write permission only when
 * asked to. Tests without it go through the explanation dialog, and anfrageBeantworten feeds the
 * permission result back by calling onRequestPermissionsResult directly. Dialogs are read through
 * the latest-AlertDialog helpers imported from QuizEditorTest, so each read must follow the click
 * that opens the dialog.
 */
package com.garbelio.quizcreatorad;

import static com.garbelio.quizcreatorad.QuizEditorTest.dialog;
import static com.garbelio.quizcreatorad.QuizEditorTest.klick;
import static com.garbelio.quizcreatorad.QuizEditorTest.knopf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The grant goes on the application shadow before the activity is built, so MainActivity
     * already holds the permission at its first check; setup() runs the whole create, start and
     * resume sequence.
     */
    private static MainActivity start(boolean erlaubt) {
        if (erlaubt) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the message of the most recently created AlertDialog, so a stale dialog's text is
     * returned if the expected one never opened.
     */
    private static String nachricht() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Checks that the explanation dialog is showing, presses its positive button to trigger the
     * request, and checks request code 2. It then answers with the same permission array and a
     * one-element result array, which matches the single permission asked for.
     */
    private static void anfrageBeantworten(MainActivity main, int ergebnis) {
        assertEquals(main.getString(R.string.PermissionReques), nachricht());
        knopf(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest anfrage = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, anfrage.requestCode);
        main.onRequestPermissionsResult(2, anfrage.requestedPermissions, new int[] {ergebnis});
    }

    // J2: explained, asked with request code 2, and once granted the asked action goes on.
    @Test
    public void grantedPermissionGoesOnWithTheAskedAction() {
        MainActivity main = start(false);
        klick(main.findViewById(R.id.btnNewQuiz));
        anfrageBeantworten(main, PackageManager.PERMISSION_GRANTED);
        // After the grant the action that was asked for goes on, so the new-quiz name dialog is
        // now the latest one.
        assertEquals(main.getString(R.string.bittequiznameneingeben), nachricht());
    }

    // J2
    @Test
    public void deniedPermissionIsReported() {
        MainActivity main = start(false);
        klick(main.findViewById(R.id.btnEditQuiz));
        anfrageBeantworten(main, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.PermissionDenied), nachricht());
    }

    // J3
    @Test
    public void withoutSharedStorageAnErrorClosesTheApp() {
        // Any state other than mounted means no shared storage, so the error dialog appears and
        // its positive button finishes the activity.
        ShadowEnvironment.setExternalStorageState("unknown");
        MainActivity main = start(true);
        assertEquals(main.getString(R.string.keinExternalDriver), nachricht());
        knopf(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    // J4: the trimmed name opens the editor, which writes the file; the same name again is refused.
    @Test
    public void newQuizOpensTheEditorAndRefusesAnExistingName() {
        MainActivity main = start(true);
        klick(main.findViewById(R.id.btnNewQuiz));
        ((EditText) shadowOf(dialog()).getView()).setText(" Abend ");
        knopf(AlertDialog.BUTTON_POSITIVE);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals("Abend", editor.getStringExtra("filename"));
        // MainActivity only starts the editor, and building the editor from that intent is what
        // writes Abend.qiz.
        Robolectric.buildActivity(QuizEditor.class, editor).setup();
        assertTrue(new File(main.getExternalFilesDir(null), "Abend.qiz").exists());

        klick(main.findViewById(R.id.btnNewQuiz));
        ((EditText) shadowOf(dialog()).getView()).setText("Abend");
        knopf(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.quizvorhanden), nachricht());
        // getNextStartedActivity removes the intent it returns, so after the earlier call null
        // here means the refused name started nothing new.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J5
    @Test
    public void editListsTheQuizFilesAndOpensTheTappedOne() throws Exception {
        MainActivity main = start(true);
        File ordner = main.getExternalFilesDir(null);
        new File(ordner, "Abend.qiz").createNewFile();
        // A non-.qiz file in the same folder must not be listed, so the list count stays 1.
        new File(ordner, "Notiz.txt").createNewFile();
        klick(main.findViewById(R.id.btnEditQuiz));
        ListView liste = shadowOf(dialog()).getView().findViewById(R.id.lst_files);
        assertEquals(1, liste.getCount());
        shadowOf(liste).performItemClick(0);
        // The extra carries the bare name, without the .qiz extension.
        assertEquals("Abend", shadowOf(main).getNextStartedActivity().getStringExtra("filename"));
    }

    // J6: the store page, or the web page when no store app takes it.
    @Test
    public void adFreeOpensTheStoreElseTheWebPage() {
        MainActivity main = start(true);
        klick(main.findViewById(R.id.btnAdFree));
        // By default Robolectric lets any intent start, so the market link is started as is.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // market link now fails and only the web intent registered below can resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The URI must equal the one MainActivity builds, because addResolveInfoForIntent only
        // matches that exact intent.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizcreator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        klick(main.findViewById(R.id.btnAdFree));
        assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }
}
