/*
 * Reads the newest bookmark that has a URL from a fixed bookmarks content URI, and deletes
 * bookmarks whose URL contains a fragment. readLatestBookmark queries two columns sorted by date
 * descending, takes the first row with a non-null url and wraps it in a DatedItem.
 * deleteBookmarksByUrl then notifies the same URI, so a ContentObserver registered on it would get
 * onChange.
 */
package com.alvinix.cisme.antivirus.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.DatedItem;

import java.util.Date;

public class BookmarkReader
{
    private Context context;
    private final String tag;
    private final static Uri bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
    
    /**
     * Only the two columns the reader uses; date is passed to new Date(long), so it is taken as
     * milliseconds since the epoch.
     */
    private static final String[] projection = {"url", "date"};
    
    public BookmarkReader(Context context)
    {
        tag = BookmarkReader.class.getSimpleName();
        this.context = context;
    }
    
    public final DatedItem readLatestBookmark()
    {
        // Stays null when context is null or the query returns no rows, so callers must handle a
        // null result.
        DatedItem latestBookmark = null;
        
        if (context != null)
        {
            Cursor cursor = null;
            String url = null;
            Date date = null;
            
            try
            {
                // Sorting by date DESC puts the newest bookmark first, so the first row with a
                // non-null url is the latest one.
                cursor = context.getContentResolver().query(bookmarksUri, projection, null, null, "date DESC");
                int count = cursor.getCount();
                
                int colUrlIndex = cursor.getColumnIndexOrThrow("url");
                int colDateIndex = cursor.getColumnIndexOrThrow("date");
                
                if (colUrlIndex >= 0 && count > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        // Rows with a null url are skipped. If every url is null, the loop stops
                        // after the last row and the item is built with url and date both null.
                        while (!cursor.isAfterLast())
                        {
                            if (!cursor.isNull(colUrlIndex))
                            {
                                url = cursor.getString(colUrlIndex);
                                date = new Date(cursor.getLong(colDateIndex));
                                break;
                            } else
                            {
                                cursor.moveToNext();
                            }
                        }
                    }
                    
                    latestBookmark = new DatedItem(url, date);
                }
            } catch (Exception e)
            {
                Log.e(tag, e.getMessage(), e);
                // a failed read still yields an item, without a date
                latestBookmark = new DatedItem(url, null);
            } finally
            {
                // Closing in finally releases the cursor on both the normal and the exception
                // path.
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }
        
        return latestBookmark;
    }
    
    public static void deleteBookmarksByUrl(Context context, String urlFragment)
    {
        // The fragment is wrapped in % wildcards and bound as an argument, so for example "ads"
        // matches any url that contains ads anywhere.
        context.getContentResolver().delete(bookmarksUri, "url LIKE ?", new String[] {"%" + urlFragment + "%"});
        context.getContentResolver().notifyChange(bookmarksUri, null);
    }
}
