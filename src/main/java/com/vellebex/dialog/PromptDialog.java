/*
 * A fixed notice dialog: it sets its layout and title, hides the title line, and closes after the
 * base click handling when its single confirm button is pressed.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.vellebex.BaseDialog;
import com.vellebex.R;

public class PromptDialog extends BaseDialog implements View.OnClickListener{
	
	public PromptDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_prompt);
		setTitle("使用须知");
		setTitleLineVisibility(View.GONE);
		Button scenicConfirm = (Button ) findViewById(R.id.scenicConfirm);
		scenicConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		dismiss();
	}
	
}
