/*
 * Shows SelectJob entries in the dialog list layout, each row with its job name and a tag label
 * styled by the entity's background resource.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SelectJob;

import java.util.List;

public class EntityJobListDialogAdapter extends BaseObjectListAdapter {

	public EntityJobListDialogAdapter(BaseApplication application,
			Context context, List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so both findViewById lookups run on every bind, recycled or not.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
		}

		SelectJob entity = (SelectJob) this.getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.listitem_dialog_text);
		title.setText(entity.getJobName());
		TextView job = (TextView) convertView.findViewById(R.id.item_job);
		job.setText(entity.getName());
		job.setBackgroundResource(entity.getTextBg());
		// Set visible on every bind, so every job row shows the tag label.
		job.setVisibility(View.VISIBLE);
		return convertView;
	}
}
