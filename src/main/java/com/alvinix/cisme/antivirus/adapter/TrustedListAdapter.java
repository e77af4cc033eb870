/*
 * Shows the apps in the trusted (safe) list and lets the user remove them one by one. Each row
 * shows the app's package name as its title, its app name as the summary and its icon. The remove
 * button opens a yes/no dialog. On yes, the entry is deleted from the safe list through
 * SafeListHelper, the row is animated out, a toast is shown and an analytics event is sent. Rows
 * are recycled through ViewHolder tags unless the inherited removed flag asks for a fresh layout.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.AppItem;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.uilib.list.BaseViewHolder;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.cisme.comodolib.util.DefaultAlertDialog;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class TrustedListAdapter extends CollapsingListAdapter {

  private final static String TAG = TrustedListAdapter.class.getSimpleName();

  private final Context context;
  private LayoutInflater inflater;

  public TrustedListAdapter(Context ctx, List<ListItem> items) {
    context = ctx;
    inflater = LayoutInflater.from(context);
    // The list passed in must be an ArrayList, or this cast throws ClassCastException.
    this.items = (ArrayList) items;
  }

  public final ListItem getItemAt(int pos) {
    // Every item must be an AppItem, or the cast throws ClassCastException when the row is bound
    // or removed.
    return ((AppItem) items.get(pos));
  }


  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int i) {
    return getItemAt(i);
  }

  @Override public long getItemId(int i) {
    // The id is just the position, so ids shift when rows are removed.
    return i;
  }


  @Override public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder = null;
    AppItem app = ((AppItem) getItemAt(i));

    // A recycled view is reused unless its holder asks for a fresh inflate
    if (view == null || ((ViewHolder) view.getTag()).removed) {
      // The layout is inflated without a parent, so its root layout params are not applied from
      // the list.
      view = inflater.inflate(R.layout.list_item_trusted_list, null);
      viewHolder = new ViewHolder();
      viewHolder.titleView = (TextViewCustom) view.findViewById(R.id.removable_item_title);
      viewHolder.summaryView = (TextViewCustom) view.findViewById(R.id.removable_item_summary);
      viewHolder.removeButton = (ImageViewCustom) view.findViewById(R.id.imageview_remove_item);
      viewHolder.iconView = (ImageViewCustom) view.findViewById(R.id.imageViewAppIcon);
      view.setTag(viewHolder);
    }
    else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // A new listener is attached on every bind, so a recycled row's button always refers to the
    // item and view it now shows.
    viewHolder.removeButton.setOnClickListener(new RemoveClickListener(i, view));
    viewHolder.titleView.setText(app.packageName);
    viewHolder.summaryView.setText(app.appName);
    // Set for every item, as a reused view may have hidden the summary for its earlier item.
    viewHolder.summaryView.setVisibility(app.appName == null ? View.GONE : View.VISIBLE);
    viewHolder.iconView.setImageDrawable(app.icon);

    return view;
  }


  private final class RemoveClickListener implements View.OnClickListener {
    private View itemView;

    public RemoveClickListener(int i, View view) {
      position = i;
      itemView = view;
    }

    @Override public final void onClick(View v) {
      DefaultAlertDialog alert = DefaultAlertDialog.newInstance(R.string.remove, R.string.remove_item_from_list_warning);
      alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        @Override public final void onClick(DialogInterface dialog, int which) {
          ScannableItemInfo info = new ScannableItemInfo();
          // The removal record takes its label from the item's versionName and its package from
          // packageName; both are read at click time, by the stored position.
          info.label = ((AppItem) getItemAt(position)).versionName;
          info.packageName = ((AppItem) getItemAt(position)).packageName;
          SafeListHelper.removeFromSafeList(context, info);
          // Uses the row view captured when the listener was made, and that view's holder, to
          // animate the row out.
          animateRemove(itemView, (ViewHolder) itemView.getTag(), position);
          Toast.makeText(context, R.string.removed_one_row, Toast.LENGTH_SHORT).show();
          // The event category is TAG joined with "BUTTON_CLICK" by joinWithDash, the action is
          // "DELETE_ITEM", the label is the package name and the value is 0.
          AnalyticsHelper.sendEvent(TextFormatter.joinWithDash(TAG, "BUTTON_CLICK"), "DELETE_ITEM", ((AppItem) getItemAt(position)).packageName, 0L);
        }
      });
      alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        @Override public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      // The context given to the adapter must be a BaseToolbarLibActivity, since its fragment
      // manager hosts the dialog.
      alert.show(((BaseToolbarLibActivity) context).getFragmentManager(), "TrustedListPage");
    }

    private int position;
  }

  /**
   * Keeps the four views found once per inflate, so getView does not search the layout again for a
   * reused row.
   */
  static final class ViewHolder extends BaseViewHolder {

    ImageViewCustom removeButton;
    TextViewCustom titleView;
    TextViewCustom summaryView;
    ImageViewCustom iconView;
  }
}
