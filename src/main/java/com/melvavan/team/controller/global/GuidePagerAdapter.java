/*
 * Supplies the four guide pages to a ViewPager. Each page inflates guide_item, is added to the
 * pager's container, and gets its image through GuideActivity.readBitmap. Each page view serves as
 * its own key: instantiateItem returns the view, isViewFromObject compares by identity, and
 * destroyItem removes that same view.
 */
package com.melvavan.team.controller.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvavan.team.R;

class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;
    /**
     * Both the page order and the page count come from this array, so adding a drawable here adds
     * a page.
     */
    int[] guideImages = new int[]{R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3, R.drawable.guide4};
    LayoutInflater inflater;
    GuideActivity guideActivity;

    public GuidePagerAdapter(final GuideActivity activity, GuideActivity guideActivity){
        this.activity = activity;
        this.guideActivity = guideActivity;
        // The inflater comes from guideActivity, not from the activity field.
        inflater = (LayoutInflater) this.guideActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ViewGroup item = (ViewGroup) inflater.inflate(
                R.layout.guide_item, null);
        container.addView(item);
        // Requires the root of guide_item to be a ViewGroup whose first child is the ImageView.
        final ImageView image = (ImageView) item.getChildAt(0);
        image.destroyDrawingCache();
        image.setImageBitmap(GuideActivity.readBitmap(guideActivity, guideImages[position]));
        return item;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }
}
