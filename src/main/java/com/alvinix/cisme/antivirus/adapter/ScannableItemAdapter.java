/*
 * Turns each ScannableItemInfo into a row built by ScanResultViewFactory. It wires ignore, fix and
 * uninstall click listeners, each given the context, the shared handler and that item.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.resultview.ScanResultViewFactory;
import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.listener.IgnoreClickListener;
import com.alvinix.cisme.antivirus.listener.UninstallClickListener;

import java.util.List;

public final class ScannableItemAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List items;

    public ScannableItemAdapter(Context context, List items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    private ScannableItemInfo getItemAt(int position) {
        return (ScannableItemInfo) items.get(position);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call builds a new factory, three new listeners and a
        // new view.
        ScannableItemInfo scannableItemInfo = getItemAt(position);
        ScanResultViewFactory scanResultViewFactory = new ScanResultViewFactory();
        scanResultViewFactory.ignoreListener = new IgnoreClickListener(
				context, handler, scannableItemInfo);
        scanResultViewFactory.itemClickListener = new FixItemClickListener(
				context, handler, scannableItemInfo);
        scanResultViewFactory.uninstallListener = new UninstallClickListener(
				context, handler, scannableItemInfo);
        // The factory builds the row from the item, using the listeners set above.
        return scanResultViewFactory.createView(context, scannableItemInfo);
    }
}
