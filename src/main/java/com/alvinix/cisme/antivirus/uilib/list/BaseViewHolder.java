package com.alvinix.cisme.antivirus.uilib.list;

/**
 * View holder stored as a row view's tag.
 */
public class BaseViewHolder {
    /**
     * Set once the row was collapsed by CollapsingListAdapter.animateRemove; such a view is hidden
     * and must not be reused, so getView inflates a fresh one.
     */
    public boolean removed;
}
