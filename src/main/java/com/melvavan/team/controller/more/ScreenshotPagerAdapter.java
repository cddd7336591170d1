/*
 * Pager over ScreenshotImageActivity's static imageUrls, one page per URL. Each page inflates a
 * fresh layout whose first child is the image and whose second is a progress bar. It then starts
 * an async image load that updates the bar through both listeners. destroyItem removes that same
 * layout.
 */
package com.melvavan.team.controller.more;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

final class ScreenshotPagerAdapter extends PagerAdapter {
	final ScreenshotImageActivity owner;

	ScreenshotPagerAdapter(ScreenshotImageActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		
		ViewGroup imageLayout = (ViewGroup) ViewGroup.inflate(owner, R.layout.hotyouji_showimage_item, null);
		// Children are found by index, so the item layout must keep the image first and the
		// progress bar second.
		ImageView imageView = (ImageView) imageLayout.getChildAt(0);
		// Taps on any page's image go to the activity's own click handler.
		imageView.setOnClickListener(owner);
		ProgressBar spinner = (ProgressBar) imageLayout.getChildAt(1);
		
		MyApplication.imageLoader.displayImage(ScreenshotImageActivity.imageUrls[position], imageView, MyApplication.pictureOptions, new ScreenshotLoadListener(this, spinner), new ScreenshotProgressListener(this, spinner));
		
		view.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return ScreenshotImageActivity.imageUrls.length;
	}

}
