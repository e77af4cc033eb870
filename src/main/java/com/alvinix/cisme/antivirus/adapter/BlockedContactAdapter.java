/*
 * Feeds a RecyclerView of mixed call-blocking rows: blocked-number entries (LogEntryItem), a
 * setting switch (ToggleItem), section headers (CountedItem) and placeholders. Each row's layout
 * resource id doubles as its view type, so onCreateViewHolder inflates the type directly. One
 * holder class looks up every possible child view. Binding hands clicks to
 * BlockedContactClickListener and hands the switch to SettingTouchListener and
 * SettingCheckedListener, which share the holder's touched flag.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvinix.cisme.antivirus.model.CountedItem;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.model.PlaceholderItem;
import com.alvinix.cisme.antivirus.model.ToggleItem;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.mobifone.antivirus.R;

import java.util.List;

public class BlockedContactAdapter extends RecyclerView.Adapter {
	Context context;
	List items;

	private final String TAG = BlockedContactAdapter.class.getSimpleName();

	public BlockedContactAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	private ListItem getItem(int position) {
		return (ListItem) items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The value returned is a layout resource id, not a small index, and onCreateViewHolder
		// relies on this to inflate it.
		int layout;

		if (items.get(position) instanceof LogEntryItem) {
			layout = R.layout.blocked_contact_list_item;
		} else if (items.get(position) instanceof ToggleItem) {
			layout = R.layout.blocked_contact_list_setting_item;
		} else if (items.get(position) instanceof CountedItem) {
			layout = R.layout.blocked_contact_list_section_item;
		} else if (items.get(position) instanceof PlaceholderItem) {
			// A placeholder followed by more rows uses the in-content empty layout, and a
			// placeholder at the end uses the empty-view layout. For example, with 3 items and a
			// placeholder at position 2, the test 3 > 3 is false, so the empty-view layout is
			// chosen.
			if (items.size() > position + 1) {
				layout = R.layout.blocked_contact_list_empty_content_item;
			} else {
				layout = R.layout.blocked_contact_list_empty_view_item;
			}
		} else {
			return super.getItemViewType(position);
		}
		return layout;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// This cast holds because onCreateViewHolder only ever builds a BlockedContactViewHolder.
		BlockedContactViewHolder vh = (BlockedContactViewHolder) holder;

		if (getItem(position) == null)
			return;

		if (getItem(position) instanceof LogEntryItem) {
			final LogEntryItem item = (LogEntryItem) getItem(position);

			// Rows without details hide the name line and show only the number.
			if (item.details != null) {
				vh.contactNameView.setVisibility(View.VISIBLE);
				vh.contactNameView.setText(item.details);
			} else {
				vh.contactNameView.setVisibility(View.GONE);
			}

			vh.contactNumberView.setText(item.message);
			// The stored message is the key that the click listener removes from the block list.
			vh.removeContainer.setOnClickListener(new BlockedContactClickListener(this, item));

		} else if (getItem(position) instanceof ToggleItem) {
			final ToggleItem item = (ToggleItem) getItem(position);

			vh.settingTitleView.setText(item.name);

			if (item.value != null) {
				vh.settingSummaryView.setVisibility(View.VISIBLE);
				vh.settingSummaryView.setText(item.value);
			}

			// The checked state is set before the new listener is attached, so this bind does not
			// fire the new listener. A listener left over from an earlier bind ignores the change
			// unless the touched flag is set.
			vh.settingSwitch.setChecked(item.enabled);

			// A touch marks the holder, and the checked-change listener acts only on a marked
			// change, so programmatic setChecked calls are not saved as user choices.
			vh.settingSwitch.setOnTouchListener(new SettingTouchListener(this, vh));

			vh.settingSwitch.setOnCheckedChangeListener(new SettingCheckedListener(this, vh, item));

		} else if (getItem(position) instanceof CountedItem) {
			CountedItem item = (CountedItem) getItem(position);
			
			// show the empty text when no rows follow this section
			if (item.count == 1) {
				// For example, with 2 items and this section at position 1, the test 2 > 2 is
				// false, so the no-blocked-number text replaces the name.
				if (items.size() > position + 1) {
					vh.sectionTitleView.setText(item.name);
				} else {
					vh.sectionTitleView.setText(context.getString(R.string.no_blocked_number));
				}
			} else {
				vh.sectionTitleView.setText(item.name);
			}

		} else if (getItem(position) instanceof PlaceholderItem) {
			// placeholder rows need no binding
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new BlockedContactViewHolder(view);
	}

	/**
	 * One holder type serves every row layout. findViewById returns null for views a layout lacks,
	 * so binding uses only the fields of the row's own kind. touched is set by
	 * SettingTouchListener and cleared by SettingCheckedListener.
	 */
	static final class BlockedContactViewHolder extends RecyclerView.ViewHolder {

		// SWITCH
		boolean touched = false;
		
		private ImageViewCustom avatarView;
		TextViewCustom contactNameView;
		TextViewCustom contactNumberView;
		RelativeLayout removeContainer;
		
		TextViewCustom settingTitleView;
		TextViewCustom settingSummaryView;
		SwitchCompat settingSwitch;

		TextViewCustom sectionTitleView;

		/**
		 * ViewHolder
		 */
		public BlockedContactViewHolder(View v) {
			super(v);
			
			avatarView = (ImageViewCustom)v.findViewById(R.id.imageViewBlockedContactAvatar);
			
			contactNameView = (TextViewCustom)v.findViewById(R.id.textViewBlockedContactContactName);
			contactNumberView = (TextViewCustom)v.findViewById(R.id.textViewBlockedContactContactNumber);
			removeContainer = (RelativeLayout)v.findViewById(R.id.contactRemoveFromBlockList);

			settingTitleView = (TextViewCustom)v.findViewById(R.id.textViewSettingTitle);
			settingSummaryView = (TextViewCustom)v.findViewById(R.id.textViewSettingSummary);
			settingSwitch = (SwitchCompat)v.findViewById(R.id.setting_switch);

			sectionTitleView = (TextViewCustom)v.findViewById(R.id.textViewSettingSection);
		}
	}
}
