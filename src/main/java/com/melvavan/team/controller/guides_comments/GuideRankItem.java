/*
 * Holds one parsed leaderboard row; rowNum stays text and the response handler parses it with
 * Integer.valueOf to track paging bounds.
 */
package com.melvavan.team.controller.guides_comments;

class GuideRankItem {
	final GuidesLeaderboardActivity activity;
	String rowNum;
	String topTag;
	String guideNo;
	String integral;
	String photoUrl;
	int firstLevel;
	int secondLevel;
	String guideName;
	String serviceArea;
	String memberNo;

	GuideRankItem(GuidesLeaderboardActivity leaderboardActivity) {
		activity = leaderboardActivity;
	}
}
