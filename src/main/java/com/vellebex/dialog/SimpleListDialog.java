/*
 * Shows a list inside the BaseDialog frame and reports row taps by position. The constructor loads
 * the layout and registers this class as the list's click handler, so setAdapter only needs to
 * supply the rows. onItemClick then calls whichever of the two listeners are set. When both are
 * set, the single-select listener runs first, after the dialog has been dismissed.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.vellebex.BaseDialog;
import com.vellebex.R;

/**
 * 列表对话框<br>
 * 单选（onSimpleListItemClickListener）：点击一行后关闭对话框，再把位置交给监听器。<br>
 * 多选（onMostSelectClickListener）：点击一行只把位置交给监听器，对话框保持打开，
 * 由 setButton1 设置的“确定”按钮结束选择。
 */
public class SimpleListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private Button mButton1;
	private onSimpleListItemClickListener mOnSimpleListItemClickListener;
	private onMostSelectClickListener mOnMostSelectClickListener;

	public SimpleListDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_simplelist);
		mListView = (ListView) findViewById(R.id.dialog_simplelist_list);
		// This registration must follow the findViewById above. Without it, onItemClick never runs
		// and neither listener is called.
		mListView.setOnItemClickListener(this);
		mButton1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
	}

	public void setAdapter(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * 列表下方的按钮。监听器收到的 View 就是这个按钮，其 id 为 dialog_generic_btn_button1。
	 */
	public void setButton1(String text, View.OnClickListener listener) {
		mButton1.setText(text);
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setOnClickListener(listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnSimpleListItemClickListener != null) {
			// The dialog is dismissed before notifying, so the listener runs with this dialog
			// already closing.
			dismiss();
			mOnSimpleListItemClickListener.onItemClick(position);
		}
		// This is not an else branch. With both listeners set, one tap dismisses the dialog and
		// also reports to the multi-select listener.
		if (mOnMostSelectClickListener != null) {
			mOnMostSelectClickListener.onMostSelst(position);
		}
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mOnSimpleListItemClickListener = listener;
	}

	public void setOnMostItemClickListener(onMostSelectClickListener listener) {
		mOnMostSelectClickListener = listener;
	}

	public interface onSimpleListItemClickListener {
		public void onItemClick(int position);
	}

	public interface onMostSelectClickListener {
		public void onMostSelst(int position);
	}
}
