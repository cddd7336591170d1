/*
 * Deletes one photo from the journal when the confirm dialog is clicked. The travelsdetail row for
 * this journal and the photo's UniqueID goes first; then the photo leaves the adapter list, the
 * count title is redone and the activity is marked dirty.
 */
package com.melvavan.team.controller.huiyi;

import android.content.DialogInterface;
import android.database.DatabaseUtils;

import com.melvavan.team.adapter.EditPhotoListAdapter;

// 删除图片的点击监听
class DeletePicListener implements DialogInterface.OnClickListener {
	final EditYjPicActivity activity;
	private final int position;

	DeletePicListener(EditYjPicActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			String fragmentId = (String) activity.photoAdapter
					.getItemMap(position).get("UniqueID");

			String sql = "delete from t_travelsdetail where travelsid="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(activity.uniqueId))
					+ " and fragmentid="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(fragmentId));

			// The delete runs before the list removal, so if it throws, the list and the title
			// stay as they were.
			activity.dbHelper.execSql(sql, (String[]) null);
			// The cover is cleared only when the removed map is the very same object as coverMap.
			if (activity.photoAdapter.getItems().remove(position) == EditPhotoListAdapter.coverMap) {
				EditPhotoListAdapter.coverMap = null;
			}

			if (activity.titleText != null) {
				activity.titleText.setText(new StringBuilder(String
						.valueOf(EditYjPicActivity.photoList.size())).append("张图片").toString());
			}
			activity.photoAdapter.notifyDataSetChanged();
			activity.dirty = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
