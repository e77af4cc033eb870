/*
 * Asks the user whether to block a caller, in a translucent dialog shown over a black transparent
 * layout. showPopUp starts the activity with the number and name as extras. onCreate fills the
 * dialog and ties its dismissal to finish, so both buttons and back end the activity through the
 * dismiss listener.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.uilib.activity.BaseDialogActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.ContactUtil;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;
import com.mobifone.antivirus.R;

import java.util.Date;

public class CallBlockingPopUpActivity extends BaseDialogActivity {

	private String phoneNumber;
	private String contactName;
	private Context context = this;
	private Dialog dialog;

	public static void showPopUp(Context context, String phoneNumber, String displayName) {
		Intent intent = new Intent(context, CallBlockingPopUpActivity.class);

		intent.putExtra("phone_number", phoneNumber);
		intent.putExtra("contact_name", displayName);
		// NEW_TASK lets a non-activity context start the popup; CLEAR_TOP brings an existing
		// instance forward and clears activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_transparent_black);
		AnalyticsHelper.sendScreenView(context, "CallBlockingPopUp");
		this.phoneNumber = PhoneNumberMatcher.stripWhitespace(getIntent().getStringExtra("phone_number"));
		this.contactName = getIntent().getStringExtra("contact_name");

		// Theme_Translucent_NoTitleBar gives the dialog a see-through background and no title bar.
		this.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.dialog.setContentView(R.layout.call_blocking_dialog);

		TextViewCustom ignoreText = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomIgnore);
		ignoreText.setText(getResources().getString(R.string.call_blocking_popup_ignore_button));
		ignoreText.setOnClickListener(this.clickListener);

		TextViewCustom uninstallText = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomUninstall);
		uninstallText.setText(getResources().getString(R.string.call_blocking_popup_block_button));
		uninstallText.setOnClickListener(this.clickListener);

		final TextViewCustom numberOrNameTextView = (TextViewCustom) dialog
				.findViewById(R.id.TextViewBlockingNumberOrUserName);
		// A null contact name falls back to showing the number.
		if (contactName == null) {
			numberOrNameTextView.setText(phoneNumber);
		} else {
			numberOrNameTextView.setText(contactName);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		this.dialog.show();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			switch (v.getId()) {
			// The block case has no break: after saving the number with a name looked up through
			// ContactUtil, the current time and a count of 1, it falls through to the ignore case
			// and dismisses the dialog.
			case R.id.TextViewCustomUninstall:
				String contactName = ContactUtil.getContactName(context, phoneNumber);
				BlockListHelper.addBlockedItem(context, phoneNumber, contactName, new Date().getTime(), 1);

			case R.id.TextViewCustomIgnore:
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Dismissing instead of calling super lets the dismiss listener call finish, the same path
		// the buttons take.
		dialog.dismiss();
	}

}
