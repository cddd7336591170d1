package com.baidu.location;

/**
 * Stand-in for the location SDK's fix: position, accuracy radius, address, city and fix type,
 * as LocationClient makes it from the stub.location.* settings.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String city;
	private final int locType;

	BDLocation(double latitude, double longitude, float radius, String addrStr, String city, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.city = city;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}
}
