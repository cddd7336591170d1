package com.melvavan.team.controller.shopping_goods;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

/**
 * Banner item view showing one image; a click on the image
 * sends a message to the given handler.
 */
public class HeadImageView extends LinearLayout {	
	
	private final String logTag = "PageItemView";		// Log print of tag
	
	private Context context;			// This view context
	private View headView;				// This view
	private ImageView imageView;		// The image view in this view.
	private String imageUrl;			// The image url in the imageView.

	int position;
	int messageWhat;
	Handler handler;
	
	/**
	 * This view class constructor.
	 * @param context the showing context.
	 * @param imageUrl the showing image url
	 */
	public HeadImageView(Context context,String imageUrl,int position,int messageWhat,Handler handler) {
		super(context);
		this.context = context;
		this.imageUrl = imageUrl;
		this.position = position;
		this.messageWhat = messageWhat;
		this.handler = handler;
		headView = LayoutInflater.from(context).inflate(
				R.layout.shop_list_head_image, null);
		addView(headView);

		imageView = (ImageView) headView.findViewById(R.id.imageView1);
		imageView.setOnClickListener(new HeadImageClickListener(this));
		
		if (!this.imageUrl.isEmpty()) {
			MyApplication.imageLoader.displayImage(this.imageUrl,imageView ,MyApplication.pictureOptions);
		}
	}

	
}
