/*
 * Binds a location resolver to a WriteOneYoujiActivity; onLocationReady is empty, so a resolved
 * location triggers nothing here.
 */
package com.melvavan.team.controller.create;

import android.content.Context;

import com.melvavan.team.service.location.LocationResolver;

class LocationCallback extends LocationResolver {
  final WriteOneYoujiActivity activity;

  LocationCallback(WriteOneYoujiActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onLocationReady() {
  }
}
