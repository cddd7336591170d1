/*
 * Runs resolveCity for the handler's CityLocator, so LocationHandler can do the database lookup
 * off its own thread.
 */
package com.melvavan.team.service;

 class CityLookupRunnable implements Runnable {
		final LocationHandler handler;
		CityLookupRunnable(LocationHandler handler){
			this.handler = handler;
		}
		public void run() {
			handler.locator.resolveCity();
		}
	};
