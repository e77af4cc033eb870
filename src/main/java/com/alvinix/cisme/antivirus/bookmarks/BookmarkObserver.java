/*
 * Forwards each content change to the Handler as a message with what set to 8. The message is
 * handled on the handler's thread, not inside this observer.
 */
package com.alvinix.cisme.antivirus.bookmarks;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class BookmarkObserver extends ContentObserver
{
    private Handler handler;
    
    public BookmarkObserver(Handler handler)
    {
        super(handler);
        this.handler = handler;
    }
    
    @Override
    public final void onChange(boolean selfChange)
    {
        // tell the handler that the observed content changed
        Message message = handler.obtainMessage();
        message.what = 8;
        handler.sendMessage(message);
    }
}
