/*
 * Toggles the collect state of one detail row. It reads the row's CollectState, then asks the
 * service to add the collect when that value is "0" and to remove it otherwise.
 */
package com.melvavan.team.controller.huiyi;

import com.melvavan.team.model.RemainingDaysAltItem;
import com.melvavan.team.service.CollectService;

class CollectTask implements Runnable {
	final YoujiDetailAdapter adapter;

	private final int position;

	CollectTask(YoujiDetailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void run() {
		String status = (String)adapter.activity.items.get(position).attributes.get(
				"CollectState");

		// The service is built with the row position and reports to the activity's handler.
		CollectService collectService = new CollectService(position);
		collectService.setHandler(adapter.activity.handler);
		if (status.equals("0")) {
			collectService.addCollect((String)adapter.activity.items.get(position).attributes
					.get("FragmentID"), (String)adapter.activity.items.get(position).attributes
					.get("TravelsID"));
		} else {
			collectService.removeCollect((String)adapter.activity.items.get(
					position).attributes.get("FragmentID"),(String) adapter.activity.items.get(
					position).attributes.get("TravelsID"));
		}
	}
}
