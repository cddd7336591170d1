/*
 * Closes SinaInviteAdapter's share popup when its back button is tapped. The popup instance is
 * kept for the next showPopup call.
 */
package com.melvavan.team.adapter;

import android.view.View;

class PopupBackListener implements View.OnClickListener 
{

    final SinaInviteAdapter owner;

    PopupBackListener(SinaInviteAdapter owner) {
        super();
        
        this.owner = owner;
    }

    public void onClick(View clw) {
		owner.popup.dismiss();
	}

}
