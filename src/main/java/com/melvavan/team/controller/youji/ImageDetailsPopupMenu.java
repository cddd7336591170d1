/*
 * Drop-down menu for the image viewer with a play/stop item and two further items. Any item click
 * closes the menu and hands the clicked view's id to the activity's onPlayMenuItem. The play label
 * follows the autoPlay flag passed to showAt, and showAt records the anchor that touches are
 * tested against. Touches on the menu or the anchor keep it open; any other touch dismisses it.
 */
package com.melvavan.team.controller.youji;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvavan.team.R;

class ImageDetailsPopupMenu implements android.view.View.OnClickListener, android.view.View.OnTouchListener {

    private View menuView;

    private PopupWindow popupWindow;
    private TextView playText;

    /**
     * Reused buffer for getLocationOnScreen, filled with x then y.
     */
    private int[] location;
    private int left;
    private int top;
    private int right;
    private int bottom;

    final ImageDetailsActivity activity;

    private View anchor;

    ImageDetailsPopupMenu(ImageDetailsActivity activity) {
        this.activity = activity;
        location = new int[2];
        menuView = View.inflate(activity, R.layout.showiamge_popmenu, null);

        playText = (TextView) menuView.findViewById(R.id.map_play);
        playText.setOnClickListener(this);

        menuView.findViewById(R.id.map_location).setOnClickListener(this);
        menuView.findViewById(R.id.map_navigation).setOnClickListener(this);
        menuView.setOnTouchListener(this);

        // -2 is WRAP_CONTENT for both width and height.
        popupWindow = new PopupWindow(menuView, -2, -2);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAt(View anchor, boolean autoPlay) {
        playText.setText(autoPlay ? "停　止" : "播　放");
        this.anchor = anchor;
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isMenuShowing() { return popupWindow.isShowing(); }

    public void dismissMenu() { popupWindow.dismiss(); }

    @Override
    public void onClick(View v) {
        dismissMenu();
        activity.onPlayMenuItem(v.getId());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        menuView.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        right = left + menuView.getWidth();
        bottom = top + menuView.getHeight();

        // Keep the menu open if the touch lands inside it
        if (left < event.getRawX() && event.getRawX() < right &&
            top  < event.getRawY() && event.getRawY() < bottom) {
            return true;
        }

        // Dismiss if the touch lands outside the anchor too
        if (anchor != null) {
            anchor.getLocationOnScreen(location);
            left = location[0];
            top = location[1];
            right = left + anchor.getWidth();
            bottom = top + anchor.getHeight();

            // A touch on the anchor leaves the menu open; anywhere else closes it.
            if (!(left < event.getRawX() && event.getRawX() < right &&
                  top  < event.getRawY() && event.getRawY() < bottom)) {
                dismissMenu();
            }
        } else {
            // No anchor has been recorded yet, so every touch outside the menu closes it.
            dismissMenu();
        }
        return true;
    }
}
