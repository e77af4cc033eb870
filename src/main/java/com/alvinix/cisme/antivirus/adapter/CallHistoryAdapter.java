/*
 * Binds call log entries, held as FileItem objects, into list rows that show the caller name,
 * number, call-type icon, time and a block switch. Each getView fills the row at once, then starts
 * an AsyncTask that looks the number up with BlockListHelper and sets the switch and possibly a
 * blocked icon on the main thread. Flipping the switch by hand adds the number to or removes it
 * from the block list and refreshes the shield state. A touch flag in the view holder makes the
 * switch listener ignore changes made by code. Rows with an empty path show as private numbers
 * with no switch.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.FileItem;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.ShieldStateRefresher;
import com.alvinix.cisme.antivirus.uilib.list.BaseViewHolder;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.NumberFormatter;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;
import com.mobifone.antivirus.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallHistoryAdapter extends CollapsingListAdapter {

	private final String logTag = CallHistoryAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;

	public CallHistoryAdapter(LayoutInflater inflater,
			Context context, List list) {
		this.inflater = inflater;
		this.context = context;
		this.items = list;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// path is read as the phone number, hash as the displayed name, size as the call time in
		// epoch milliseconds and type as a CallLog.Calls type.
		final FileItem item = (FileItem) getItem(position);
		final CallHistoryViewHolder viewHolder;
		
		// A holder flagged removed belongs to a view that animateRemove collapsed and hid, so a
		// fresh view is inflated instead of reusing it.
		if (convertView == null || ((CallHistoryViewHolder) convertView.getTag()).removed) {
			convertView = inflater.inflate(R.layout.call_history_list_item, parent, false);

			viewHolder = new CallHistoryViewHolder();
			
			viewHolder.avatarView = (ImageViewCustom) convertView.findViewById(R.id.imageViewCallHistoryAvatar);
			viewHolder.nameView = (TextViewCustom) convertView.findViewById(R.id.textViewCallHistoryContactName);
			viewHolder.numberView = (TextViewCustom) convertView.findViewById(R.id.textViewCallHistoryContactNumber);
			viewHolder.blockSwitch = (SwitchCompat) convertView.findViewById(R.id.switchCallHistoryBlockNumber);
			viewHolder.callTypeIcon = (ImageViewCustom) convertView.findViewById(R.id.imageViewCallHistoryCallType);
			viewHolder.dateView = (TextViewCustom) convertView.findViewById(R.id.textViewCallHistoryCallDate);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CallHistoryViewHolder) convertView.getTag();
		}

		if (item != null) {
			// An empty path marks a private number: only the private-number label and type icon
			// are shown, and the switch is hidden because there is no number to block.
			if (TextUtils.isEmpty(item.path)) {
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.numberView.setVisibility(View.GONE);
				viewHolder.blockSwitch.setVisibility(View.GONE);
				
				viewHolder.nameView.setText(context.getResources().getString(R.string.private_number));
				viewHolder.callTypeIcon.setVisibility(View.VISIBLE);
				
				
				
				// The blocked icon wins when private-number blocking is on and was turned on
				// before this call; e.g. a stored time of 1000 and a call at 2000 give the blocked
				// icon. With no stored time the default is now, which is later than any past call,
				// so the call-type icon is used.
				if (AppPreferences.getInstance(context).isPrivateNumbersBlocked()
						&& AppPreferences.getInstance(context).sharedPreferences.getLong("private_numbers_blocked_time", new Date().getTime()) < item.size) {
					viewHolder.callTypeIcon.setImageResource(R.drawable.blocked_call_icon);
				} else if (item.type == Calls.INCOMING_TYPE) {
					viewHolder.callTypeIcon.setImageResource(R.drawable.incoming_call_icon);
				} else if (item.type == Calls.OUTGOING_TYPE)  {
					viewHolder.callTypeIcon.setImageResource(R.drawable.outgoing_call_icon);
				} else if (item.type == Calls.MISSED_TYPE) {
					viewHolder.callTypeIcon.setImageResource(R.drawable.missing_call_icon);
				} else if (item.type == Calls.REJECTED_TYPE) {
					// Rejected calls share the missed-call icon.
					viewHolder.callTypeIcon.setImageResource(R.drawable.missing_call_icon);	
				}
			} else {
				// A null hash hides the name line, leaving only the number.
				if (item.hash != null) {
					viewHolder.nameView.setVisibility(View.VISIBLE);
					viewHolder.nameView.setText(item.hash);
				} else {
					viewHolder.nameView.setVisibility(View.GONE);
				}
				
				viewHolder.callTypeIcon.setVisibility(View.VISIBLE);
				viewHolder.blockSwitch.setVisibility(View.VISIBLE);
				viewHolder.numberView.setVisibility(View.VISIBLE);
				
				viewHolder.numberView.setText(item.path);
				
				if (item.type == Calls.INCOMING_TYPE) {
					viewHolder.callTypeIcon.setImageResource(R.drawable.incoming_call_icon);
				} else if (item.type == Calls.OUTGOING_TYPE)  {
					viewHolder.callTypeIcon.setImageResource(R.drawable.outgoing_call_icon);
				} else if (item.type == Calls.MISSED_TYPE) {
					viewHolder.callTypeIcon.setImageResource(R.drawable.missing_call_icon);
				} else if (item.type == Calls.REJECTED_TYPE) {
					viewHolder.callTypeIcon.setImageResource(R.drawable.missing_call_icon);	
				}
			}
			
			// The block state is looked up off the main thread; the result is applied only if
			// the holder still shows this item, as a recycled view may show another row by then.
			viewHolder.item = item;
			new AsyncTask() {

				@Override
				protected final Object doInBackground(Object[] params) {
					// Whitespace is stripped only for the lookup; the path itself is kept for
					// display and for the switch actions.
					return BlockListHelper.getBlockedNumber(context, PhoneNumberMatcher.stripWhitespace(item.path));
				}

				@Override
				protected final void onPostExecute(Object result) {
					LogEntryItem log = (LogEntryItem) result;
					super.onPostExecute(log);
					if (viewHolder.item != item) return;
					
					// A result with count 1 counts as blocked, matching the 1 passed when the
					// switch adds or removes a number. The blocked icon replaces the type icon
					// only if the number was blocked before the call: blocked at 5000 and called
					// at 8000 shows it, while a call at 3000 keeps its type icon.
					if (log != null && log.count == 1) {
						if (log.timestamp < item.size) {
							viewHolder.callTypeIcon.setImageResource(R.drawable.blocked_call_icon);
						}
						
						viewHolder.blockSwitch.setChecked(true);
					} else {
						viewHolder.blockSwitch.setChecked(false);
					}
				}

			}.execute(new Void[0]);
			
			// size is read as epoch milliseconds.
			viewHolder.dateView.setText(formatDate(new Date(item.size), context));
			
			// Returning false lets the switch still take the touch and toggle; the flag only marks
			// the next check change as the user's.
			viewHolder.blockSwitch.setOnTouchListener(new OnTouchListener() {
				@Override
				public final boolean onTouch(View view, MotionEvent event) {
					viewHolder.switchTouched = true;
					return false;
				}
			});
			
			viewHolder.blockSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public final void onCheckedChanged(CompoundButton view, boolean checked) {
					// The flag is cleared at once, so only the change caused by this touch writes
					// to the block list.
					if (viewHolder.switchTouched) {
						viewHolder.switchTouched = false;
						
						if (checked) {
							// The current time becomes the block timestamp that the lookup later
							// compares with call times to choose the blocked icon.
							BlockListHelper.addBlockedItem(context, item.path, item.hash, new Date().getTime(), 1);
							Toast.makeText(context, context.getResources().getString(R.string.call_blocking_number_added_to_blocked_list), Toast.LENGTH_SHORT).show();
						} else {
							BlockListHelper.removeBlockedItem(context, item.path, 1);
							Toast.makeText(context, context.getResources().getString(R.string.call_blocking_number_removed_from_blocked_list), Toast.LENGTH_SHORT).show();
						}
						
						ShieldStateRefresher.refresh();
					}
				}
				
			});
		}

		return convertView;
	}

	/**
	 * Returns null when date or context is null. A call made today (same year and day of year)
	 * gives "HH:mm". Any other day gives "dd.MM HH:mm", with the zero-based Calendar month raised
	 * by one, so 5 March at 9:07 becomes "05.03 09:07".
	 */
	private String formatDate(Date date, Context context) {
		if (date == null) {
			return null;
		} else if (context == null) {
			return null;
		} else {
			Calendar today = Calendar.getInstance();
			Calendar dateCal = Calendar.getInstance();

			dateCal.setTime(date);

			if ((today.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR))
					&& (today.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR))) {
				return NumberFormatter.padTwoDigits(dateCal.get(Calendar.HOUR_OF_DAY)) + ":"
						+ NumberFormatter.padTwoDigits(dateCal.get(Calendar.MINUTE));
			} else {
				return NumberFormatter.padTwoDigits(dateCal.get(Calendar.DAY_OF_MONTH)) + "."
						+ NumberFormatter.padTwoDigits(dateCal.get(Calendar.MONTH) + 1) + " "
						+ NumberFormatter.padTwoDigits(dateCal.get(Calendar.HOUR_OF_DAY)) + ":"
						+ NumberFormatter.padTwoDigits(dateCal.get(Calendar.MINUTE));
			}
		}
	}
	
	/**
	 * item records which entry the holder last bound, for the stale-result check in the lookup
	 * task; switchTouched is set by the touch listener and cleared by the change listener.
	 */
	static final class CallHistoryViewHolder extends BaseViewHolder {
		ImageViewCustom avatarView;
        TextViewCustom nameView;
        TextViewCustom numberView;
        SwitchCompat blockSwitch;
        ImageViewCustom callTypeIcon;
        TextViewCustom dateView;
        FileItem item;
		
		public boolean switchTouched = false;
	}
}
