/*
 * Lists saved scan records with a title, one or two description lines chosen by scanType, a
 * formatted date and a remove button. Tapping remove deletes the record from the activity log by
 * its id, sends an analytics event and shows a toast. It then starts the collapse animation from
 * CollapsingListAdapter, which drops the item from the list when it ends. The list passed in is
 * cast to ArrayList, so the constructor needs an ArrayList.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.model.ScanRecord;
import com.alvinix.cisme.antivirus.uilib.list.BaseViewHolder;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.DateFormatter;
import com.alvinix.cisme.antivirus.util.ScanTargets;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class ScanLogAdapter extends CollapsingListAdapter {

	private static final String logTag = ScanLogAdapter.class
			.getSimpleName();
	private final Context context;
	private LayoutInflater inflater;

	public ScanLogAdapter(Context context, List items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = (ArrayList) items;
	}

	/**
	 * Casts to ListItem; getView and the remove listener cast further to ScanRecord.
	 */
	public final ListItem getItemAt(int position) {
		return (ListItem) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ScanRecord item = (ScanRecord) getItemAt(position);

		// A view whose holder was flagged removed was collapsed and hidden, so a new one is
		// inflated.
		if (convertView == null
				|| ((ScanLogViewHolder) convertView.getTag()).removed) {
			convertView = inflater.inflate(R.layout.list_item_scan_log_as_dates, null);

			ScanLogViewHolder viewHolder = new ScanLogViewHolder();
			
			viewHolder.titleView = (TextViewCustom) convertView.findViewById(R.id.removable_item_title);
			viewHolder.dateView = (TextViewCustom) convertView.findViewById(R.id.removable_item_date);
			viewHolder.line1View = (TextViewCustom) convertView.findViewById(R.id.removable_descrition_line_1);
			viewHolder.line2View = (TextViewCustom) convertView.findViewById(R.id.removable_descrition_line_2);
			
			viewHolder.removeButton = (ImageViewCustom) convertView.findViewById(R.id.imageview_remove_item);
			
			viewHolder.removed = false;
			convertView.setTag(viewHolder);
		}
		
		// Read from the tag in both branches, so new and recycled views take the same path below.
		final ScanLogViewHolder viewHolder = (ScanLogViewHolder) convertView.getTag();
		
		// A new listener is made on each bind, so a recycled view removes the row it now shows,
		// using that row's position and view.
		viewHolder.removeButton.setOnClickListener(new RemoveClickListener(position, convertView));
		viewHolder.dateView.setText(DateFormatter.formatTimestamp(item.timestamp));
		
		// scanType selects the kind of entry: 11 and 101 are full scans completed or cancelled,
		// 12 and 102 quick scans, 14 and 104 cloud scans, 13 a single file, 15 a wifi check, 17
		// browsing.
		if (item.scanType == 11) {
			String str = context.getString(R.string.scan_log_full_scan_title) + " "
					+ context.getString(R.string.scan_log_scan_title_completed);
			
			viewHolder.titleView.setText(str);
			// line1 takes the scanned count, line2 the risk and attention counts.
			viewHolder.line1View.setText(context.getString(R.string.scan_log_full_scan_line1, item.scannedCount));
			viewHolder.line2View.setText(context.getString(R.string.scan_log_full_scan_line2, item.riskCount, item.attentionCount));
			viewHolder.line2View.setVisibility(View.VISIBLE);
		} else if (item.scanType == 101) {
			String str = context.getString(R.string.scan_log_full_scan_title) + " "
					+ context.getString(R.string.scan_log_scan_title_cancelled);
			
			viewHolder.titleView.setText(str);
			viewHolder.line1View.setText(context.getString(R.string.scan_log_full_scan_line1, item.scannedCount));
			viewHolder.line2View.setText(context.getString(R.string.scan_log_full_scan_line2, item.riskCount, item.attentionCount));
			viewHolder.line2View.setVisibility(View.VISIBLE);
		} else if (item.scanType == 12) {
			String str = context.getString(R.string.scan_log_quick_scan_title) + " "
					+ context.getString(R.string.scan_log_scan_title_completed);
			
			viewHolder.titleView.setText(str);
			viewHolder.line1View.setText(context.getString(R.string.scan_log_quick_scan_line1, item.scannedCount));
			viewHolder.line2View.setText(context.getString(R.string.scan_log_quick_scan_line2, item.riskCount, item.attentionCount));
			viewHolder.line2View.setVisibility(View.VISIBLE);
		} else if (item.scanType == 102) {
			String str = context.getString(R.string.scan_log_quick_scan_title) + " "
					+ context.getString(R.string.scan_log_scan_title_cancelled);
			
			viewHolder.titleView.setText(str);
			viewHolder.line1View.setText(context.getString(R.string.scan_log_quick_scan_line1, item.scannedCount));
			viewHolder.line2View.setText(context.getString(R.string.scan_log_quick_scan_line2, item.riskCount, item.attentionCount));
			viewHolder.line2View.setVisibility(View.VISIBLE);
		} else if (item.scanType == 14 || item.scanType == 104) {
			viewHolder.titleView.setText(context.getString(R.string.title_cloud_scan) + " " + context.getString(
					item.scanType == 14 ? R.string.scan_log_scan_title_completed : R.string.scan_log_scan_title_cancelled));
			viewHolder.line1View.setText(context.getString(R.string.scan_log_full_scan_line1, item.scannedCount));
			viewHolder.line2View.setText(context.getString(R.string.scan_log_full_scan_line2, item.riskCount, item.attentionCount));
			viewHolder.line2View.setVisibility(View.VISIBLE);
		} else if (item.scanType == 13) {
			// A label that is an APK or DEX file is shown as is under the real-time scan title;
			// any other label goes into the single-scan description.
			if (ScanTargets.isApkOrDexFile(item.label)) {
				viewHolder.titleView.setText(context.getString(R.string.title_rtp_scan_file));
				viewHolder.line1View.setText(item.label);
			} else {
				viewHolder.titleView.setText(context.getString(R.string.scan_log_single_scan_title));
				viewHolder.line1View.setText(context.getString(R.string.scan_log_single_scan_line1, item.label));
			}
			
			// Types without a second line clear and hide it; the scan-summary branches make it
			// visible again, since recycled rows may arrive with it hidden.
			viewHolder.line2View.setText("");
			viewHolder.line2View.setVisibility(View.GONE);
		} else if (item.scanType == 15) {
			viewHolder.titleView.setText(context.getString(R.string.scan_log_secure_wifi));
			// The label is appended straight after the description text with no separator.
			viewHolder.line1View.setText(context.getString(R.string.scan_log_secure_wifi_desc) + item.label);
			viewHolder.line2View.setText("");
			viewHolder.line2View.setVisibility(View.GONE);
		} else if (item.scanType == 17) {
			viewHolder.titleView.setText(context.getString(R.string.scan_log_secure_browsing));
			viewHolder.line1View.setText(context.getString(R.string.scan_log_secure_browsing_desc, item.label));
			viewHolder.line2View.setText("");
			viewHolder.line2View.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static final class ScanLogViewHolder extends BaseViewHolder {
		TextViewCustom titleView;
		TextViewCustom line1View;
		TextViewCustom line2View;
		TextViewCustom dateView;
		ImageViewCustom removeButton;
	}

	/**
	 * Holds the position and row view from the bind in which it was created.
	 */
	private final class RemoveClickListener implements OnClickListener {

		private int position;
		private View itemView;
		
		public RemoveClickListener(int position, View itemView) {
			this.position = position;
			this.itemView = itemView;
		}
		
		@Override
		public final void onClick(View view) {
			// position is the index at bind time; the record is read from the list again when
			// clicked.
			int id = ((ScanRecord) getItemAt(position)).id;
			// Deletes by record id, not by position.
			ActivityLog.deleteScanLog(context, id);
			
			// The category is the class name and "LIST_ITEM_CLICK" joined by
			// TextFormatter.joinWithDash, the action is "DELETE_ITEM", the label is the class name
			// plus the record label, and the value is 0.
			AnalyticsHelper.sendEvent(TextFormatter.joinWithDash(logTag, "LIST_ITEM_CLICK"),
					"DELETE_ITEM",
					logTag + ": " + ((ScanRecord) getItemAt(position)).label, 0L);
			
			// The database row goes at once, but the list item goes only when the 200 ms animation
			// ends; the toast shows immediately.
			animateRemove(itemView, (ScanLogViewHolder) itemView.getTag(), position);
			Toast.makeText(context, R.string.removed_one_row, Toast.LENGTH_SHORT).show();
		}
	}
}
