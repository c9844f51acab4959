/*
 * Shows a full-screen black layout that waits for a tap. The first tap copies the teams list, the
 * moderation, passover, senken, joker and sounds flags and the filename from this activity's own
 * extras into a new Quiz activity. Any later tap finishes this screen.
 */
package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BlackScreen extends Activity {

    boolean gestartet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gestartet = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_black_screen);

        FrameLayout fly = (FrameLayout) findViewById(R.id.layoutBlack);
        fly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gestartet makes the first tap launch Quiz and any tap after that close this
                // screen, so repeated taps never open a second Quiz.
                if(gestartet == false) {
                    gestartet = true;

                    // Assumes the launching intent carries extras; each value is passed on under
                    // the same key it was read from.
                    Bundle b = getIntent().getExtras();

                    Intent i = new Intent(BlackScreen.this, Quiz.class);
                    i.putStringArrayListExtra("teams", b.getStringArrayList("teams"));
                    i.putExtra("moderation", b.getBoolean("moderation"));
                    i.putExtra("passover", b.getBoolean("passover"));
                    i.putExtra("senken", b.getBoolean("senken"));
                    i.putExtra("joker", b.getBoolean("joker"));
                    i.putExtra("sounds", b.getBoolean("sounds"));
                    i.putExtra("filename", b.getString("filename"));

                    startActivity(i);
                }
                else finish();
            }
        });
    }
}
