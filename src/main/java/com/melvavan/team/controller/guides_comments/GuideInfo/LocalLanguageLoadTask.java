/*
 * Loads the language list off the main thread. doInBackground calls fetchLanguageList and keeps
 * the result in languages. onPostExecute then runs on the main thread, hands that list to the
 * activity, refreshes the activity's list and dismisses its dialog.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.os.AsyncTask;

import java.util.ArrayList;

class LocalLanguageLoadTask extends AsyncTask<Void, Void, Void> {
	ArrayList languages;
	final GuideInfoSetLocalLanguageActivity activity;
	
	LocalLanguageLoadTask(GuideInfoSetLocalLanguageActivity activity) {
		this.activity = activity;
	}
	
	protected Void loadLanguages(Void... params) {
		
		languages = activity.fetchLanguageList();
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		
		activity.languageList = languages;
		activity.refreshList();
		activity.dismissDialog(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadLanguages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
