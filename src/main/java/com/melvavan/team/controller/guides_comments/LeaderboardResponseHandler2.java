/*
 * Handles one ranking request's JSON for the leaderboard fragment. onStart marks it loading and
 * shows a spinner on first load. onSuccess parses a page into LeaderboardEntry rows. onFinish
 * resets the fragment's flags and schedules the end of the pull animations.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LeaderboardResponseHandler2 extends JsonHttpResponseHandler{
	final GuidesLeaderboardTop100Fragment owner;
	LeaderboardResponseHandler2(GuidesLeaderboardTop100Fragment fragment){
		this.owner=fragment;
	}
	@Override
	public void onStart() {
		owner.loading=true;
		if(owner.firstLoad){
			owner.showLoading();
		}
	}
	 
	@Override
	public void onFinish() {
		owner.dismissLoading();
		owner.loading = false;
		owner.firstLoad = false;
		owner.isRefreshing = false;
		owner.postRefreshDone();
	}

	@Override
	public void onFailure(Throwable error) {
		
	}
	@Override
	public void onSuccess(JSONObject response) {
		

		// A first load or refresh replaces the rows, so the list is cleared even when the response
		// then fails to parse.
		if(owner.firstLoad||owner.isRefreshing){
			owner.adapter.getItems().clear();
		}
		try {
            // Only statusCode "1" counts as success, and only then do page and total change.
            if("1".equals(response.optString("statusCode"))){
            	owner.page++;
            	owner.total=response.optInt("total", 0);
            	// The "top" array is parsed only when that field is present and non-empty as a
            	// string.
            	if(response.optString("top","").length()>0){
            		JSONArray guides=response.optJSONArray("top");
            		ArrayList tmpItems=new ArrayList();
            		for(int i=0,j=guides.length();i<j;i++){
            			LeaderboardEntry guideInfo=new LeaderboardEntry(owner.activity);
            			JSONObject guide=guides.optJSONObject(i);
            			
            			guideInfo.rowNum=guide.optString("rownum","");
            			guideInfo.rank=guide.optString("top","");
            			
            			
            			guideInfo.guideNo=guide.optString("tourguideno","");
            			guideInfo.integral=guide.optString("TourGuideIntegral","0");
            			guideInfo.photoUrl=guide.optString("TourGuidePhotoURL","");
            			guideInfo.firstLevel=guide.optInt("TourGuideFirstLevel",0);
            			guideInfo.secondLevel=guide.optInt("TourGuideSecondLevel",0);
            			guideInfo.guideName=guide.optString("TourGuideName","");
            			guideInfo.serviceArea=guide.optString("ServiceAreaName","");
            			guideInfo.memberNo=guide.optString("MemberNo", "");
            			
            			tmpItems.add(guideInfo);
            			
            		}
            		owner.adapter.getItems().addAll(tmpItems);
            		
            		// Auto load-more stays on until the loaded count equals the server total.
            		if(owner.total!=owner.adapter.getItems().size()){
        				owner.pullDownListView.setAutoLoadMore(true);
        			}else{
        				owner.pullDownListView.setAutoLoadMore(false);
        			}
            	}
            }
		} catch (Exception e) {
		}finally{
			owner.adapter.notifyDataSetChanged();
			owner.activity.findViewById(android.R.id.empty).setVisibility(owner.adapter.getCount()!=0?View.GONE:View.VISIBLE);
		}
	}
}
