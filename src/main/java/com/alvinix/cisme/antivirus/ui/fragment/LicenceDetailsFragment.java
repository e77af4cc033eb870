/*
 * Displays the user's licence key, start and expiry dates and account email, along with social and
 * website links and a buy-licence text with tappable HTML links. onCreateView binds the views,
 * then asks CamApiProvider for the licence info on the calling thread and fills each text,
 * blanking any whose source field is empty. Dates arrive as strings, are parsed by
 * DateUtil.convertDate and reformatted by DateFormatter.formatDate. updateUIOnResume recolours the
 * host toolbar, which requires the host to be a BaseToolbarLibActivity.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvinix.camlibrary.CamApiProvider;
import com.alvinix.camlibrary.UserLicence;
import com.alvinix.camlibrary.util.DateUtil;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.DateFormatter;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.cisme.comodolib.util.WebViewUtil;
import com.mobifone.antivirus.R;

import java.io.IOException;
import java.util.Date;

/**
 * Licence details fragment class
 */
public final class LicenceDetailsFragment extends BaseFragment {

    /**
     * Holds the last licence read in onCreateView; it stays null if the call returns null or
     * throws.
     */
    private UserLicence licence = null;
    private TextViewCustom licenceKeyText;
    private TextViewCustom licenceStartText;
    private TextViewCustom licenceExpiringText;
    private TextViewCustom licenceAccountText;
    private TextViewCustom buyLicenceText;
    private ImageViewCustom facebookButton;
    private ImageViewCustom googlePlusButton;
    private LinearLayout websiteLayout;
    private final String pageName = "LicencePage";

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_licence_details, container, false);
        licenceKeyText = (TextViewCustom) rootView.findViewById(R.id.tvLicenceKey);
        licenceStartText = (TextViewCustom) rootView.findViewById(R.id.tvLicenceStart);
        licenceExpiringText = (TextViewCustom) rootView.findViewById(R.id.tvLicenceExpiring);
        licenceAccountText = (TextViewCustom) rootView.findViewById(R.id.tvLicenceAccount);
        buyLicenceText = (TextViewCustom) rootView.findViewById(R.id.tvBuyLicence);
        // The buy_licence string is parsed as HTML so its anchors become link spans, and
        // LinkMovementMethod is what makes those spans respond to taps.
        buyLicenceText.setText(Html.fromHtml(getString(R.string.buy_licence)));
        buyLicenceText.setMovementMethod(LinkMovementMethod.getInstance());
        facebookButton = (ImageViewCustom) rootView.findViewById(R.id.ivComodoFacebook);
        facebookButton.setOnClickListener(clickListener);
        googlePlusButton = (ImageViewCustom) rootView.findViewById(R.id.ivComodoGooglePlus);
        googlePlusButton.setOnClickListener(clickListener);
        websiteLayout = (LinearLayout) rootView.findViewById(R.id.llComodoWebSite);
        websiteLayout.setOnClickListener(clickListener);

        try {
            // This call runs synchronously while the view is being created; a null result leaves
            // all four texts as the layout defines them.
            licence = CamApiProvider.getInstance().retrieveLicenceInfo();
            if (licence != null) {

                // Each of the four fields follows the same rule: TextUtils.isEmpty treats null and
                // "" alike, and either case sets an empty text.
                if (!TextUtils.isEmpty(licence.licenceKey)) {
                    licenceKeyText.setText(licence.licenceKey);
                } else {
                    licenceKeyText.setText("");
                }
                if (!TextUtils.isEmpty(licence.dateFrom)) {
                    // Both date fields go from string to Date through DateUtil.convertDate and
                    // then to display text through DateFormatter.formatDate; only the emptiness
                    // check guards the input.
                    Date startDate = DateUtil.convertDate(licence.dateFrom);
                    String startDateStr = DateFormatter.formatDate(startDate);
                    licenceStartText.setText(startDateStr);
                } else {
                    licenceStartText.setText("");
                }
                if (!TextUtils.isEmpty(licence.dateTo)) {
                    Date endDate = DateUtil.convertDate(licence.dateTo);
                    String endDateStr = DateFormatter.formatDate(endDate);
                    licenceExpiringText.setText(endDateStr);
                } else {
                    licenceExpiringText.setText("");
                }
                if (!TextUtils.isEmpty(licence.email)) {
                    licenceAccountText.setText(licence.email);
                } else {
                    licenceAccountText.setText("");
                }
            }
        } catch (IOException e) {
            // An IOException is only printed, and the view is still returned with whatever texts
            // were set before the failure.
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Matches by comparing the clicked view reference with the stored fields, so it recognises
     * only the views bound in the latest onCreateView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (v == facebookButton) {
                WebViewUtil.openInBrowser(getActivity(), "https://www.facebook.com/example.antivirus.page/");
            } else if (v == googlePlusButton) {
                WebViewUtil.openInBrowser(getActivity(),
                        "https://plus.google.com/u/0/communities/example-community");
            } else if (v == websiteLayout) {
                WebViewUtil.openInBrowser(getActivity(), "http://www.carrier.example/");
            }
        }
    };

    /**
     * The cast throws ClassCastException if the host activity is not a BaseToolbarLibActivity.
     */
    @Override
    public final void updateUIOnResume() {
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(R.color.primary_blue,
                R.color.primary_blue_dark);
    }
}
