/*
 * Full-screen popup that inflates a menu layout, which must hold a LinearLayout with id
 * menumaindiv, and dismisses itself when a finger lifts above or below that menu. It is focusable
 * and touchable outside, and the Context must be an Activity, because its window gets the
 * blur-behind flag.
 */
package com.melvavan.team.defineView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvavan.team.R;

public class MenuPopupWindow extends PopupWindow implements View.OnTouchListener {
	private LinearLayout contentView=null;
	//是否按点击外部的位置就消失 
    private boolean dismissOnOutside = true; 
    //弹出菜单容器
    private LinearLayout menuLayout = null;
    //目标布局资源
    private int layoutResId = 0;
    //目标上下文
    private Context context;
    
    /**
     * This constructor skips initView, so no content view, menu or touch handling is set up.
     */
    public MenuPopupWindow(){
    }
    
    public MenuPopupWindow(Context context, int layoutId){
    	this.context = context;
    	this.layoutResId = layoutId;
    	
    	initView();
    }
	
	private void initView(){
		// The layout is inflated with no parent, and its root must be a LinearLayout or the cast
		// fails.
		contentView = (LinearLayout)LayoutInflater.from(context).inflate(this.layoutResId,null);
		contentView.setOnTouchListener(this);
		
		menuLayout = (LinearLayout)contentView.findViewById(R.id.menumaindiv);
		
        setBackgroundDrawable(new ColorDrawable(0x50000000)); 
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setClippingEnabled(true);
        
        setContentView(contentView); 
        
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity)context).getWindow().setFlags(
					         		WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					         		WindowManager.LayoutParams.FLAG_BLUR_BEHIND
					         );
	}
	
	public LinearLayout getMenuContainer(){
		return contentView;
	}
	
	@Override 
    public boolean onTouch(View v, MotionEvent event) { 
        // maxy holds the menu's top and miny its bottom. With a top of 200 and a bottom of 500, an
        // up event at y 100 or 600 dismisses, while one at 300 or -5 does not.
        int maxy = menuLayout.getTop(); 
        int miny = menuLayout.getBottom(); 
        int y = (int) event.getY(); 
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y >= 0 && y < maxy || y > miny) { 
                if (dismissOnOutside) 
                    dismiss(); 
            } 
        } 
        // Returning true for every event means the content view consumes all touches.
        return true; 
    } 
}
