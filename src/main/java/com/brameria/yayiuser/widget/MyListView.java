/*
 * ListView that, after a long press on an item, shows a floating bitmap copy of that row in its
 * own window and moves it up and down with the finger until release. onInterceptTouchEvent records
 * the raw down point and installs a long-click listener. That listener snapshots the pressed row
 * and calls startDrag, which adds an ImageView window at the down point. onTouchEvent then sends
 * move events to onDrag while isLongClick is set, and removes the window on up or cancel. wm and
 * params are created in startDrag and reused by onDrag and stopDrag.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.yayiuser.util.LogUtil;

public class MyListView extends ListView  
{  
    /**
     * The floating copy; non-null only while a drag window is attached, which switches
     * onTouchEvent into drag mode.
     */
    private ImageView wView;  
  
    /**
     * Adapter position of the long-pressed row, including any header rows.
     */
    private int downPosition;  
  
    private int windowX = 0;  
  
    private int windowY = 0;  
  
    private WindowManager wm;  
  
    private WindowManager.LayoutParams params;  
  
    private int dragPosition;  
    
    int downX = 0;  
  
    int downY = 0;  
    
    /**
     * True from a long press until the next up or cancel; move events only move the copy while it
     * is set.
     */
    private boolean isLongClick=false;
     
    private Context ct;
    
    /** 
     * 重写ListView的有两个参数的构造函数 
     * 
     * @param context  这个参数一定要
     * @param attrs    这个参数一定要
     */  
	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ct = context;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{  
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            // The touch point on the screen, where the floating copy starts.
            windowX = downX = (int) ev.getRawX();  
            windowY = downY = (int) ev.getRawY();  
            LogUtil.log("downY==============" + downY);
  
            // Set again on every down, which replaces any long-click listener set from outside
            // this class.
            setOnItemLongClickListener(new OnItemLongClickListener() {  
  
                @Override  
                public boolean onItemLongClick(AdapterView<?> parent, View view,  
                        int position, long id) {  
                	isLongClick = true;
                    downPosition = position;  
                    // Adapter position minus first visible position gives the child index; for
                    // example, position 7 with position 5 first on screen is child 2. The row's
                    // root view must be a TextView for this cast to succeed.
                    TextView itemView = (TextView)getChildAt(downPosition - getFirstVisiblePosition());  
                    if (downPosition != AdapterView.INVALID_POSITION) {  
                        itemView.setDrawingCacheEnabled(true);  
                        // The bitmap comes from the row's drawing cache, which is enabled just
                        // before.
                        Bitmap cacheBitmap = Bitmap.createBitmap(itemView.getDrawingCache());  
                        // Starts at the point recorded on the down event, not where the finger is
                        // when the long press fires.
                        startDrag(cacheBitmap, downX, downY);  
                    }  
                    // Returning false reports the long click as not consumed.
                    return false;  
                }    
            });  
        }  
        return super.onInterceptTouchEvent(ev);  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
        boolean flag = true;  
        // With no floating window the list behaves and scrolls like a plain ListView.
        if (wView == null || dragPosition == AdapterView.INVALID_POSITION) {  
            flag = super.onTouchEvent(ev);  
        } else {  
            // While dragging, events do not reach super and true is returned, so the list itself
            // does not scroll under the copy.
            switch (ev.getAction()) {  
                case MotionEvent.ACTION_DOWN:  
                    break;  
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:  
                	// Up or cancel clears the long-press state and removes the window, which
                	// returns the list to normal handling.
                	isLongClick = false;
                    stopDrag();  
                    break;  
                case MotionEvent.ACTION_MOVE:  
                    // Only the screen y reaches the window; the copy keeps its horizontal place
                    // from TOP gravity.
                    windowX = (int) ev.getRawX();  
                    windowY = (int) ev.getRawY();  
                    LogUtil.log("onMove===========");
                    if(isLongClick){
                        onDrag(windowX, windowY);  
                    }
                    break;  
            }  
        }  
        return flag;  
    }



	protected void startDrag(Bitmap cacheBitmap, int startX, int startY) {  
        wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);  
        params = new WindowManager.LayoutParams();  
        // With TOP gravity and y set to the raw screen y, the top edge of the copy follows the
        // finger; x is never set.
        params.gravity = Gravity.TOP;  
        params.y = startY  ;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        // Not focusable and not touchable, so touches still reach the list underneath;
        // FLAG_LAYOUT_IN_SCREEN measures y from the top of the screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;  
        params.format = PixelFormat.TRANSLUCENT;  
        params.windowAnimations = 0;  
        wView = new ImageView(ct);  
          
        wView.setImageBitmap(cacheBitmap);  
        wm.addView(wView, params);  
    }  
  
    private void onDrag(int x, int y) {  
    	LogUtil.log("onDrag===========");
        if (wView != null) {  
        	// Only the vertical position changes; the x given by the caller is ignored.
        	params.y = y;  
            wm.updateViewLayout(wView, params);  
        }  
    }  
  
    private void stopDrag() {  
        if (wView != null) {  
            wm.removeView(wView);  
            // Clearing the reference makes the next drag build a new window.
            wView = null;  
        }  
    }  
    

}
