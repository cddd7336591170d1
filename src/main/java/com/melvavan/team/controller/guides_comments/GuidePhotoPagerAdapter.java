/*
 * Pages through the photo list held by the hosting GuidePhotoImageDetailActivity, inflating one
 * image layout per page and passing that page's image path to the shared image loader. Two
 * listeners drive the page's spinner while the image loads. The page count and page data both come
 * from the activity, so totalCount must not exceed photoList's size or get(pageIndex) goes out of
 * range.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.HashMap;

class GuidePhotoPagerAdapter extends android.support.v4.view.PagerAdapter {
	final GuidePhotoImageDetailActivity activity;

	GuidePhotoPagerAdapter(GuidePhotoImageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.totalCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the inflated layout itself, so an identity
		// check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pageIndex) {
		ViewGroup imageLayout = (ViewGroup) LayoutInflater.from(activity)
				.inflate(R.layout.hotyouji_showimage_item, null);
		// The item layout's child 0 must be the image and child 1 the spinner; reordering the
		// layout breaks these casts.
		ImageView imageView = (ImageView) imageLayout.getChildAt(0);
		imageView.setOnClickListener(activity);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.getChildAt(1);

		// Each list entry is a map whose "path" key holds the image location handed to the loader.
		HashMap imgItem = (HashMap) activity.photoList.get(pageIndex);
		String imagePath = (String) imgItem.get("path");

		MyApplication.imageLoader.displayImage(imagePath, imageView,
				MyApplication.pictureOptions, new PhotoLoadingListener(this, spinner),
				new PhotoProgressListener(this, spinner));

		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same layout that instantiateItem added and returned as the key.
		container.removeView((View) object);
	}
}
