/*
 * Pager adapter that shows one remotely loaded image per page from a list of image URIs, each page
 * inflated with its own progress bar. instantiateItem builds the page, starts the image load with
 * load and progress listeners bound to that page's bar, and attaches it to the container. The page
 * layout itself serves as the key object, which is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.List;

/**
 * 类描述: 图片引导页 内容页
 */
public class GuideImagePagerAdapter extends PagerAdapter {

	private Context context;

	private List pages = null;

	/**
	 * 构造函数
	 * 
	 * @param con
	 * @param imgStr
	 */
	public GuideImagePagerAdapter(Context con, List imgStr) {
		context = con;
		pages = imgStr;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		ViewGroup imageLayout = (ViewGroup) ViewGroup.inflate(context, R.layout.more_feature_guide_item, null);
		// The item layout must keep the image as child 0 and the progress bar as child 1, since
		// both are fetched by index.
		ImageView imageView = (ImageView) imageLayout.getChildAt(0);
		ProgressBar progressBar = (ProgressBar) imageLayout.getChildAt(1);
		MyApplication.imageLoader.displayImage((String) pages.get(position), imageView,
				MyApplication.pictureOptions, new GuideImageLoadListener(progressBar),
				new GuideImageProgressListener(progressBar));
		view.addView(imageLayout);

		return imageLayout;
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
		// A null list yields zero pages.
		return pages != null ? pages.size() : 0;
	}
}
