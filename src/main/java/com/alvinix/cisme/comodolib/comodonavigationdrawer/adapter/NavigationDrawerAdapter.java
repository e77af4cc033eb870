/*
 * Turns a list of drawer items into RecyclerView rows and styles each row by its item type: an
 * icon on the left or right, a profile header, a switch row, or a row that expands to show
 * sub-items. The listener passed to the constructor is also used as the Activity for inflating
 * views, reading resources and finding the files directory. Plain rows report clicks to that
 * listener's onClick. Sub-item, logout and guest clicks go to the activity's onNaviItemSelected.
 * The device-admin flag is kept in the adapter: setDeviceAdminSwitchButtonValue stores it, and
 * binding the switch row applies it.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alvinix.cisme.comodolib.R;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseNavigationDrawerLibActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.model.NavigationDrawerItem;

import java.io.File;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    /**
     * Read by adapter position on every bind; the caller's list is held by reference, not copied.
     */
    private List<NavigationDrawerItem> mDataset;
    /**
     * The same object as mListener, cast to Activity; used for the profile file path, resources
     * and creating the Switch.
     */
    private Activity mContext;
    private OnItemClickListener mListener;
    /**
     * Null until the first switch row is bound; after that the one instance is reused.
     */
    private Switch switchButtonDeviceAdmin;
    /**
     * Running counter used only inside createSubItems to tag each inflated sub-view with its
     * index.
     */
    private int subItemPosition;
    /**
     * Last value passed to setDeviceAdminSwitchButtonValue; applied each time the switch row is
     * bound.
     */
    private boolean isDeviceAdminActive;

    /**
     * Holds the child views looked up once in onCreateViewHolder, so binding does not search the
     * layout again; mContainer is the row's root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mItemTextView;
        private final View mContainer;
        private final ImageView mLeftImageview;
        private final ImageView mRightImageview;
        private final View mDivider;
        private final LinearLayout mLayoutSubItemContainer;
        private final TextView mSubItemView;

        public ViewHolder(View itemView, TextView textView, TextView subItemTextView, ImageView leftImageview, ImageView rightImageview,
                          View divider, LinearLayout layoutSubItem) {
            super(itemView);

            mItemTextView = textView;
            mSubItemView = subItemTextView;
            mContainer = itemView;
            mLeftImageview = leftImageview;
            mRightImageview = rightImageview;
            mDivider = divider;
            mLayoutSubItemContainer = layoutSubItem;
        }
    }

    /**
     * l must be an Activity or this cast throws ClassCastException. The header and sub-item paths
     * also cast it to BaseNavigationDrawerLibActivity.
     */
    public NavigationDrawerAdapter(List<NavigationDrawerItem> myDataset, OnItemClickListener l) {
        mContext = (Activity) l;
        mDataset = myDataset;
        mListener = l;
    }

    /**
     * Makes a header row's click expand or collapse a panel with logout and guest-login entries.
     * Both entries pass their own view id as the second argument, so the activity tells them apart
     * by R.id.logout versus R.id.guestLogin.
     */
    private void createLogoutView(final ViewHolder holder, final NavigationDrawerItem mainItem) {
        //Set for Logout/Guest view
        holder.mContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips the item's flag and the container's visibility together: false shows the
                // panel and sets true, and the next tap hides it again.
                if (mainItem.isSubviewVisible) {
                    holder.mLayoutSubItemContainer.setVisibility(View.GONE);
                    mainItem.isSubviewVisible = false;
                } else {
                    holder.mLayoutSubItemContainer.setVisibility(View.VISIBLE);
                    mainItem.isSubviewVisible = true;
                }
            }

        });

        // get LayoutInflator
        LayoutInflater layoutInflater = LayoutInflater.from((BaseNavigationDrawerLibActivity) mListener);

        // Inflated with a null parent, so the layout_ attributes on the inflated root are not
        // applied.
        View included_layout = layoutInflater.inflate(R.layout.logout_guestlogin_view, null);
        TextView logout = (TextView) included_layout.findViewById(R.id.logout);
        TextView guestLogin = (TextView) included_layout.findViewById(R.id.guestLogin);
        // Padding is in pixels; the 32-pixel left inset indents the panel under its parent row.
        included_layout.setPadding(32, 0, 0, 0);
        holder.mLayoutSubItemContainer.addView(included_layout);
        included_layout.setBackgroundResource(R.color.light_gray);
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseNavigationDrawerLibActivity) mListener).onNaviItemSelected(v, v.getId());
            }

        });
        guestLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseNavigationDrawerLibActivity) mListener).onNaviItemSelected(v, v.getId());
            }

        });
    }

    /**
     * Uses the same expand/collapse toggle as the header, then inflates one view per sub-item. A
     * sub-item click passes the parent row's position, so the sub-item's own index is found only
     * in the clicked view's tag.
     */
    private void createSubItems(final ViewHolder holder, final NavigationDrawerItem mainItem, final int position) {
        //Set for sub views if available
        holder.mContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mainItem.isSubviewVisible) {
                    holder.mLayoutSubItemContainer.setVisibility(View.GONE);
                    mainItem.isSubviewVisible = false;
                } else {
                    holder.mLayoutSubItemContainer.setVisibility(View.VISIBLE);
                    mainItem.isSubviewVisible = true;
                }
            }

        });

        // get LayoutInflator
        LayoutInflater layoutInflater = LayoutInflater.from((BaseNavigationDrawerLibActivity) mListener);
        // Reset on each call so tags restart at zero; with three sub-items the views are tagged 0,
        // 1 and 2.
        subItemPosition = 0;
        for (NavigationDrawerItem item : mainItem.getSubItems()) {
            View included_layout = layoutInflater.inflate(R.layout.drawer_list_item_sub, null);
            ImageView iconView = (ImageView) included_layout.findViewById(R.id.navigation_drawer_left_icon);
            TextView tv = (TextView) included_layout.findViewById(R.id.navigation_drawer_item_text);
            included_layout.setBackgroundResource(R.color.white);
            // Other sub-item types keep whatever image the sub-item layout defines.
            if (item.getmItemType() == NavigationDrawerItem.ITEM_TYPE_LEFT_ICON) {
                iconView.setImageResource(item.getmItemIcon());
            }
            tv.setText(item.getmItemText());
            included_layout.setPadding(32, 0, 0, 0);
            holder.mLayoutSubItemContainer.addView(included_layout);
            included_layout.setTag(subItemPosition);
            included_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BaseNavigationDrawerLibActivity) mListener).onNaviItemSelected(v, position);
                }

            });
            subItemPosition++;
        }
    }
    /**
     * viewType is ignored and every row uses one layout, so all per-type differences must be
     * applied during binding. attachToRoot is false because RecyclerView adds the view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_navigation_drawer, parent, false);

        // get the reference of item view's
        TextView textView = (TextView) v.findViewById(R.id.navigation_drawer_item_text);
        ImageView leftImageView = (ImageView) v.findViewById(R.id.navigation_drawer_left_icon);
        ImageView rightImageView = (ImageView) v.findViewById(R.id.navigation_drawer_right_icon);
        View divider = v.findViewById(R.id.divider);
        LinearLayout layoutSubItem = (LinearLayout) v.findViewById(R.id.SubItemContainer);
        TextView subItemTextView = (TextView) v.findViewById(R.id.navigation_drawer_subitem_text);
        ViewHolder vh = new ViewHolder(v, textView, subItemTextView, leftImageView, rightImageView, divider, layoutSubItem);
        return vh;
    }

    /**
     * Applies the shared reset first, then the styling for the item's type. The header branch
     * returns early, and every other type continues to the sub-item text and click handling.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Reset each bind because the profile row sets light gray on a holder that may be
        // recycled, and a recycled holder still holds its last item's sub-views.
        holder.mContainer.setBackgroundResource(R.color.white);
        holder.mLayoutSubItemContainer.removeAllViews();
        // -1 means the item has no text resource, so setText is skipped.
        if (mDataset.get(position).getmItemText() != -1) {
            holder.mItemTextView.setText(mDataset.get(position).getmItemText());
        }
        // The divider is only ever made visible here.
        if (mDataset.get(position).ismHasTopDivider()) {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        if (mDataset.get(position).getmItemType() == NavigationDrawerItem.ITEM_TYPE_LEFT_ICON) {
            holder.mLeftImageview.setImageResource(mDataset.get(position).getmItemIcon());
        } else if (mDataset.get(position).getmItemType() == NavigationDrawerItem.ITEM_TYPE_RIGHT_ICON) {
            holder.mRightImageview.setImageResource(mDataset.get(position).getmItemIcon());
        } else if (mDataset.get(position).getmItemType() == NavigationDrawerItem.ITEM_TYPE_HEADER) {
            String userName = mDataset.get(position).getUserEmail();
            File fPath = new File(mContext.getFilesDir(), userName + ".jpg");
            RoundedBitmapDrawable profilePicture = null;

            // The bundled icon is set first, so the header has a picture even when logged out or
            // when no file exists.
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), mDataset.get(position).getmItemIcon());
            profilePicture = getCircularProfilePicture(bm);
            holder.mLeftImageview.setImageDrawable(profilePicture);


            // The stored photo replaces the default only when both conditions hold; the 75 minimum
            // size is in pixels.
            if (mDataset.get(position).isLoggedIn() && fPath.exists()) {
                holder.mLeftImageview.setMinimumHeight(75);
                holder.mLeftImageview.setMinimumWidth(75);

                Bitmap bitmap = BitmapFactory.decodeFile(fPath.getAbsolutePath());
                profilePicture = getCircularProfilePicture(bitmap);
                holder.mLeftImageview.setImageDrawable(profilePicture);
            }
            // When logged in, tapping the header expands the logout/guest panel and an arrow is
            // shown. When logged out, the click listener is cleared.
            if (mDataset.get(position).isLoggedIn()) {
                createLogoutView(holder, mDataset.get(position));
                holder.mRightImageview.setVisibility(View.VISIBLE);
                holder.mRightImageview.setImageResource(R.drawable.arrow2);
            } else {
                holder.mContainer.setOnClickListener(null);
                holder.mRightImageview.setVisibility(View.GONE);
            }

            // A null or blank email hides the name text instead of showing an empty line.
            if (userName != null && !userName.trim().isEmpty()) {
                holder.mItemTextView.setText(userName);
            } else {
                holder.mItemTextView.setVisibility(View.GONE);
            }

            // These new params replace the layout's own: the picture sits at the top left, the
            // name spans the width below it, and the arrow sits at the bottom right.
            RelativeLayout.LayoutParams layoutLeft = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutLeft.setMargins(0, 15, 0, 0);
            holder.mLeftImageview.setLayoutParams(layoutLeft);

            RelativeLayout.LayoutParams layoutCenter = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutCenter.addRule(RelativeLayout.BELOW, R.id.navigation_drawer_left_icon);
            layoutCenter.setMargins(0, 15, 0, 15);
            holder.mItemTextView.setLayoutParams(layoutCenter);

            RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.mRightImageview.setLayoutParams(rightLayout);

            holder.mContainer.setPadding(16, 10, 0, 20);
            holder.mContainer.setBackgroundResource(R.color.light_gray);
            // The profile row returns here, so it never gets the sub-item text handling or the
            // plain click listener below; logged out, it takes no clicks.
            return;
        }
        else if(mDataset.get(position).getmItemType() == NavigationDrawerItem.ITEM_TYPE_SWITCH_BUTTON){
            // The parent is given RelativeLayout params, so itemContainer must be a
            // RelativeLayout.
            ViewGroup rl = (ViewGroup) holder.mContainer.findViewById(R.id.itemContainer);

            // Created only once, and added only to the holder that is bound first; later binds
            // just update its checked state.
            if(switchButtonDeviceAdmin == null) {
                switchButtonDeviceAdmin = new Switch(mContext);
                // A fixed id lets the text view's LEFT_OF rule refer to the switch.
                switchButtonDeviceAdmin.setId(1111111111);
                // Not clickable or focusable, so taps reach the row container's listener; the
                // switch only shows the state.
                switchButtonDeviceAdmin.setClickable(false);
                switchButtonDeviceAdmin.setFocusable(false);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                switchButtonDeviceAdmin.setLayoutParams(params);

                rl.addView(switchButtonDeviceAdmin);
                // Changes the text view's existing params so the text ends to the left of the
                // switch.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.mItemTextView.getLayoutParams();
                rlp.addRule(RelativeLayout.LEFT_OF,switchButtonDeviceAdmin.getId());

                holder.mItemTextView.setLayoutParams(rlp);
            }

            switchButtonDeviceAdmin.setChecked(isDeviceAdminActive);
        }

        // Shows the secondary text for sub-item rows; if that text is empty, the view keeps its
        // current content.
        if(mDataset.get(position).getmItemType() == NavigationDrawerItem.ITEM_TYPE_SUB_ITEM){
            holder.mSubItemView.setVisibility(View.VISIBLE);
            String subItemTextValue = mDataset.get(position).getSubItemText();
            if(!TextUtils.isEmpty(subItemTextValue)){
                holder.mSubItemView.setText(subItemTextValue);
            }
        }
        else{
            holder.mSubItemView.setVisibility(View.GONE);
        }

        // The switch row also reaches this point. A row with sub-items toggles its expansion on
        // tap instead of calling mListener.
        if (mDataset.get(position).hasSubItems()) {
            createSubItems(holder, mDataset.get(position), position);

        } else {
            // Fire the OnItemClickListener passed in the constructor when the item is touched
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    mListener.onClick(v, position);
                }
            });
        }
    }

    /**
     * Wraps the bitmap in an anti-aliased drawable with rounded corners.
     */
    private RoundedBitmapDrawable getCircularProfilePicture(Bitmap bitmap) {
        // The radius is 50 pixels, so a picture drawn 100 pixels square becomes a full circle.
        RoundedBitmapDrawable roundedPicture = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        roundedPicture.setCornerRadius(50);
        roundedPicture.setAntiAlias(true);
        return roundedPicture;
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size.
        return mDataset.size();
    }

    /**
     * Callback for plain rows; the object that implements it must also be the hosting Activity.
     */
    public static interface OnItemClickListener {
        void onClick(View v, int position);
    }

    /**
     * Safe to call before the switch row exists: the value is stored and applied when that row is
     * next bound.
     */
    public void setDeviceAdminSwitchButtonValue(boolean isDeviceAdminActive){
        if(switchButtonDeviceAdmin != null){
            switchButtonDeviceAdmin.setChecked(isDeviceAdminActive);
        }
        this.isDeviceAdminActive = isDeviceAdminActive;
    }
}
