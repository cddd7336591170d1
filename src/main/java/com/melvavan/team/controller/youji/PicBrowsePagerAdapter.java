package com.melvavan.team.controller.youji;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.HashMap;

class PicBrowsePagerAdapter extends PagerAdapter {

    final PicBrowseWithDeleteActivity activity;

    PicBrowsePagerAdapter(PicBrowseWithDeleteActivity activity) { this.activity = activity; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View imageLayout = LayoutInflater.from(activity).inflate(R.layout.hotyouji_showimage_item, null);

        // Child 0 must be the ImageView and child 1 the ProgressBar in this layout; image taps go
        // to the activity's click handler.
        final ImageView imageView = (ImageView) ((ViewGroup) imageLayout).getChildAt(0);
        imageView.setOnClickListener(activity);
        final ProgressBar progressBar = (ProgressBar) ((ViewGroup) imageLayout).getChildAt(1);

        String url = "file:///" + (String) ((HashMap) activity.dataList.get(position)).get("SmallPicPath");

        MyApplication.imageLoader.displayImage(url, imageView, MyApplication.pictureOptions,
                      new PicBrowseLoadListener(this, progressBar),
                      new PicBrowseProgressListener(this, progressBar));

        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity matches it.
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.total;
    }
}
