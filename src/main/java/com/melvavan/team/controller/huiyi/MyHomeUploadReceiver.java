/*
 * Keeps the visible rows of MyHomeActivity's list in step with upload broadcasts, matching each
 * one by its uniqueID extra against travelsByUniqueId. A single-travels success refreshes the
 * stored map from queryTravelByUniqueId, removes it from tracking, posts a notification and hides
 * the row's tip and upload button. A fragment broadcast shows an uploaded/total photo count. A
 * cancel refreshes the map, keeps it tracked and shows the upload button again. Nothing happens
 * until MyHomeHandler has set needsReload after a list delivery.
 */
package com.melvavan.team.controller.huiyi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvavan.team.adapter.TravelsItemHolder;

import java.util.HashMap;

class MyHomeUploadReceiver extends BroadcastReceiver {
    final MyHomeActivity activity;

    MyHomeUploadReceiver(MyHomeActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (this.activity.needsReload) {
            try {
                String uniqueID = intent.getStringExtra("uniqueID");
                if ("DataService_upload_single_travels_success".equals(intent.getAction())) {
                    HashMap<String, String> travelsInfo = (HashMap) this.activity.travelsByUniqueId.get(uniqueID);
                    if (travelsInfo != null) {
                        // putAll overwrites the stored fields with the values saved for this
                        // UniqueID and keeps any keys the query does not return.
                        travelsInfo.putAll(this.activity.queryTravelByUniqueId(travelsInfo.get("UniqueID")));
                        // Once the entry is removed, later success or cancel broadcasts for this
                        // id are skipped by their null checks.
                        this.activity.travelsByUniqueId.remove(uniqueID);
                        this.activity.showUploadNotification(travelsInfo.get("TravelsName"));
                        // Only the child views currently attached to the list are walked; each
                        // holder.position maps its row back to the adapter item whose UniqueID is
                        // compared.
                        int childCount = this.activity.listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object tag = this.activity.listView.getChildAt(i).getTag();
                            if (tag != null && (tag instanceof TravelsItemHolder)) {
                                TravelsItemHolder holder = (TravelsItemHolder) tag;
                                if (uniqueID.equals(((HashMap) this.activity.adapter.getItem(holder.position)).get("UniqueID"))) {
                                    holder.downloadTip.setVisibility(View.GONE);
                                    holder.uploadButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else if ("DataService_upload_travels_fragment".equals(intent.getAction())) {
                    HashMap<String, String> travelsInfo = (HashMap) this.activity.travelsByUniqueId.get(uniqueID);
                    // notUpLoadCount defaults to 0, which makes uploadCount equal to PhotoCount.
                    // For example, PhotoCount "12" with notUpLoadCount 5 stores "7", and the tip
                    // shows its prefix followed by 7/12. If there is no map entry or PhotoCount is
                    // not a number, this throws and the empty catch drops the broadcast.
                    int notUpLoadCount = intent.getIntExtra("notUpLoadCount", 0);
                    travelsInfo.put("uploadCount", String.valueOf(Integer.valueOf(travelsInfo.get("PhotoCount")).intValue() - notUpLoadCount));
                    int childCount = this.activity.listView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        Object tag = this.activity.listView.getChildAt(i).getTag();
                        if (tag != null && (tag instanceof TravelsItemHolder)) {
                            TravelsItemHolder holder = (TravelsItemHolder) tag;
                            if (uniqueID.equals(((HashMap) this.activity.adapter.getItem(holder.position)).get("UniqueID"))) {
                                holder.uploadButton.setVisibility(View.GONE);
                                holder.downloadTip.setVisibility(View.VISIBLE);
                                holder.downloadTip.setText("\u5df2\u4e0a\u4f20\u56fe\u7247" + travelsInfo.get("uploadCount") + "/" + travelsInfo.get("PhotoCount"));
                            }
                        }
                    }
                } else if ("DataService_upload_single_travels_cancel".equals(intent.getAction())) {
                    HashMap<String, String> travelsInfo = (HashMap) this.activity.travelsByUniqueId.get(uniqueID);
                    if (travelsInfo != null) {
                        // Unlike the success branch, this branch leaves the entry in
                        // travelsByUniqueId, so a later success broadcast can still update this
                        // row.
                        travelsInfo.putAll(this.activity.queryTravelByUniqueId(travelsInfo.get("UniqueID")));
                        int childCount = this.activity.listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object tag = this.activity.listView.getChildAt(i).getTag();
                            if (tag != null && (tag instanceof TravelsItemHolder)) {
                                TravelsItemHolder holder = (TravelsItemHolder) tag;
                                if (uniqueID.equals(((HashMap) this.activity.adapter.getItem(holder.position)).get("UniqueID"))) {
                                    holder.uploadButton.setVisibility(View.VISIBLE);
                                    holder.uploadButton.setTag(Integer.valueOf(this.activity.selectedPosition));
                                    holder.downloadTip.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
