/*
 * Shows the new-quiz form: toggling the category radio button swaps the description text, and the
 * cancel button closes the screen.
 */
package com.garbelio.quizcreatorad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

public class NeuesQuiz extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neues_quiz);

		// Only this button's checked state is watched; when it becomes unchecked, the other
		// description string is shown instead.
		RadioButton rd = (RadioButton) findViewById(R.id.rdb_qt_category);
		rd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				TextView tw = (TextView) findViewById(R.id.tw_description);
				if (isChecked == true)
					tw.setText(getString(R.string.beschreibungcate));
				else
					tw.setText(getString(R.string.beschreibungprog));
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btn_cq_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				NeuesQuiz.this.finish();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_neues_quiz, menu);
		return true;
	}

}
