/*
 * Shows the image paths of one folder, received in the "data" extra, in a selectable grid backed
 * by AlbumAdapter. Submit forwards the adapter's selected paths to WriteYoujiActivity under the
 * same "data" key. Going back, by either the back button or the system key, ends this screen and
 * opens a new AlbumChildActivity, which scans storage again.
 */
package com.melvavan.team.controller.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;
import com.melvavan.team.adapter.AlbumAdapter;
import com.melvavan.team.controller.create.WriteYoujiActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumGroupActivity extends Activity implements OnClickListener{
		
	private GridView childGrid;	
	private AlbumAdapter adapter;
	private List imagePaths;
	LinearLayout backButton,submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_group_activity);
		backButton = (LinearLayout) findViewById(R.id.back);
		submitButton = (LinearLayout) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		childGrid=(GridView) findViewById(R.id.child_grid);
		Intent intent = getIntent();
		// The list comes from AlbumItemClickListener and holds the full file paths of one folder.
		imagePaths = intent.getStringArrayListExtra("data");
		adapter=new AlbumAdapter(this, imagePaths, childGrid);
		childGrid.setAdapter(adapter);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// The folder list was finished when this screen opened, so it is recreated here
			// instead of being returned to.
			Intent intent = new Intent(AlbumGroupActivity.this, AlbumChildActivity.class);
			startActivity(intent);
			break;

		case R.id.submit:
			Intent intent_submit = new Intent(AlbumGroupActivity.this, WriteYoujiActivity.class);
			// The cast requires getSelectedPaths to return an ArrayList; this screen stays open
			// underneath the writing screen.
			intent_submit.putStringArrayListExtra("data", (ArrayList<String>) adapter.getSelectedPaths());
			startActivity(intent_submit);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
	    // super finishes this activity; a new folder list is then started, just as the back button
	    // does.
	    super.onBackPressed();

        Intent intent = new Intent(AlbumGroupActivity.this, AlbumChildActivity.class);
		startActivity(intent);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("照片子集AlbumGroupActivity");
		MobclickAgent.onPause(this);

	}


	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("照片子集AlbumGroupActivity");
		MobclickAgent.onResume(this);

	}
}
