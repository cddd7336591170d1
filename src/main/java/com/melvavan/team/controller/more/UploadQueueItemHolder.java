/*
 * Owns one upload queue row. It builds and tags the view, fills it from a travel chosen by
 * position, and cancels that travel's upload when its button is clicked. bind records the position
 * so the click handler acts on whatever item the row shows now.
 */
package com.melvavan.team.controller.more;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.GroupInfo;
import com.melvavan.team.pic.UploadManager;

class UploadQueueItemHolder implements View.OnClickListener {
	final UploadQueueAdapter owner;

	ImageView coverImage;
	TextView titleView;
	TextView notUploadCountView;
	TextView uploadedCountView;
	Button cancelButton;
	View rootView;
	int position;

	// 构造函数
	public UploadQueueItemHolder(UploadQueueAdapter owner) {
		this.owner = owner;
		// The holder inflates its own row, and setTag lets the adapter recover it when the row is
		// recycled.
		this.rootView = owner.inflater.inflate(R.layout.more_upload_queue_item, null);
		this.rootView.setTag(this);
		this.coverImage = (ImageView) this.rootView.findViewById(R.id.travels_cover);
		this.titleView = (TextView) this.rootView.findViewById(R.id.travels_title);
		this.notUploadCountView = (TextView) this.rootView.findViewById(R.id.not_upload_count);
		this.uploadedCountView = (TextView) this.rootView.findViewById(R.id.uploaded_count);
		this.cancelButton = (Button) this.rootView.findViewById(R.id.cancel_upload);
		cancelButton.setOnClickListener(this);
	}

	public void bind(int position) {
		this.position = position;
		GroupInfo item = owner.travels.get(position);
		String remark = item.getRemark();
		if (!remark.startsWith("http://")) {
			remark = "file://" + remark;
		}
		MyApplication.imageLoader.displayImage(remark, coverImage);
		titleView.setText(item.getCity());
		// The uploaded count is destination, parsed as an int, minus memberList size: destination
		// 10 with 3 members shows 7. A non-numeric destination throws NumberFormatException.
		uploadedCountView.setText("已上传 - " + (Integer.parseInt(item.getDestination()) - item.getMemberList().size()));
		// The nested subtraction comes out to memberList size: 10 - (10 - 3) shows 3.
		notUploadCountView.setText("未上传 - " + (Integer.parseInt(item.getDestination()) - (Integer.parseInt(item.getDestination()) - item.getMemberList().size())));
	}

	@Override
	public void onClick(View v) {
		// The result code picks the toast: 0 for failure, 1 for success, 2 when the upload is
		// already running. Any other code shows nothing.
		int state = UploadManager.cancelTravel(owner.travels.get(position).getGroupId(), "1", owner.owner.dbManager);
		switch (state) {
			case 0:
				owner.owner.showToast("取消失败");
				break;
			case 1:
				owner.owner.showToast("取消成功");
				break;
			case 2:
				owner.owner.showToast("正在上传不能取消");
				break;
			default:
				break;
		}
	}
}
