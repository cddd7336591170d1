package com.melvavan.team.controller.guides_comments;

class LeaderboardPageChangeListener2 implements android.support.v4.view.bn{
	final GuidesLeaderboardTop100Activity activity;
	LeaderboardPageChangeListener2(GuidesLeaderboardTop100Activity activity){
		this.activity=activity;
	}

	@Override
	public void a(int index) {
		activity.tabHelper.selectTab(index);
		activity.updateTitle(index);
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void b(int state) {
		
	}
}
