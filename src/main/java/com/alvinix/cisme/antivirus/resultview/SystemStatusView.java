/*
 * Builds the row for a system status item of type RTP, UPDATE, NEED_SCAN or SECURE_BROWSING. The
 * scan type selects a background color, a title icon and a large image, while packageName and hash
 * are shown as the title and summary text. Only the item click listener is used, and it is set on
 * the whole row rather than on a button.
 */
package com.alvinix.cisme.antivirus.resultview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.listener.IgnoreClickListener;
import com.alvinix.cisme.antivirus.listener.UninstallClickListener;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.mobifone.antivirus.R;

/**
 * Class creates custom view for system status items like
 * RTP, UPDATE, NEED_SCAN etc
 */
public final class SystemStatusView extends BaseScanResultView {

    protected SystemStatusView(Context context,
                               ScannableItemInfo item,
                               FixItemClickListener itemClickListener,
                               UninstallClickListener uninstallClickListener,
                               IgnoreClickListener ignoreClickListener) {
        super(context, item, itemClickListener, uninstallClickListener, ignoreClickListener);
    }

    @Override
    public final View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.scan_result_system_status_view, null);

        view.setTag(item);

        // Each case sets all three ids together, e.g. UPDATE pairs the risky_primary color with
        // the update icon and image, the same color app rows use for NEEDS_ATTENTION.
        int backgroundColorResourceId = 0;
        int iconResourceId = 0;
        int logoImageResourceId = 0;
        switch (item.scanType) {
            case RTP:
                backgroundColorResourceId = R.color.intro2_bg_dark;
                iconResourceId = R.drawable.rtp_icon;
                logoImageResourceId = R.drawable.rtp_list_image;
                break;
            case UPDATE:
                backgroundColorResourceId = R.color.risky_primary;
                iconResourceId = R.drawable.update_icon;
                logoImageResourceId = R.drawable.update_list_image;
                break;
            case NEED_SCAN:
                backgroundColorResourceId = R.color.intro6_bg;
                iconResourceId = R.drawable.scan_icon;
                logoImageResourceId = R.drawable.scan_list_image;
                break;
            case SECURE_BROWSING:
                backgroundColorResourceId = R.color.secure_browsing_item;
                iconResourceId = R.drawable.secure_browsing;
                logoImageResourceId = R.drawable.secure_browsing_logo;
                break;
        }

        TextViewCustom textViewAppName = (TextViewCustom) view.findViewById(R.id.textViewAppName);
        TextViewCustom textViewSummary = (TextViewCustom) view.findViewById(R.id.textViewSummary);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewAppIcon);
        ImageView icon = (ImageView) view.findViewById(R.id.imageViewTitleIcon);
        View layout = view.findViewById(R.id.layoutContent);
        // The status text is read from packageName and hash, the same fields ScannedAppContentView
        // shows.
        textViewAppName.setText(item.packageName);
        textViewSummary.setText(item.hash);
        imageView.setImageResource(logoImageResourceId);
        icon.setImageResource(iconResourceId);
        // The chosen color is resolved through getResources().getColor and applied to
        // layoutContent rather than to the root view.
        layout.setBackgroundColor(context.getResources().getColor(backgroundColorResourceId));

        // Only the row as a whole is clickable; the uninstall and ignore listeners are not used
        // here.
        if (itemClickListener != null) {
            view.setOnClickListener(itemClickListener);
        }

        return view;
    }
}
