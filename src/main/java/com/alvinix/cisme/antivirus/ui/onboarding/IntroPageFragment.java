/*
 * Renders one onboarding page from the layout id passed in its arguments. Only the backup page,
 * the last one in IntroActivity, gets extra wiring: a black start button and a license text with
 * tappable links. That button records the disclaimer as accepted and opens licence activation in a
 * fresh task.
 */
package com.alvinix.cisme.antivirus.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.ui.activity.LicenceActivationActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

public final class IntroPageFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The arguments must hold "fragment_type", so the fragment has to be created with
        // arguments, as IntroActivity does; without them this call fails.
        View view = layoutinflater.inflate(getArguments().getInt("fragment_type"), viewgroup, false);
        if (getArguments().getInt("fragment_type") == R.layout.page_backup) {
            ButtonView buttonview = (ButtonView) view.findViewById(R.id.buttonStart);
            buttonview.setTextColor(getResources().getColor(R.color.black));
            final TextView licenAgreeTv = (TextView) view.findViewById(R.id.license_agreement);
            licenAgreeTv.setText(Html.fromHtml(getString(R.string.license_agreement_info)));
            licenAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
            buttonview.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    AppPreferences.getInstance(getActivity()).editor.putBoolean("is_accepted_disclamer", true).commit();
                    Intent intent = new Intent(getActivity(), LicenceActivationActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the intro screens from the back
                    // stack, so back from licence activation does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
        return view;
    }
}
