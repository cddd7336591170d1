/*
 * Shows one tab of the top-100 guide leaderboard: country, province or city, chosen by the
 * "tabIndex" argument. It pages data from the ranking API into items, the list shared with its
 * adapter. LeaderboardResponseHandler2 fills that list and resets the loading flags.
 * LeaderboardRefreshRunnable then ends the pull animations. Loading starts the first time the tab
 * becomes visible, and later with pull-to-refresh or auto load-more.
 */
package com.melvavan.team.controller.guides_comments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint({ "ValidFragment" })
class GuidesLeaderboardTop100Fragment extends Fragment implements AdapterView.OnItemClickListener,OnPullDownListener{
	final GuidesLeaderboardTop100Activity activity;
	GuidesLeaderboardTop100Fragment(GuidesLeaderboardTop100Activity activity) {
		super();
		this.activity=activity;
	}
	PullDownListView pullDownListView;
	private ListView guideListView;
	LeaderboardTop100Adapter adapter;
	boolean firstLoad=true;
	boolean isRefreshing=false;
	boolean loading = false;
	private ProgressDialog loadingDialog;
	private String provinceCode=null;
	private String cityCode=null;
	// page counts the pages loaded so far, starting at 0. The request asks for page+1, and only a
	// successful response advances it.
	int page=0;
	private int pageSize=10;
	// The leaderboard stops paging at 100 items, even when total is larger.
	int maxItems=100;
	int total=0;
	
	// When offline, it only resets the refresh flag and ends the pull animation, so the list never
	// stays stuck refreshing. When online, it builds the URL for the current tab. For example,
	// page 2 with pageSize 10 requests page=3&limit=10. Any tabIndex other than 0, 1 or 2 leaves
	// apiUrl empty.
	private void requestData() {
		if(!CommonUtils.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			isRefreshing=false;
			postRefreshDone();
		}else{
			String apiUrl="";
			if(getArguments().getInt("tabIndex")==0){
				apiUrl="http://app.tour-guides.example/TourGuideInfo_getRanking4Country.do?page="+(page+1)+"&limit="+pageSize;
			}else if(getArguments().getInt("tabIndex")==1){
				// The region codes are normally set in onCreateView, and are resolved from the
				// user's own destination only if they are still null.
				if(provinceCode==null){
					provinceCode=GuideRankUtils.resolveProvinceCode(getActivity(), AppSession.user.getDestCode());
				}
				apiUrl="http://app.tour-guides.example/TourGuideInfo_getRanking4Provice.do?page="+(page+1)+"&limit="+pageSize+"&destCode="+provinceCode;
			}else if(getArguments().getInt("tabIndex")==2){
				if(cityCode==null){
					cityCode=GuideRankUtils.resolveCityCode(getActivity(), AppSession.user.getDestCode());
				}
				apiUrl="http://app.tour-guides.example/TourGuideInfo_getRanking4City.do?page="+(page+1)+"&limit="+pageSize+"&destCode="+cityCode;
			}
			MyApplication.sdkHelper.get(apiUrl,new LeaderboardResponseHandler2(this));
		}
	}
	
	
	// The 100 ms delay posts the completion after the current list update instead of running it
	// inline.
	final void postRefreshDone() {
		pullDownListView.postDelayed(new LeaderboardRefreshRunnable(this), 100);
	}

	// A refresh restarts at page 0 and sets isRefreshing, which makes the response handler clear
	// the old rows before adding new ones. It is ignored while a request is in flight.
	@Override
	public void onRefresh() {
		if (!loading) {
			page = 0;
			isRefreshing=true;
			requestData();
		}
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			// More is requested only below both the server total and the 100-item cap, so 100 rows
			// loaded of 250 stops paging.
			if(adapter.getCount()<total&&adapter.getCount()<maxItems){
				requestData();
			}
		}
	}
	
	protected void showLoading() {
		// Any earlier dialog is dismissed first so only one spinner is showing at a time.
		dismissLoading();
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("正在加载...请稍候");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}
	
	protected void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.guides_leaderboard_fragment_top100, null);
		// The city code comes from the launching intent, and the province code is derived from it.
		// Both may be null or unchanged if the extra is missing or the lookup fails.
		cityCode=activity.getIntent().getStringExtra("destCode");
		provinceCode=GuideRankUtils.resolveProvinceCode(getActivity(), cityCode);
		pullDownListView=(PullDownListView) view.findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);
		guideListView=pullDownListView.listView;
		// The adapter is given the same items list that this fragment later reads by position in
		// onItemClick.
		adapter=new LeaderboardTop100Adapter(activity, getActivity(), items);
		guideListView.setAdapter(adapter);
		guideListView.setOnItemClickListener(this);
		return view;
	}
	ArrayList items=new ArrayList();
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted past the pull list's header views, and taps on a header give a
		// negative index that is ignored.
		int index = position - guideListView.getHeaderViewsCount();
		if(index>=0){
			LeaderboardEntry guideInfo=(LeaderboardEntry) items.get(index);
			Intent guideCenterIntent;
			// An entry whose memberNo equals the user part of the current JID, before "@", opens
			// the user's own guide center. Any other entry opens the custom guide center with
			// empty destination extras.
			if(guideInfo.memberNo.equals(AppSession.user.getJid().split("@")[0])){
				guideCenterIntent = new Intent(getActivity(),GuideCenterActivity.class);
			}else{
				guideCenterIntent = new Intent(getActivity(),GuideCenterCustomActivity.class);
				guideCenterIntent.putExtra("DestName", "");
				guideCenterIntent.putExtra("DestCode", "");
			}
			guideCenterIntent.putExtra("memberNo", guideInfo.memberNo);
			startActivity(guideCenterIntent);
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking, paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("导游前100排行榜页面");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游前100排行榜页面");
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(firstLoad&&!loading){
				requestData();
			}
		}
	}

}
