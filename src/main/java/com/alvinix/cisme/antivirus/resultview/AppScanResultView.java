/*
 * Builds the list row for one scanned app or SD-card file. It inflates the app result layout, tags
 * the root with the item, and fills in the name, classification, up to three description lines,
 * header text, action buttons, color band and app icon. Header text and button setup depend on the
 * item's source type, while the header icon and band color depend on its scan status. The
 * description lines come from a string array looked up by the item's description key, and the
 * click listeners come from the base class.
 */
package com.alvinix.cisme.antivirus.resultview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.resources.ArrayResolver;
import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.listener.IgnoreClickListener;
import com.alvinix.cisme.antivirus.listener.UninstallClickListener;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AppPackageUtils;
import com.mobifone.antivirus.R;

/**
 * Class creates custom view for scan result item
 */
public final class AppScanResultView extends BaseScanResultView {

    protected AppScanResultView(Context context,
                                ScannableItemInfo item,
                                FixItemClickListener itemClickListener,
                                UninstallClickListener uninstallClickListener,
                                IgnoreClickListener ignoreClickListener) {
        super(context, item, itemClickListener, uninstallClickListener, ignoreClickListener);
    }

    @Override
    public final View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent so the caller attaches it; the root is tagged with the item
        // it shows.
        View view = inflater.inflate(R.layout.scan_result_app_view, null);
        view.setTag(item);

        TextViewCustom textViewTitle = (TextViewCustom) view.findViewById(R.id.textViewCustomTitle);
        ImageView imageViewTitle = (ImageView) view.findViewById(R.id.imageViewTitleIcon);
        TextViewCustom textViewPkgName = (TextViewCustom) view.findViewById(R.id.textViewAppName);
        ImageView imageViewAppIcon = (ImageView) view.findViewById(R.id.imageViewAppIcon);

        TextViewCustom textViewButtonUninstall = (TextViewCustom) view.findViewById(R.id.textViewUninstall);
        TextViewCustom textViewIgnore = (TextViewCustom) view.findViewById(R.id.textViewIgnore);

        TextViewCustom textViewTypeName = (TextViewCustom) view.findViewById(R.id.textViewTypeName);
        View linearLayout = view.findViewById(R.id.LinerLayoutColorArea);


        textViewPkgName.setText(item.packageName);

        StringBuilder builder = new StringBuilder();
        // Wraps the description key in brackets before formatting, e.g. a description of "Trojan"
        // becomes "[Trojan]" inserted into the classification_type string.
        builder.append("[").append(item.description).append("]");
        textViewTypeName.setText(String.format(context.getResources().getString(R.string.classification_type), builder.toString()));


        TextViewCustom[] views = new TextViewCustom[] {
                (TextViewCustom) view.findViewById(R.id.textViewDesc1),
                (TextViewCustom) view.findViewById(R.id.textViewDesc2),
                (TextViewCustom) view.findViewById(R.id.textViewDesc3)
        };

        bindDescriptions(views);

        String headerTitle = "";
        // APP rows keep the Ignore button and label the action Uninstall; SDCARD_FILE rows hide
        // Ignore and label it Remove. Any other source type leaves the header empty and the
        // buttons as inflated. For both handled types, any status other than NEEDS_ATTENTION picks
        // the risk header.
        switch (item.sourceType) {
            case APP:
                headerTitle = item.status.equals(ScanStatus.NEEDS_ATTENTION) ? context.getResources().getString(R.string.needs_attention_scan_result) : context.getResources().getString(R.string.risk_scan_result);
                textViewIgnore.setVisibility(View.VISIBLE);
                textViewButtonUninstall.setText(context.getResources().getString(R.string.uninstall));
                break;
            case SDCARD_FILE:
                headerTitle = item.status.equals(ScanStatus.NEEDS_ATTENTION) ? context.getResources().getString(R.string.needs_attention_scan_result_sd) : context.getResources().getString(R.string.risk_scan_result_sd);
                textViewIgnore.setVisibility(View.GONE);
                textViewButtonUninstall.setText(context.getResources().getString(R.string.remove));
                break;
            default:
        }

        textViewTitle.setText(headerTitle);


        // Listeners are attached only when supplied, so a null listener leaves that button without
        // a click handler.
        if (uninstallListener != null) {
            textViewButtonUninstall.setOnClickListener(uninstallListener);
        }

        if (ignoreListener != null) {
            textViewIgnore.setOnClickListener(ignoreListener);
        }


        // Only NEEDS_ATTENTION and RISK set the title icon and band color; other statuses keep the
        // layout defaults.
        switch (item.status) {
            case NEEDS_ATTENTION:
                imageViewTitle.setImageResource(R.drawable.update_icon);
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.risky_primary));

                break;
            case RISK:
                imageViewTitle.setImageResource(R.drawable.risk_scan_resut);
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.dangerous_primary));
                break;
        }

        // The icon is looked up from the item's label; when no drawable comes back, the image view
        // is still made visible with whatever image the layout set.
        Drawable drawable = AppPackageUtils.getAppIcon(context, item.label);

        imageViewAppIcon.setVisibility(View.VISIBLE);
        if (drawable != null) {
            imageViewAppIcon.setImageDrawable(drawable);
        }

        return view;
    }

    /**
     * Shows one text view per description entry, up to three: for an array of two strings, views 0
     * and 1 get text and become visible while view 2 is hidden. A null array leaves all three
     * views as inflated. The array passed in must hold at least three views.
     */
    private void bindDescriptions(TextViewCustom[] textViews) {
        String[] description = ArrayResolver.getInstance(context).getStringArray(item.description);

        int maxCount = 3;

        if (description != null) {
            for (int i = 0; i < maxCount; i++) {
                if (description.length>i) {
                    textViews[i].setText(description[i]);
                    textViews[i].setVisibility(View.VISIBLE);
                } else {
                    textViews[i].setVisibility(View.GONE);
                }
            }
        }
    }
}
