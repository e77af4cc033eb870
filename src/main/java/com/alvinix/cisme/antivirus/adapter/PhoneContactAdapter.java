/*
 * Shows phone contacts with a checkbox each and keeps the chosen ones in a selectedItems list
 * passed in by the caller. The listener is called after each real addition or removal. The touch
 * flag in the holder lets only user taps change the selection; the setChecked that restores state
 * on each bind is ignored. The adapter also serves as a SectionIndexer whose sections are "#"
 * followed by the given letters, matched against the first character of each display name through
 * KoreanInitialMatcher.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SectionIndexer;

import com.alvinix.cisme.antivirus.model.PhoneContact;
import com.alvinix.cisme.antivirus.uilib.list.BaseViewHolder;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.KoreanInitialMatcher;
import com.mobifone.antivirus.R;

import java.util.List;

public class PhoneContactAdapter extends CollapsingListAdapter implements SectionIndexer {

	private final String logTag = PhoneContactAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private OnSelectionChangedListener listener;
	private List selectedItems;
	private String sectionLetters;
	
	public PhoneContactAdapter(OnSelectionChangedListener listener,
			LayoutInflater inflater, String letters, List list, List selectedItems) {
		this.listener = listener;
		this.inflater = inflater;
		this.items = list;
		this.selectedItems = selectedItems;
		// Section 0 is "#" and stands for names that start with a digit.
		sectionLetters = "#" + letters;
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
	public int getPositionForSection(int section) {
		// Scans the items for the first name whose first character matches section i, with "#"
		// matched against the digits 0 to 9. If none matches, it falls back to the previous
		// section, and returns 0 once below section 0. E.g. with sections "#ABC", asking for 2
		// ("B") when no name starts with B tries "A", then "#", then gives 0. Empty names never
		// match.
		for (int i = section; ; i--) {
			if (i < 0)
				return 0;
			int j = 0;
			while (j < getCount()) {
				PhoneContact phoneContact = (PhoneContact) getItem(j);
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						if (TextUtils.isEmpty(phoneContact.getDisplayName()))
							continue;
						if (!KoreanInitialMatcher.matchInitials(
								String.valueOf(phoneContact.getDisplayName().charAt(0)),
								String.valueOf(k)))
							continue;
						return j;
					}					
				} else if ( (!TextUtils.isEmpty(phoneContact.getDisplayName()))
						&& (KoreanInitialMatcher.matchInitials(
								String.valueOf(phoneContact.getDisplayName().charAt(0)),
								String.valueOf(sectionLetters.charAt(i)))) )
					return j;
				j++;
			}
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Builds one single-character string per section letter, "#" first.
		String[] arrayOfString = new String[sectionLetters.length()];
		for (int i = 0;; i++) {
			if (i >= sectionLetters.length())
				return arrayOfString;
			arrayOfString[i] = String.valueOf(sectionLetters.charAt(i));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhoneContact phoneContact = (PhoneContact) getItem(position);
		final ContactViewHolder viewHolder;
		
		if (convertView == null
				|| ((ContactViewHolder) convertView.getTag()).removed) {
			convertView = inflater.inflate(R.layout.phone_contact_list_item, parent, false);
			
			viewHolder = new ContactViewHolder();
			
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkboxOfContacts);
			viewHolder.nameView = (TextViewCustom) convertView.findViewById(R.id.textViewContactName);
			viewHolder.numberView = (TextViewCustom) convertView.findViewById(R.id.textViewContactNumber);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}
		
		if (phoneContact != null) {
			if (TextUtils.isEmpty(phoneContact.getDisplayName())) {
				viewHolder.nameView.setVisibility(View.GONE);
			} else {
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.nameView.setText(phoneContact.getDisplayName());
			}
			
			viewHolder.numberView.setText(phoneContact.getNormalizedNumber());
			
			// Returning false lets the checkbox still handle the touch itself.
			viewHolder.checkBox.setOnTouchListener(new OnTouchListener() {
				@Override
				public final boolean onTouch(View view, MotionEvent event) {
					viewHolder.touched = true;
					return false;
				}
			});
			
			viewHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
					if (viewHolder.touched) {
						viewHolder.touched = false;
						
						if (isChecked) {
							// The contains checks keep the list free of duplicates and skip the
							// listener when nothing changed.
							if (!selectedItems.contains(phoneContact)) {
								selectedItems.add(phoneContact);
								listener.onSelectionChanged();
							}
						} else {
							if (selectedItems.contains(phoneContact)) {
								selectedItems.remove(phoneContact);
								listener.onSelectionChanged();
							}
						}
					}
				}
			});
			
			// The checked state is restored from selectedItems on every bind because views are
			// recycled; touched is false here, so the new listener ignores this change.
			viewHolder.checkBox.setChecked(selectedItems.contains(phoneContact));
		}
		
		return convertView;
	}
	
	static final class ContactViewHolder extends BaseViewHolder {
		CheckBox checkBox;
		TextViewCustom nameView;
        TextViewCustom numberView;
		
		public boolean touched = false;
	}

	public interface OnSelectionChangedListener {

		void onSelectionChanged();
	}
}
