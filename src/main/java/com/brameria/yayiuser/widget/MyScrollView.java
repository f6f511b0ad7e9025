/*
 * ScrollView that decides whether to intercept touches only from where it sits on the screen. On
 * each intercept check it reads its own screen position. It takes over the gesture once its top
 * has moved up to 200 dp minus 50 px above the top of the screen. In any other position it never
 * intercepts, so touches go to its children.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brameria.yayiuser.util.DensityUtil;
import com.brameria.yayiuser.util.LogUtil;

public class MyScrollView extends ScrollView{

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ct = context;
	}
	
	private Context ct;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    private boolean mHeightGet;
    
    @Override   
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	
        int[] location = new int[2];    
        getLocationOnScreen(location);  
        int yScreen = location[1];
        
        getScrollY();
        LogUtil.log("yScreen:::"+yScreen);
        LogUtil.log("totalScreen:::"+(-DensityUtil.dip2px(ct, 200)+50));
        boolean flag = false;
        // Worked example: at density 2.0, 200 dp is 400 px, so the limit is -350 and interception
        // starts when the top is at screen y -350 or higher up.
        if(yScreen<=-DensityUtil.dip2px(ct, 200)+50){
        	LogUtil.log("MyScrollView======true");
        	
        	flag = true;
        }else {
			LogUtil.log("MyScrollView======false");
			flag = false;
		}
        // super.onInterceptTouchEvent is never called, so ScrollView's own drag detection never
        // takes a gesture away from the children.
        return flag;   
    }
    
    public void setHeightGet(boolean heightGet){
    	this.mHeightGet = heightGet;
    }
}
