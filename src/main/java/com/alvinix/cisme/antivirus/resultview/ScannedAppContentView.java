/*
 * Builds the row that reports scanned apps among the system status items, using ScannableItemInfo
 * fields as display text: packageName fills the title and hash fills the summary line. It attaches
 * none of the listeners passed to it, so the row has no click behaviour of its own.
 */
package com.alvinix.cisme.antivirus.resultview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.listener.IgnoreClickListener;
import com.alvinix.cisme.antivirus.listener.UninstallClickListener;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.mobifone.antivirus.R;

public final class ScannedAppContentView extends BaseScanResultView {

    protected ScannedAppContentView(Context context,
                                    ScannableItemInfo item,
                                    FixItemClickListener itemClickListener,
                                    UninstallClickListener uninstallClickListener,
                                    IgnoreClickListener ignoreClickListener) {
        super(context, item, itemClickListener, uninstallClickListener, ignoreClickListener);
    }


    @Override
    public final View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent for the caller to attach; the root is tagged with the item
        // so it travels with the row.
        View view = inflater.inflate(R.layout.scan_result_scanned_app_content, null);

        view.setTag(item);

        TextViewCustom textViewAppName = (TextViewCustom) view.findViewById(R.id.textViewAppName);
        TextViewCustom textViewSummary = (TextViewCustom) view.findViewById(R.id.textViewSummary);
        textViewAppName.setText(item.packageName);
        textViewSummary.setText(item.hash);

        return view;
    }
}
