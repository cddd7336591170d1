/*
 * Adds album selections to the journal on a worker thread, with a save dialog opened and closed on
 * the UI thread. A selection whose SmallPicPath is already listed is swapped for the existing
 * entry. Each other selection gets a travelsdetail row, and its fragment is set to OperationType
 * 1. Success goes to PicSyncDoneRunnable and any exception goes to PicSyncErrorRunnable.
 */
package com.melvavan.team.controller.huiyi;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.melvavan.team.adapter.AlbumPicAdapter;

// 添加图片的Runnable
class PicSyncThread extends Thread {
	final EditYjPicActivity activity;
	PicSyncThread(EditYjPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.runOnUiThread(new ShowProgressRunnable(this));

			for (int i = 0; i < AlbumPicAdapter.selectedPics
					.size(); i++) {
				HashMap<String, String> picitem = (HashMap<String, String>) AlbumPicAdapter.selectedPics.get(i);

				boolean isAdd = true;
				for (int n = 0; n < EditYjPicActivity.photoList
						.size(); n++) {
					HashMap<String, String> map = (HashMap<String, String>) EditYjPicActivity.photoList
							.get(n);
					if (picitem.get("SmallPicPath")
							.equals(((String) map.get("SmallPicPath")))) {
						AlbumPicAdapter.selectedPics.set(i, map);
						isAdd = false;
					}
				}

				if (isAdd) {
					String photoDesc = picitem.get("PhotoDesc") != null ? picitem.get("PhotoDesc")
							: "";
					// Values follow the placeholder order. Quotes in the description are doubled
					// because the template puts it inside single quotes.
					String sql = "insert into t_travelsdetail (TravelsID,FragmentID,PhotoDesc,PublishTime, IsPublish,UploadStatus) values('{0}','{1}','{2}','{3}',1,0)";
					activity.dbHelper.execSql(sql, new String[] {
							activity.uniqueId, picitem.get("UniqueID"),
							photoDesc.replace("'", "''"), activity.dateFormat.format(new Date()) });

					String update = "update t_fragmentinfo set OperationType=1 where uniqueid="
							+ DatabaseUtils.sqlEscapeString(String.valueOf((String) picitem.get("UniqueID")));
					activity.dbHelper.execSql(update, (String[]) null);
				}
			}

			// Example: the list holds A (UploadStatus 2) and B (0), and the selection holds B' and
			// C, where B' shares B's path. B' becomes B, C is inserted, photos is [A], and the
			// final list is A, B, C.
			ArrayList<HashMap<String, String>> photos = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < EditYjPicActivity.photoList.size(); i++) {
				if ("2".equals(((HashMap<String, String>) EditYjPicActivity.photoList
						.get(i)).get("UploadStatus"))) {
					photos.add(((HashMap<String, String>) EditYjPicActivity.photoList
							.get(i)));
				}
			}

			// 更新图片和界面
			activity.runOnUiThread(new PicSyncDoneRunnable(this, photos));
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new PicSyncErrorRunnable(this));
		}
	}
}
