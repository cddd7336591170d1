/*
 * Handles group-creation codes: 100 hides progress and reports failure, 101 hides the create
 * button and starts a new CreateGroupTask with the bundle's groupNo, 102 closes the screen and 103
 * calls createOrExit. An exception in any case is printed and swallowed, so the handler keeps
 * working.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class CreateGroupHandler extends Handler {
	
	final CreateGroupActivity activity;
	
	CreateGroupHandler(CreateGroupActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 100:
				activity.progressDiv.setVisibility(LinearLayout.INVISIBLE);
				Toast.makeText(activity, "\u521b\u5efa\u7fa4\u5931\u8d25",
						Toast.LENGTH_LONG).show();
				break;
			case 101:
				String groupNo = msg.getData().getString("groupNo");
				activity.createButton.setVisibility(View.INVISIBLE);
				activity.createTask = new CreateGroupTask(activity);
				activity.createTask.execute(new String[] { groupNo, });

				break;
			case 102:

				activity.finish();
				break;
			case 103:
				activity.createOrExit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
