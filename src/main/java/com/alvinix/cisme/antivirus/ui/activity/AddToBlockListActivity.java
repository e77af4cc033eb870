/*
 * Lets the user type a phone number and an optional name and adds them to the block list. onCreate
 * wires the footer button to a listener that checks the number, logs an analytics event and
 * inserts the entry on a background task. The task's result only decides whether a confirmation
 * toast appears; the activity closes afterwards either way.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

import java.util.Date;

public class AddToBlockListActivity extends BaseActivity {

	/**
	 * Used as the first part of the analytics category, so the category is this empty prefix
	 * joined to "CALL_BLOCKING".
	 */
	private final String emptyValue = "";
	private final Context context = this;
	EditText phoneNumberInput;
	EditText nameInput;
	ButtonView addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_to_block_list);

		setToolbarBgcolors(R.color.safe_primary, R.color.safe_primary_dark);

		phoneNumberInput = ((EditText) findViewById(R.id.addBlockListPhoneNumber));
		nameInput = ((EditText) findViewById(R.id.addBlockListName));
		addButton = ((ButtonView) findViewById(R.id.footerButton));
		addButton.setText(getResources().getString(R.string.call_blocking_manual_adding_button_text));
		addButton.setBackgroundResource(R.drawable.button_bg_blue);
		addButton.setOnClickListener(addClickListener);
	}

	private View.OnClickListener addClickListener = new View.OnClickListener() {

		public final void onClick(View v) {
			// The input is trimmed before PhoneNumberMatcher.stripWhitespace runs, and the empty
			// check below tests the result of that call.
			final String phoneNumber = PhoneNumberMatcher.stripWhitespace(phoneNumberInput.getText().toString()
					.trim());
			final String name = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(
						context,
						getResources().getString(R.string.call_blocking_manual_adding_empty_phone_number_warning),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				AnalyticsHelper.sendEvent(TextFormatter.joinWithDash(emptyValue, "CALL_BLOCKING"), "ADD_NEW_NUMBER",
						"", 0L);
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected final Boolean doInBackground(Void[] params) {
						boolean inserted;
						// A blank name is stored as null rather than an empty string; each entry
						// gets the current time in milliseconds and a count of 1.
						if (TextUtils.isEmpty(name)) {
							inserted = BlockListHelper.addBlockedItem(context, phoneNumber, null, new Date().getTime(), 1);
						} else {
							inserted = BlockListHelper.addBlockedItem(context, phoneNumber, name, new Date().getTime(), 1);
						}
						return Boolean.valueOf(inserted);
					}

					@Override
					protected final void onPostExecute(Boolean isOperationSuccess) {
						super.onPostExecute(isOperationSuccess);
						if (isOperationSuccess) {
							Toast.makeText(
									context,
									getResources().getString(R.string.call_blocking_number_added_to_blocked_list),
									Toast.LENGTH_SHORT).show();
						}
						// finish runs whether or not the insert succeeded; only the toast depends
						// on the result, so a failed insert closes the screen silently.
						finish();
					}
				}.execute(new Void[0]);
			}
		}
	};

	@Override
	public void updateToolbarToolsOnResume() {
		
	}

	@Override
	public void onToolbarItemClicked(View v) {
		
	}
}
