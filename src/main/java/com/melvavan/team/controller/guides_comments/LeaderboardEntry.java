/*
 * Holds one leaderboard row, copied field by field from the ranking JSON by
 * LeaderboardResponseHandler2.
 */
package com.melvavan.team.controller.guides_comments;

class LeaderboardEntry{
	final GuidesLeaderboardTop100Activity activity;
	LeaderboardEntry(GuidesLeaderboardTop100Activity activity){
		this.activity=activity;
	}
	String rowNum;
	String rank;

	String guideNo;
	String integral;
	String photoUrl;
	int firstLevel;
	int secondLevel;
	String guideName;
	String serviceArea;
	String memberNo;
}
