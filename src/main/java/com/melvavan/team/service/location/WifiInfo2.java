package com.melvavan.team.service.location;

/**
 * This class is the set of wifi infomations
 * 
 */
public class WifiInfo2 {
	final transient LocationResolver owner;

	/**
	 * wifi mac address
	 * */
	public String macAddress;

	/**
	 * the signal power by dbm
	 * */
	public int signalDbm;
	/**
	 * the name of wifi connection
	 * */
	public String ssid;

	/**
	 * constructor
	 * 
	 * @param locationresolver
	 */
	public WifiInfo2(LocationResolver locationresolver) {
		owner = locationresolver;
	}

	/**
	 * constructor
	 * 
	 * @param locationresolver
	 * @param mac
	 *            the mac address
	 * @param dbm
	 *            the signal power by dbm
	 * @param ssid
	 *            the name of wifi connection
	 */
	public WifiInfo2(LocationResolver locationresolver, String mac, int dbm, String ssid) {
		owner = locationresolver;
		macAddress = mac;
		signalDbm = dbm;
		this.ssid = ssid;
	}

	/**
	 * override the equals
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof WifiInfo2) {
			WifiInfo2 o = (WifiInfo2) obj;
			// Equal only when signal strength and MAC both match; ssid is ignored. The other
			// object's macAddress must be non-null or this throws NullPointerException.
			return (o.signalDbm == signalDbm) && (o.macAddress.equals(macAddress));
		}
		return false;
	}
}
