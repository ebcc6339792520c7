/*
 * Builds a two-level choice: a row of top-level menu RadioButtons and, under it, a grid of item
 * RadioButtons for the chosen menu, two per row. setMenuLayout fills the top level from
 * InsuranceDateEntity objects. Checking one of those notifies the OnMenuSelectListener, clears
 * every selection and rebuilds the grid from that entity's item list. Checking an item unchecks
 * the other items and records its InsuranceItemEntity, which getEntity returns until a menu change
 * resets it to null. Buttons whose status fomatString rejects, or whose status equals "0", are
 * shown but disabled.
 */
package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceDateEntity;
import com.vellebex.entity.InsuranceItemEntity;
import com.vellebex.util.Utils;

import java.util.List;

public class InsuranceMenuLayoutView extends LinearLayout {
	private LinearLayout menuLayout;
	private LinearLayout menuItemLayout;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The item currently chosen. It is null until an item button is checked, and null again after
	 * any top-level menu change.
	 */
	private InsuranceItemEntity entity;
	private OnMenuSelectListener selectListener;

	public InsuranceMenuLayoutView(Context context) {
		super(context);
		init(context);
	}

	public InsuranceMenuLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		View v = mInflater.inflate(R.layout.view_insurance_menu_layout, null);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		initViews();
	}

	private void initViews() {
		menuLayout = (LinearLayout) findViewById(R.id.menusLayout);
		menuItemLayout = (LinearLayout) findViewById(R.id.menusItemLayout);
	}

	/**
	 * Every element must be an InsuranceDateEntity or the cast throws ClassCastException. A null
	 * list adds nothing. Buttons are appended to whatever menuLayout already holds; nothing is
	 * removed first.
	 */
	public void setMenuLayout(List<Entity> datas) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				InsuranceDateEntity dateEntity = (InsuranceDateEntity) datas
						.get(i);
				String name = dateEntity.getName();
				String status = dateEntity.getStatus();
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(20, 10, 20, 10);
				RadioButton radioButton = (RadioButton) mInflater.inflate(
						R.layout.item_insurance, null);
				radioButton.setTextSize(14);
				radioButton
						.setOnCheckedChangeListener(new OnInsuranceMenuClickListener(
								dateEntity));
				radioButton.setText(name);
				radioButton.setLayoutParams(params);
				// A disabled button stays visible with its name but cannot be checked by a tap.
				if (!Utils.fomatString(status) || status.equals("0")) {
					radioButton.setEnabled(false);
				}
				menuLayout.addView(radioButton);
			}
		}
	}

	/**
	 * Keeps the entity of the menu button it was made for, so a check can rebuild the grid from
	 * that entity's items.
	 */
	class OnInsuranceMenuClickListener implements
			CompoundButton.OnCheckedChangeListener {
		InsuranceDateEntity entity;

		public OnInsuranceMenuClickListener(InsuranceDateEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (selectListener != null) {
				selectListener.onMenuSelect();
			}
			// The reset also unchecks the button just tapped and sets entity to null, so that
			// button is re-checked below and any chosen item is dropped. Unchecking the previously
			// checked button fires that button's own listener, so onMenuSelect can run more than
			// once per tap. An uncheck event stops after the reset and leaves the grid as it was.
			setAllMenuSelectFalse();
			if (isChecked) {
				buttonView.setChecked(true);
				List<Entity> datas = entity.getItemList();
				setMenuItemLayout(datas);
			}
		}
	}

	/**
	 * Casts each child of menuLayout to RadioButton, so menuLayout may only hold the buttons
	 * setMenuLayout adds.
	 */
	public void setAllMenuSelectFalse() {
		entity = null;
		int count = menuLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = (RadioButton) menuLayout.getChildAt(i);
			radioButton.setChecked(false);
		}
	}

	public LinearLayout getMenuLayout() {
		return menuLayout;
	}

	public void removeMenuItemLayout() {
		menuItemLayout.removeAllViews();
	}

	/**
	 * Clears the grid, then fills rows of at most two buttons. With five items the rows hold items
	 * 0–1, 2–3 and 4: a full row is added when a third button would join it, and the last partial
	 * row is added after the loop. An empty list still adds one empty row. Every element must be
	 * an InsuranceItemEntity.
	 */
	private void setMenuItemLayout(List<Entity> datas) {
		removeMenuItemLayout();
		LinearLayout longinearLayout = new LinearLayout(context);
		for (int i = 0; i < datas.size(); i++) {
			InsuranceItemEntity entity = (InsuranceItemEntity) datas.get(i);
			String title = entity.getTopic();
			String status = entity.getStatus();
			// Two buttons per row; a full row is added before starting the next
			if (longinearLayout.getChildCount() == 2) {
				menuItemLayout.addView(longinearLayout);
				longinearLayout = new LinearLayout(context);
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(20, 10, 20, 10);
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.item_insurance, null);
			radioButton.setTextSize(14);
			radioButton
					.setOnCheckedChangeListener(new OnInsuranceMenuItemClickListener(entity));
			radioButton.setText(title);
			radioButton.setLayoutParams(params);
			if (!Utils.fomatString(status) || status.equals("0")) {
				radioButton.setEnabled(false);
			}
			longinearLayout.addView(radioButton);
		}
		menuItemLayout.addView(longinearLayout);
	}

	public InsuranceItemEntity getEntity() {
		return entity;
	}

	class OnInsuranceMenuItemClickListener implements
			CompoundButton.OnCheckedChangeListener {
		InsuranceItemEntity entity;

		public OnInsuranceMenuItemClickListener(InsuranceItemEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks every button in every row. This relies on the grid holding only
			// LinearLayout rows of RadioButtons, as setMenuItemLayout builds it. The tapped button
			// is unchecked too, so it is re-checked afterwards.
			int count = menuItemLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				LinearLayout linearLayout = (LinearLayout) menuItemLayout
						.getChildAt(i);
				int lCount = linearLayout.getChildCount();
				for (int j = 0; j < lCount; j++) {
					RadioButton radioButton = (RadioButton) linearLayout
							.getChildAt(j);
					radioButton.setChecked(false);
				}
			}
			if (isChecked) {
				buttonView.setChecked(true);
				// Qualified with the outer class because this listener's own field is also named
				// entity; the outer field is what getEntity returns.
				InsuranceMenuLayoutView.this.entity = entity;
			}
		}
	}
	
	public void setOnMenuSelectListener(OnMenuSelectListener selectListener){
		this.selectListener = selectListener;
	}
	
	public interface OnMenuSelectListener{
		void onMenuSelect();
	}
}
