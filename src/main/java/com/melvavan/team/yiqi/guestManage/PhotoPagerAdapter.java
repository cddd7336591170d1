/*
 * Shows the activity's selectedPics in a pager, with one freshly inflated page per position
 * holding an ImageView and a spinner. Each page loads the remote uploadPath, or the local
 * smallPath as a file URI when uploadPath is empty. Two listeners drive the spinner, and
 * destroyItem just removes the view.
 */
package com.melvavan.team.yiqi.guestManage;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.HashMap;

class PhotoPagerAdapter extends PagerAdapter {
	final GuestUploadPhotoActivity activity;

	PhotoPagerAdapter(GuestUploadPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = LayoutInflater.from(activity).inflate(
				R.layout.hotyouji_showimage_item, null);
		// Relies on the layout's child order: index 0 is the image and index 1 is the progress
		// bar.
		ImageView imageView = (ImageView) ((ViewGroup) imageLayout).getChildAt(0);
		imageView.setOnClickListener(this.activity);
		final ProgressBar spinner = (ProgressBar) ((ViewGroup) imageLayout).getChildAt(1);

		String strRemotePicPath = (String) ((HashMap) activity.selectedPics.get(position)).get("uploadPath");
		String imageUri;
		// A null uploadPath throws here; only an empty string selects the local file.
		if (strRemotePicPath.isEmpty()) {
			imageUri = "file://" + (String) ((HashMap) activity.selectedPics.get(position)).get("smallPath");
		} else {
			imageUri = strRemotePicPath;
		}

		MyApplication.imageLoader.displayImage(imageUri, imageView,
				MyApplication.pictureOptions, new PhotoLoadingListener(this,
						spinner), new PhotoLoadingProgressListener(this,
						spinner));

		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public int getCount() {
		return activity.selectedPics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
