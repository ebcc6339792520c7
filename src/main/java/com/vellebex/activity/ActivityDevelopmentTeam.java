/*
 * Static team screen. The phone number text from the layout is re-rendered underlined through
 * HTML, and tapping it opens the dialer with that number.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;

/**开发团队
 */
public class ActivityDevelopmentTeam extends BaseActivity {

	/**
	 * %s is filled with the number text. Html.fromHtml turns the U tag into an underline span.
	 */
	private final String TEXT_FORMAT = "<font size='5'><U >%s</U></font>";// 下划线字符串格式
	
	private TextView developmentTel;
	private ImageView goBreak;
	private TextView topText; // top显示内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_development_team);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		developmentTel = (TextView) findViewById(R.id.development_tel);
		goBreak = (ImageView) findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		topText = (TextView) findViewById(R.id.top_text_middle);
		topText.setText("开发团队");
		// Wraps whatever text the layout gave development_tel, so changing the number only needs
		// the layout.
		String txtstr1 = String.format(TEXT_FORMAT, developmentTel.getText().toString());
		Spanned spt1 = Html.fromHtml(txtstr1);
		developmentTel.setText(spt1);
	}

	@Override
	protected void initEvents() {
		goBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		developmentTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getText returns the Spanned set above, so toString yields the plain number
				// without tags. Empty text makes the tap do nothing.
				String num = developmentTel.getText().toString();
				if (num.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + num));
					startActivity(intent);
				}
			}
		});
	}
}
