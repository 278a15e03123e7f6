package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.bpit.beeplib.R;

/**
 * Confirmation screen shown after a registration or reset; it always returns RESULT_OK to the
 * caller.
 */
public class ResetGesSuccessActivity extends PluginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rereg_success);
		TextView view = findViewById(R.id.rereg_txt);
        int fromWhere = getIntent().getIntExtra("fromWhere", 0);
		// Only callers that pass a non-zero fromWhere get the "gesture set" text. The FROM_VERIFY
		// path passes no extra and keeps the layout's default text.
		if (fromWhere != 0) {
			view.setText(R.string.ges_set_success);
		}
		findViewById(R.id.rereg_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		StatusBarHelper.setStatusBarColor(getActivity(), getResources().getColor(R.color.status_color), 0);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
