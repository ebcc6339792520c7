/*
 * Lets the user type a phone number and, with the top-right button, sends a "friends" request
 * through ServiceUtils.post; the back arrow just closes the screen.
 */
package com.vellebex.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.util.ServiceUtils;

/**
 * 查找好友
 */
public class AddMyFriends extends BaseActivity implements View.OnClickListener {

	private ImageButton imgBreak;
	private TextView title;
	private Button addFriends;
	EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_add_friends);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		title = (TextView) super.findViewById(R.id.top_text_middle);
		imgBreak = (ImageButton) super.findViewById(R.id.head_break);
		addFriends = (Button) findViewById(R.id.top_right_but);
		addFriends.setVisibility(View.VISIBLE);
		addFriends.setText("查找");
		imgBreak.setVisibility(View.VISIBLE);
		title.setText("添加好友");
		editText = (EditText) super.findViewById(R.id.input_phone);
	}

	@Override
	protected void initEvents() {
		imgBreak.setOnClickListener(this);
		addFriends.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:
			finish();
			break;
		case R.id.top_right_but:
			// Surrounding spaces are trimmed, so blank input has length 0 and sends nothing.
			String phone = editText.getText().toString().trim();
			if(phone.length() >= 1) {
				// A new ServiceUtils is built on each click, with the two middle arguments passed
				// as null for this request.
				new ServiceUtils(this, mApplication).post(phone, null, null, "friends");
			}
			break;
		default:
			break;
		}
	}
}
