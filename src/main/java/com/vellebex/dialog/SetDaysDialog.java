/*
 * Shows a day count with minus and plus buttons and passes the confirm or cancel choice to a
 * listener. Every click parses the current text first, then changes the count or calls the
 * listener. Minus stops at zero, and confirm sends the displayed text unchanged.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.R;

public class SetDaysDialog extends BaseDialog implements View.OnClickListener{


	private Button btnSure;
	private Button btnCancel;
	private TextView daysNum;
	private Button btnSubtract;
	private Button btnAdd;
	private OnSetDaysDialogClickListener clickListener;
	Context context;
	/**
	 * Both confirm and cancel call the listener without a null check, so
	 * `setOnDaysDialogClickListener` must be called before either button can be pressed.
	 */
	public SetDaysDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.set_days_dialog);
		this.context=context;
		btnSure = (Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(SetDaysDialog.this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(SetDaysDialog.this);
		daysNum=(TextView) findViewById(R.id.days_num);
		btnSubtract=(Button) findViewById(R.id.subtracts);
		btnAdd=(Button) findViewById(R.id.add);
		btnSubtract.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// This parse runs for every button, so the `days_num` text must always hold an integer, or
		// `parseInt` throws.
		String st=daysNum.getText().toString();
		int x=Integer.parseInt(st);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSure:
			clickListener.OnOkClick(daysNum.getText().toString());
			break;
		case R.id.btnCancel:
			clickListener.OnCancelClick();
			break;
		case R.id.subtracts:
			// The count stops at zero: minus turns 3 into 2, but leaves 0 at 0. Plus has no upper
			// limit.
			if(x>0){
				daysNum.setText(""+(x-1));
			}
		break;
		case R.id.add:
			daysNum.setText(""+(x+1));
		break;
		default:
			break;
		}
	}

	public interface OnSetDaysDialogClickListener{
		public abstract void OnOkClick(String daysNum);
		public abstract void OnCancelClick();
	}
	
	public void setOnDaysDialogClickListener(OnSetDaysDialogClickListener clickListener){
		this.clickListener = clickListener;
	}
	
}
