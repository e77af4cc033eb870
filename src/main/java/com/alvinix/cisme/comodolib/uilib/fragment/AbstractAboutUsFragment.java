/*
 * Base for an about screen built from fragment_about_us. It inflates the layout, caches the
 * banner, button, footer and powered-by views in protected fields, and then hands off to the
 * subclass. onCreateView calls setResources and then setOnClickListener, so the subclass fills in
 * images and texts through the setters here and attaches handlers only after every view field is
 * assigned. The setters dereference the cached fields, which are null until onCreateView has run.
 */
package com.alvinix.cisme.comodolib.uilib.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.cisme.comodolib.R;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.fragment.BaseFragmentLib;
import com.alvinix.cisme.comodolib.util.PackageUtil;

public abstract class AbstractAboutUsFragment extends BaseFragmentLib {

    private static final String TAG = "AbstractAboutUsFragment";
    protected LinearLayout bannerContainer;
    protected ImageView bannerImage;
    protected TextView bannerVersion;
    protected Button buttonFb;
    protected Button buttonGPlus;
    protected Button buttonSupport;
    protected Button localizeButtton;
    protected TextView footerWebSite;
    protected TextView footerCopyright;
    protected LinearLayout poweredByLayout;
    protected TextView poweredByText;
    protected ImageView poweredByImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.fragment_about_us, container, false);

        bannerContainer = (LinearLayout) mainView.findViewById(R.id.about_banner);
        bannerImage = (ImageView) mainView.findViewById(R.id.banner_image);
        bannerVersion = (TextView) mainView.findViewById(R.id.banner_version);

        buttonFb = (Button) mainView.findViewById(R.id.fb_btn);
        buttonGPlus = (Button) mainView.findViewById(R.id.gplus_btn);
        buttonSupport = (Button) mainView.findViewById(R.id.support_btn);
        localizeButtton = (Button) mainView.findViewById(R.id.localize_txt);

        footerWebSite = (TextView) mainView.findViewById(R.id.footer_website);
        footerCopyright = (TextView) mainView.findViewById(R.id.footer_copyright);

        poweredByLayout = (LinearLayout) mainView.findViewById(R.id.powered_by_layout);
        poweredByText = (TextView) mainView.findViewById(R.id.powered_by_text);
        poweredByImage = (ImageView) mainView.findViewById(R.id.powered_by_image);

        // Both hooks run only after every lookup above, so a subclass can use any field; resources
        // are set before listeners are attached.
        setResources();
        setOnClickListener();

        return mainView;
    }

    public void setBannerBgColor(int bgRes) {
        bannerContainer.setBackgroundResource(bgRes);
    }
    public void setBannerImage(int imageRes) {
        bannerImage.setImageResource(imageRes);
    }

    public void setButtonFbImage(int imageRes) {
        // Only the top drawable slot is filled, which puts the icon above the button text; the 0
        // arguments clear the other three slots.
        buttonFb.setCompoundDrawablesWithIntrinsicBounds(0,imageRes,0,0);
    }
    protected void setButtonGPlusImage(int imageRes) {
        // The G+ button is made visible only here, so a subclass that never calls this keeps the
        // visibility the layout gives it.
        buttonGPlus.setVisibility(View.VISIBLE);
        buttonGPlus.setCompoundDrawablesWithIntrinsicBounds(0,imageRes,0,0);
    }
    public void setButtonSupportImage(int imageRes) {
        buttonSupport.setCompoundDrawablesWithIntrinsicBounds(0,imageRes,0,0);
    }
    protected void setLocalizationImage(int imageRes) {
        // Unlike the other buttons, this icon goes in the left slot, beside the text.
        localizeButtton.setCompoundDrawablesWithIntrinsicBounds(imageRes,0,0,0);
    }
    public void setVersiontText(String s) {
        bannerVersion.setText(s);
    }

    public void setFooterCopyrightText(String s) {
        footerCopyright.setText(s);
    }
    public void setFooterMailText(String s) {
        // The string is parsed as HTML, and LinkMovementMethod makes any links in it tappable, for
        // example an anchor with a mailto target.
        footerWebSite.setText(Html.fromHtml(s));
        footerWebSite.setMovementMethod(LinkMovementMethod.getInstance());
    }
    protected void setLocalizationText(String s) {
        localizeButtton.setText(s);
    }
    public void setPoweredByText(String s) {
        poweredByText.setText(s);
    }
    public void setPoweredByImage(int imageRes) {
        poweredByImage.setImageResource(imageRes);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Abstract methods
    ///////////////////////////////////////////////////////////////////////////

    protected abstract void setResources();
    protected abstract void setOnClickListener();

    /**
     * Not the abstract setOnClickListener above, which differs by its capital C. This attaches one
     * shared listener to eight views, so the listener has to tell them apart by the View it
     * receives. The banner container and powered-by views get no listener here.
     */
    public void setOnclickListener(View.OnClickListener listener) {
        bannerImage.setOnClickListener(listener);
        bannerVersion.setOnClickListener(listener);

        buttonFb.setOnClickListener(listener);
        buttonGPlus.setOnClickListener(listener);
        buttonSupport.setOnClickListener(listener);

        localizeButtton.setOnClickListener(listener);

        footerWebSite.setOnClickListener(listener);
        footerCopyright.setOnClickListener(listener);
    }

    /**
     * Shows the localization button and hides the powered-by row. The background is picked by
     * matching key against four PackageUtil package-name constants, and any other key keeps the
     * layout's background. key must be non-null, since equals is called on it.
     */
    protected void setLocalizationBtnBorderColor(String key) {
        localizeButtton.setVisibility(View.VISIBLE);
        poweredByLayout.setVisibility(View.GONE);
        if(key.equals(PackageUtil.PACKAGE_NAME_ANTITHEFT))
        {
            localizeButtton.setBackgroundResource(R.drawable.textview_rounded_bg_yellow);
        }
        else if(key.equals(PackageUtil.PACKAGE_NAME_ANTIVIRUS))
        {
            localizeButtton.setBackgroundResource(R.drawable.textview_rounded_bg_red);
        }
        else if(key.equals(PackageUtil.PACKAGE_NAME_APP_LOCK))
        {
            localizeButtton.setBackgroundResource(R.drawable.textview_rounded_bg_green);
        }
        else if(key.equals(PackageUtil.PACKAGE_NAME_BACKUP))
        {
            localizeButtton.setBackgroundResource(R.drawable.textview_rounded_bg_blue);
        }
    }

    /**
     * Does nothing on resume; the contents set during onCreateView stay as they are.
     */
    @Override
    public void updateUIOnResume() {
        // empty
    }

}
