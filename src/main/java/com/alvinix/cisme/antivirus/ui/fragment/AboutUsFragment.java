/*
 * Supplies the app-specific content for an about screen whose layout and wiring live in the
 * abstract parent. setResources fills the banner, version text, button images and footer texts,
 * and setOnClickListener hands the parent one shared listener. That listener dispatches on the
 * clicked view's id, opening pages in a browser or a prefilled support mail. Both the version text
 * and the mail subject read the installed app version through PackageUtil, so they show the same
 * value.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.view.View;

import com.alvinix.cisme.comodolib.uilib.fragment.AbstractAboutUsFragment;
import com.alvinix.cisme.comodolib.util.PackageUtil;
import com.alvinix.cisme.comodolib.util.WebViewUtil;
import com.mobifone.antivirus.R;

/**
 * About us fragment class
 */
public final class AboutUsFragment extends AbstractAboutUsFragment {

    /**
     * One listener serves all four clickable views and switches on the view id; an id with no case
     * is ignored, so a new button needs its own case here as well as being registered through the
     * parent.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            switch (view.getId()) {
                case R.id.fb_btn:
                    WebViewUtil.openInBrowser(getActivity(), "https://www.facebook.com/example.antivirus.page/");
                    break;
                case R.id.support_btn:
                    // The subject is built as "[app name][version text] support text"; for
                    // example, an app name "X" and a version text "V" give "[X][V] " followed by
                    // the support string. The trailing true is passed through to WebViewUtil
                    // unchanged.
                    WebViewUtil.openInMailClient(getActivity(), getString(R.string.about_us_e_mail),
                            "[" + getString(com.alvinix.camlibrary.R.string.app_name) + "]"
                                    + "[" + getString(R.string.about_us_version,
                                    PackageUtil.getAppVersion(getActivity(), getActivity().getPackageManager()))
                                    + "] " + getString(R.string.support), true);
                    break;
                case R.id.gplus_btn:
                    WebViewUtil.openInBrowser(getActivity(),
                            "https://plus.google.com/u/0/communities/example-community");
                    break;

                case R.id.localize_txt:
                    WebViewUtil.openInBrowser(getActivity(),
                            "https://docs.google.com/forms/d/example-form-id/viewform");
                    break;
            }
        }
    };

    @Override
    protected final void setOnClickListener() {
        setOnclickListener(clickListener);
    }

    @Override
    protected final void setResources() {
        setBannerBgColor(R.color.dangerous_primary);
        setBannerImage(R.drawable.cms_logo);
        // The about_us_version format string receives the version that PackageUtil reads through
        // the activity's PackageManager, so getActivity() must be non-null when the parent calls
        // this.
        setVersiontText(getString(R.string.about_us_version, PackageUtil.getAppVersion(getActivity(),
                getActivity().getPackageManager())));
        setButtonFbImage(R.drawable.cms_like);
        setButtonSupportImage(R.drawable.cms_support);
        setFooterMailText(getString(R.string.about_us_website));
        setFooterCopyrightText(getString(R.string.about_us_copyright));
        setPoweredByText(getString(R.string.powered_by_comodo));
        setPoweredByImage(R.drawable.comodo_text);
    }

}
