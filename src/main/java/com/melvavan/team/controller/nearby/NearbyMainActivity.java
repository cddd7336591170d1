/*
 * Hosts the nearby screen, which has two header tabs, a cursor image under them and a ViewPager
 * whose pages come from a shared fragment list. onCreate builds the tabs, then the cursor, then
 * the pager. TabChangeListener reads the cursor's offset and width and the tab text views straight
 * from this activity's fields, and writes currentIndex back after each page change. Tab clicks and
 * the back button arrive through onClick, and analytics sessions follow onResume and onPause.
 */
package com.melvavan.team.controller.nearby;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NearbyMainActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
    private RelativeLayout spotDiv;
    private RelativeLayout hotelDiv;
    TextView spotNameView;
    TextView hotelNameView;
    private ViewPager viewPager;
    /**
     * Raw list of Fragment objects handed to NearbyPagerAdapter; its size is the page count, and
     * the adapter casts entries back to Fragment.
     */
    private ArrayList fragments;
    ImageView cursor;
    int cursorWidth;
    int offset = 0;// 动画图片偏移量
    int currentIndex = 0;// 当前页卡编号
    NearbyMapFragment mapFragment;

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList();
        fragments.add(new NearbySpotFragment());

        FragmentManager fm = getSupportFragmentManager();
        // The adapter keeps this same list, so the pager's page count equals its size; here it
        // holds one NearbySpotFragment at index 0.
        viewPager.setAdapter(new NearbyPagerAdapter(this, fm, fragments));
        viewPager.setCurrentItem(0);
        // The listener copies offset and cursorWidth in its constructor, so initCursor must have
        // run before this point.
        viewPager.setOnPageChangeListener(new TabChangeListener(this));
    }

    private void initTabs() {
        spotDiv = (RelativeLayout) findViewById(R.id.spot_div);
        hotelDiv = (RelativeLayout) findViewById(R.id.hotel_div);
        // tabs
        spotNameView = (TextView) findViewById(R.id.spot_name);
        hotelNameView = (TextView) findViewById(R.id.hotel_name);

        findViewById(R.id.back).setOnClickListener(this);

        spotDiv.setOnClickListener(this);
        hotelDiv.setOnClickListener(this);
    }

    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // Pixel width of the decoded drawable, used as the cursor width both in the offset below
        // and in the listener's step size.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Horizontal shift that puts the cursor's centre at the screen's centre; for example, a
        // 1080 px display and a 60 px cursor give 540 - 30 = 510.
        offset = dm.widthPixels / 2 - cursorWidth / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only select a pager page; recolouring the tabs and moving the cursor are left
        // to TabChangeListener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.spot_div:
                viewPager.setCurrentItem(0);
                break;
            case R.id.hotel_div:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_main);
        FragmentManager fm = getSupportFragmentManager();
        // On a restore, every fragment in the list obtained below is removed in one transaction,
        // committed before the tabs and pager are built again.
        if (savedInstanceState != null) {
            List fragments=new o(fm).c();
            // A null list means there is nothing to remove, and no transaction is started.
            if (fragments != null) {
                FragmentTransaction tx = fm.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    tx.remove((Fragment) fragments.get(i));
                }
                tx.commit();
            }
        }
        // Order matters: the tabs and the cursor must exist before initViewPager, because the
        // page-change listener it attaches reads the tab text views, the cursor and its offset.
        initTabs();
        initCursor();
        initViewPager();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
