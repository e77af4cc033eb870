/*
 * Lets the user pick contacts from the phone book and block them all at once. onCreate loads
 * contacts on a background task behind a progress dialog, then hands them to PhoneContactAdapter
 * together with the contacts list. The activity never fills that list itself; its size and items
 * are read back as the selected contacts. The adapter calls onSelectionChanged so the footer shows
 * the count. The footer click turns the selection into block list entries, inserts them on a
 * second background task and then closes the screen.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.adapter.PhoneContactAdapter;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.model.PhoneContact;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.uilib.widget.IndexableListView;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.ContactUtil;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactListActivity extends BaseActivity implements PhoneContactAdapter.OnSelectionChangedListener {
	private LayoutInflater inflater;
	private ButtonView footerButton;
	private PhoneContactAdapter adapter;
	/**
	 * Shared with the adapter; every item is cast to PhoneContact in createBlockListEntries, so
	 * anything else placed here would fail that cast.
	 */
	private List contacts;
	private final String className = ContactListActivity.class.getSimpleName();
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_list);
		contacts = new ArrayList<Object>();
		final IndexableListView listView = (IndexableListView) findViewById(R.id.listViewOfContacts);
		listView.setFastScrollEnabled(true);

		this.inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		new AsyncTask<Void, Void, List<PhoneContact>>() {
			@Override
			protected List<PhoneContact> doInBackground(Void... params) {
				return ContactUtil.getContactList(context);
			}

			@Override
			protected void onPostExecute(List<PhoneContact> result) {
				adapter = new PhoneContactAdapter(ContactListActivity.this, inflater,
						context.getResources().getString(R.string.alphabet), result, contacts);
				listView.setAdapter(adapter);
				// onPreExecute runs on the main thread before loading starts, so the dialog
				// normally exists here and is closed once the list has its adapter.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			}

			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog cannot be cancelled, so the user waits until the contacts are loaded.
				progressDialog = ProgressDialog.show(context, null,
						context.getResources().getString(R.string.loading_contacts), false, false);
			}

		}.execute(new Void[0]);

		footerButton = (ButtonView) findViewById(R.id.footerButton);
		// An empty count argument gives the plain label; onSelectionChanged swaps in "(n)" later.
		footerButton.setText(getResources().getString(R.string.block_call_from_contact_list_button, ""));
		footerButton.setBackgroundResource(R.drawable.button_bg_blue);
		footerButton.setOnClickListener(clickListener);
	}

	// Builds one block list entry for each selected contact.
	private List createBlockListEntries() {
		// Each entry holds the normalized number as message, the display name as details, the
		// current time and a count of 1; an empty selection gives an empty list.
		final List entries = new ArrayList();

		for (ListItem item : (List<ListItem>) contacts) {
			PhoneContact phoneContact = (PhoneContact) item;
			LogEntryItem logEntryItem = new LogEntryItem();

			logEntryItem.message = phoneContact.getNormalizedNumber();
			logEntryItem.details = phoneContact.getDisplayName();
			logEntryItem.timestamp = new Date().getTime();
			logEntryItem.count = 1;
			entries.add(logEntryItem);
		}
		return entries;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public final void onClick(View v) {
			// The list is built here only to test for an empty selection and is built again in the
			// background task, so the stored timestamps come from the second build.
			if (createBlockListEntries().size() == 0) {
				Toast.makeText(context,
						getResources().getString(R.string.call_blocking_no_numbers_added_to_blocked_list),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				AnalyticsHelper.sendEvent(
						TextFormatter.joinWithDash(className, "CALL_BLOCKING"),
						"PHONEBOOK_BUTTON", "", 0L);
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected final Boolean doInBackground(Void[] params) {
						return Boolean.valueOf(BlockListHelper.addBlockedItems(context, createBlockListEntries()));
					}

					@Override
					protected final void onPostExecute(Boolean isOperationSuccess) {
						super.onPostExecute(isOperationSuccess);
						if (isOperationSuccess) {
							// A selection of two or more contacts gets the plural message; a
							// single contact gets the singular one.
							if (contacts.size() > 1) {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.call_blocking_numbers_added_to_blocked_list),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.call_blocking_number_added_to_blocked_list),
										Toast.LENGTH_SHORT).show();
							}
						}
						// Closes the screen whether or not the insert succeeded.
						finish();
					}
				}.execute(new Void[0]);
			}
		}

	};

	@Override
	public void updateToolbarToolsOnResume() {
		setToolbarBgcolors(R.color.safe_primary, R.color.safe_primary_dark);

	}

	@Override
	public void onToolbarItemClicked(View v) {

	}

	@Override
	public final void onSelectionChanged() {
		// With three contacts selected the button text is formatted with "(3)"; with none it is
		// formatted with an empty string.
		if (contacts.size() == 0) {
			footerButton.setText(getResources().getString(R.string.block_call_from_contact_list_button, ""));
		} else {
			footerButton.setText(getResources().getString(R.string.block_call_from_contact_list_button,
					"(" + contacts.size() + ")"));
		}
	}
}
