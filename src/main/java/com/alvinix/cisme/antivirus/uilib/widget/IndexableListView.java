/*
 * Draws the adapter's sections as a column of letters in a strip along the right edge, and turns
 * touches on that strip into list jumps. The sections come from the adapter, unwrapped from any
 * header wrapper, and only while setFastScrollEnabled(true) is in effect. onInterceptTouchEvent
 * takes a gesture that starts in the strip away from the rows. onTouchEvent then maps each event's
 * y to a letter cell and calls setSelection. The indexing flag carries that gesture from its down
 * event through to up or cancel.
 */
package com.alvinix.cisme.antivirus.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with a section index along its right edge. The letters come from the adapter's
 * SectionIndexer.getSections(); touching or dragging over a letter jumps to
 * getPositionForSection(letter). setFastScrollEnabled turns the index on and off.
 */
public class IndexableListView extends ListView {

    /**
     * Strip width, turned into pixels by display density in getIndexWidth; at density 2 it is 48
     * px.
     */
    private static final int INDEX_WIDTH_DP = 24;
    /**
     * Scaled by scaledDensity, so the letters follow the user's font size setting.
     */
    private static final int TEXT_SIZE_SP = 12;

    /**
     * While false, getIndexer returns null, so nothing is drawn and every touch goes to the list.
     */
    private boolean indexEnabled;
    /**
     * Decided on the down event only, so a drag that wanders out of the strip keeps selecting
     * sections.
     */
    private boolean indexing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows (true) or hides the section index instead of the framework's fast scroller. */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        // Redraws so the strip appears or disappears at once.
        invalidate();
    }

    private SectionIndexer getIndexer() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter once headers or footers are added; unwrapping lets the
        // original adapter's indexer be found.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return indexEnabled && adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getIndexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        // Reports null and empty alike as null, so callers need one check and getCellHeight never
        // divides by a zero count.
        return sections == null || sections.length == 0 ? null : sections;
    }

    private float getIndexWidth() {
        return INDEX_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    private float getCellHeight(Object[] sections) {
        // Splits the padded height into one equal cell per section; 1000 px with 40 px padding top
        // and bottom and 26 sections gives 920 / 26 = 35.38 px.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the letters sit over the rows.
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        float cellHeight = getCellHeight(sections);
        // Centre of the strip, matching the CENTER text alignment.
        float x = getWidth() - getIndexWidth() / 2;
        // Centres each letter vertically in its cell.
        float baseline = (cellHeight - paint.ascent() - paint.descent()) / 2;
        // Letter i is drawn at top padding + i cells + baseline; with cell 35.4, ascent -28 and
        // descent 7, baseline is (35.4 + 28 - 7) / 2 = 28.2.
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, getPaddingTop() + cellHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch that starts on the index belongs to the index, not to the row below it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getSections() != null
                && ev.getX() >= getWidth() - getIndexWidth()) {
            // Taking the down event means the rest of the gesture comes to onTouchEvent here, not
            // to the row under the finger.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        if (sections != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                indexing = ev.getX() >= getWidth() - getIndexWidth();
            }
            if (indexing) {
                // With 40 px top padding and 35.38 px cells, y = 500 gives (460 / 35.38) = 13.
                int section = (int) ((ev.getY() - getPaddingTop()) / getCellHeight(sections));
                // Clamped because a drag may run above the first cell or below the last.
                section = Math.max(0, Math.min(sections.length - 1, section));
                // getIndexer cannot be null here, since getSections returned non-null only through
                // it.
                setSelection(getIndexer().getPositionForSection(section));
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    indexing = false;
                }
                // Every event of an index gesture is consumed, so the list does not also scroll or
                // click.
                return true;
            }
        }
        // Touches outside the strip, or with no sections, behave as in a plain list.
        return super.onTouchEvent(ev);
    }
}
