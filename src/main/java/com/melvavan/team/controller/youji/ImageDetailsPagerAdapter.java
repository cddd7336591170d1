/*
 * Builds one ViewPager page per entry of the activity's dataList. Each page inflates an image item
 * and loads the photo into it through the shared image loader. Its own load and progress listeners
 * drive that page's progress bar. Pages are the inflated views themselves, which destroyItem
 * removes and isViewFromObject matches by identity.
 */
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

// ViewPager adapter for the full-size image browser.
// Loads the large (s2) version of each photo.
class ImageDetailsPagerAdapter extends PagerAdapter {

    final ImageDetailsActivity activity;

    ImageDetailsPagerAdapter(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.hotyouji_showimage_item, null);

        // The layout must keep the ImageView as child 0 and the ProgressBar as child 1, or these
        // casts fail.
        ImageView imageView = (ImageView) ((ViewGroup) view).getChildAt(0);
        imageView.setOnClickListener(activity);
        ProgressBar progressBar = (ProgressBar) ((ViewGroup) view).getChildAt(1);

        String url = (String) ((HashMap) activity.dataList.get(position)).get("PhotoPath");
        // String.replace swaps every "s1" in the URL, so a path ending _s1.jpg comes to end
        // _s2.jpg.
        url = url.replace("s1", "s2"); // load the large-size image

        MyApplication.imageLoader.displayImage(url, imageView, MyApplication.pictureOptions,
                      new ImageDetailsLoadListener(this, progressBar),
                      new ImageDetailsProgressListener(this, progressBar));

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.dataList.size();
    }
}
