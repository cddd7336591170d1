/*
 * Only dismisses the dialog it is attached to, leaving the picture viewer unchanged.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

		final ChatPicShowActivity activity;
		
		DismissClickListener2(final ChatPicShowActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
}
