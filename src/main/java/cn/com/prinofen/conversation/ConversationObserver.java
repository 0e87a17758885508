/*
 * Reruns a query when a content URI changes and delivers the parsed rows on the main thread.
 * register stores the CursorSource, re-registers this observer on the URI and runs a first load.
 * onChange debounces changes onto a background HandlerThread, which calls refresh only for the
 * current source. refresh queries, lets the subclass parseCursor, closes the cursor and posts
 * updateUi to the main looper.
 */
package cn.com.prinofen.conversation;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 观察者基类
 * <p>
 * 
 * <pre>
 * 继承这个类
 * </pre>
 * 
 */
public abstract class ConversationObserver extends ContentObserver {
    
    private Handler handler;
    private HandlerThread handlerThread;
    private CursorSource cursorSource;
    
    private Context context;
    private long lastChangeTime = 0;

    public ConversationObserver(Context context) {
        super(null);
        this.context = context;
        handlerThread = new HandlerThread("BaseConversation");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                	// A message created for a source that a later register has replaced is
                	// ignored.
                	if(msg.obj == cursorSource){
                		refresh();
                	}
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Runs on the thread that calls it: the background thread via the handler, or register's
     * caller when backAnalyse is true. There, a null cursor or a parse exception propagates to
     * that caller instead of being swallowed.
     */
    public void refresh() {
        Cursor c = cursorSource.query();
        final ArrayList<HashMap<String, Object>> list = parseCursor(c);
        c.close();
         new Handler(Looper.getMainLooper()).post(new Runnable() {

             @Override
             public void run() {
                 updateUi(list);
             }
            
         });
        
    }

	public void register(Uri uri,
			CursorSource cursorSource, boolean backAnalyse) {
		this.handler.removeMessages(1);
		this.cursorSource = cursorSource;

		// Unregistering first lets register be called again for another URI without receiving
		// duplicate notifications.
		context.getContentResolver().unregisterContentObserver(this);
		context.getContentResolver().registerContentObserver(uri, false, this);
		if (!backAnalyse)
			onChange(false);
		else
			refresh();
	}

    @Override
    public void onChange(boolean selfChange) {
        long now = System.currentTimeMillis();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = cursorSource;
        handler.removeMessages(msg.what);
        // A change within 500 ms of the previous one cancels the pending refresh and reschedules
        // it 500 ms later; an isolated change refreshes at once.
        if (now - lastChangeTime > 500) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, 500);
        }
        lastChangeTime = now;
    }
    
    /**
     * Stops notifications and the background looper and ignores any errors; updates already posted
     * to the main thread may still run.
     */
    public void release() {
        try {        	
        	context.getContentResolver().unregisterContentObserver(this);
            handlerThread.quit();
            handlerThread.stop();
        } catch (Exception e) {
        }
    }
    
    public abstract void updateUi(ArrayList<HashMap<String, Object>> list);
    
    public abstract ArrayList<HashMap<String, Object>> parseCursor(Cursor c);
    
    public static  interface CursorSource {
        
        Cursor query();
    }
}
