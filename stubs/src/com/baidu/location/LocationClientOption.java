package com.baidu.location;

/**
 * Stand-in for the location SDK's request options. It keeps what the app sets; the stand-in
 * LocationClient's fix comes from settings, so none of these change it.
 */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	int priority;
	boolean poiExtraInfo;
	String addrType;
	int poiNumber;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}
}
