package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Full-screen activity that shows a found joker. Quiz has already credited the points, so the
 * result reports a question answered right, and a tap closes it.
 */
public class Joker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_joker);

        // Quiz shows the score overview next and, as after a right answer, the same team picks again.
        Intent iOut = new Intent();
        iOut.putExtra("lastAction", "frage");
        iOut.putExtra("richtig", true);
        setResult(RESULT_OK, iOut);

        FrameLayout fly = (FrameLayout) findViewById(R.id.layoutJoker);
        fly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
