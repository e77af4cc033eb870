/*
 * Holds the data for one navigation drawer row: an int type code from the ITEM_TYPE constants,
 * plus text, icon, divider, string, email and login fields, and an optional list of child items of
 * the same class. Each constructor fills a different subset of fields and leaves the rest at their
 * defaults, and plain getters and setters expose them.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.model;

import java.util.List;

public class NavigationDrawerItem {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_LEFT_ICON = 1;
    public static final int ITEM_TYPE_RIGHT_ICON = 2;
    public static final int ITEM_TYPE_TEXT_ONLY = 3;
    public static final int ITEM_TYPE_SWITCH_BUTTON = 4;
    public static final int ITEM_TYPE_SUB_ITEM = 5;


    private int mItemType;
    /**
     * Starts at -1, so constructors that take no text, such as the one taking userEmail, leave it
     * at -1.
     */
    private int mItemText = -1;
    private int mItemIcon;
    private boolean mHasTopDivider = false;

    private String mSubItemText;
    /**
     * Set only by setSubItems and never cleared.
     */
    private boolean hasSubItems;
    private List<NavigationDrawerItem> subItems;

    /**
     * Public and mutable with no accessor; starts false.
     */
    public boolean isSubviewVisible = false;

	private String userEmail;
	private boolean isLoggedIn;

    /**
     * Chains to the four-argument constructor, so new NavigationDrawerItem(ITEM_TYPE_TEXT_ONLY, 7)
     * ends with text 7, icon -1 and no top divider.
     */
    public NavigationDrawerItem(int ItemType, int ItemText) {
        this(ItemType, ItemText, false);
    }

    public NavigationDrawerItem(int ItemType, int ItemText, int ItemIcon) {
        this(ItemType, ItemText, ItemIcon, false);
    }

    public NavigationDrawerItem(int ItemType, int ItemText, boolean HasTopDivider) {
        this(ItemType, ItemText, -1, HasTopDivider);
    }
    /**
     * Does not chain, so the icon stays 0 rather than -1 and the divider stays false.
     */
    public NavigationDrawerItem(int ItemType, int ItemText,  String MailId) {
        this.mItemType = ItemType;
        this.mItemText = ItemText;
        this.mSubItemText = MailId;
    }

    public NavigationDrawerItem(int ItemType, int ItemText, int ItemIcon, boolean HasTopDivider) {
        mItemText = ItemText;
        mItemIcon = ItemIcon;
        mItemType = ItemType;
        mHasTopDivider = HasTopDivider;

    }


	public NavigationDrawerItem(int ItemType, String userEmail, boolean isLoggedIn, int drawable) {
		this.userEmail = userEmail;
		this.isLoggedIn = isLoggedIn;
		this.mItemType = ItemType;
		this.mItemIcon = drawable;
	}

	public String getSubItemText() {
        return mSubItemText;
    }

    public List<NavigationDrawerItem> getSubItems() {
        return subItems;
    }

    public String getUserEmail() {
		return userEmail;
	}

	public int getmItemIcon() {
        return mItemIcon;
    }

    public int getmItemText() {
        return mItemText;
    }

    public int getmItemType() {
        return mItemType;
    }

    public boolean hasSubItems() {
        return hasSubItems;
    }

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public boolean ismHasTopDivider() {
        return mHasTopDivider;
    }

	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}

	public void setSubItemText(String SubItemText) {
        mSubItemText = SubItemText;
    }

    /**
     * Raises hasSubItems on any call, even with a null or empty list, and stores the reference
     * given, so later changes to that list show through getSubItems.
     */
    public void setSubItems(List<NavigationDrawerItem> SubItems) {
        hasSubItems = true;
        this.subItems = SubItems;
    }

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setmHasTopDivider(boolean HasTopDivider) {
        mHasTopDivider = HasTopDivider;
    }

    public void setmItemIcon(int ItemIcon) {
        mItemIcon = ItemIcon;
    }

    public void setmItemText(int ItemText) {
        mItemText = ItemText;
    }

    public void setmItemType(int ItemType) {
        mItemType = ItemType;
    }
}
