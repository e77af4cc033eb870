/*
 * Base adapter for lists whose rows can be removed with a collapse animation. Subclasses set the
 * shared items list and override the count, item and view methods, whose defaults here return 0 or
 * null. animateRemove shrinks a row over 200 ms, then deletes the item at the given position. It
 * also flags the holder as removed, so subclasses inflate a new view instead of reusing it, and
 * notifies the list.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import com.alvinix.cisme.antivirus.uilib.list.BaseViewHolder;

import java.util.List;

public abstract class CollapsingListAdapter extends BaseAdapter {
	
	protected List items;
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	public final void setItems(List list) {
		items = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Collapses the row view and removes its item from the list once the animation ends.
	 */
	protected final void animateRemove(final View view, final BaseViewHolder holder, final int position) {
		
		Animation.AnimationListener finish = new Animation.AnimationListener() {
			@Override
			public final void onAnimationEnd(Animation animation) {
				// Removes whatever item sits at the index captured when the animation started.
				items.remove(position);
				holder.removed = true;
				notifyDataSetChanged();
			}

			@Override
			public final void onAnimationRepeat(Animation animation) {
			}

			@Override
			public final void onAnimationStart(Animation animation) {
			}
		};

		final int initialHeight = view.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected final void applyTransformation(float interpolatedTime, Transformation t) {
				// At the end the view is hidden rather than left at zero height.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public final boolean willChangeBounds() {
				return true;
			}
		};

		animation.setAnimationListener(finish);
		animation.setDuration(200);
		view.startAnimation(animation);
	}

}
