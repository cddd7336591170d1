/*
 * Shows a drop-down menu under an anchor view and routes item taps back to the detail activity.
 * Each of the four menu items closes the popup first, then passes its view id to handleMenuItem
 * unless CommonUtils reports a rapid click. A touch listener on the menu view consumes every touch
 * and closes the popup unless the touch falls strictly inside the menu's bounds or the anchor's.
 */
package com.melvavan.team.controller.huiyi;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;

class DetailMenuPopup implements View.OnClickListener, View.OnTouchListener {
    private View anchorView;
    final MyYoujiDetailActivity activity;
    private int bottom;
    private int[] location;
    private View menuView;
    private PopupWindow popupWindow;
    private int right;
    private int left;
    private int top;

    DetailMenuPopup(MyYoujiDetailActivity activity2) {
        activity = activity2;
        location = new int[2];
        menuView = View.inflate(activity, R.layout.youji_detail_popmenu, null);
        menuView.findViewById(R.id.menuPrint).setOnClickListener(this);
        menuView.findViewById(R.id.menuTrip).setOnClickListener(this);
        menuView.findViewById(R.id.menuEdit).setOnClickListener(this);
        menuView.findViewById(R.id.menuShare).setOnClickListener(this);
        menuView.setOnTouchListener(this);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes itself to the inflated
        // menu in both directions.
        popupWindow = new PopupWindow(menuView, -2, -2);
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Kept so onTouch can treat a touch on the anchor as inside rather than closing the menu.
        anchorView = anchor;
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the rapid-click check, so a suppressed tap still closes the menu.
        dismiss();
        if (!CommonUtils.isRapidClick()) {
            activity.handleMenuItem(v.getId());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // One location array serves both the menu and the anchor. The bounds are exclusive, so a
        // touch exactly on an edge counts as outside.
        menuView.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        right = left + menuView.getWidth();
        bottom = top + menuView.getHeight();
        if (left < event.getRawX() && event.getRawX() < ((float) right) && top < event.getRawY() && event.getRawY() < ((float) bottom)) {
            return true;
        }
        if (anchorView != null) {
            anchorView.getLocationOnScreen(location);
            left = location[0];
            top = location[1];
            right = left + anchorView.getWidth();
            bottom = top + anchorView.getHeight();
            // Same rectangle test, this time against the anchor's position on screen.
            if (left < event.getRawX() && event.getRawX() < ((float) right) && top < event.getRawY()) {
                if (event.getRawY() < ((float) bottom)) {
                    return true;
                }
            }
            dismiss();
            return true;
        }
        dismiss();
        return true;
    }
}
