/*
 * Shows NotificationItem entries in the same row layout as the scan log, with no removal. Each
 * bind sets the title from item.getTitle(context), the formatted timestamp and the summary, and
 * hides the first description line and the remove button.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinix.cisme.antivirus.model.NotificationItem;
import com.alvinix.cisme.antivirus.uilib.list.BaseViewHolder;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.DateFormatter;
import com.mobifone.antivirus.R;

import java.util.List;

public final class ScanLogDateAdapter extends CollapsingListAdapter {

	private final Context context;
	private LayoutInflater inflater;

	public ScanLogDateAdapter(Context context, List items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Casts to ListItem; getView casts further to NotificationItem, so every item must be one.
	 */
	private ListItem getItemAt(int position) {
		return (ListItem) items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NotificationItem item = (NotificationItem) getItemAt(position);

		// A holder flagged removed by animateRemove marks a collapsed, hidden view, so a fresh one
		// is inflated.
		if (convertView == null
				|| ((ScanLogDateViewHolder) convertView.getTag()).removed) {
			convertView = inflater.inflate(R.layout.list_item_scan_log_as_dates, null);

			ScanLogDateViewHolder viewHolder = new ScanLogDateViewHolder();

			viewHolder.titleView = (TextViewCustom) convertView.findViewById(R.id.removable_item_title);
			viewHolder.dateView = (TextViewCustom) convertView.findViewById(R.id.removable_item_date);
			viewHolder.line1View = (TextViewCustom) convertView.findViewById(R.id.removable_descrition_line_1);
			viewHolder.line2View = (TextViewCustom) convertView.findViewById(R.id.removable_descrition_line_2);

			viewHolder.removeButton = (ImageViewCustom) convertView.findViewById(R.id.imageview_remove_item);

			viewHolder.removed = false;
			convertView.setTag(viewHolder);
		}
		
		ScanLogDateViewHolder viewHolder = (ScanLogDateViewHolder) convertView.getTag();
		viewHolder.titleView.setText(item.getTitle(context));
		viewHolder.dateView.setText(DateFormatter.formatTimestamp(item.timestamp));
		// Hiding happens on every bind, so the row always shows only the title, date and summary
		// line.
		viewHolder.line1View.setVisibility(View.GONE);
		viewHolder.line2View.setText(item.summary);
		viewHolder.removeButton.setVisibility(View.GONE);
		
		return convertView;
	}
	
	static final class ScanLogDateViewHolder extends BaseViewHolder {
		TextViewCustom titleView;
		TextViewCustom line1View;
		TextViewCustom line2View;
		TextViewCustom dateView;
		ImageViewCustom removeButton;
	}
}
