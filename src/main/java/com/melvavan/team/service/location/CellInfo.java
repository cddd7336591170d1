package com.melvavan.team.service.location;

/**
 * This class is the set of mobile cell infomations.
 * 
 */
public class CellInfo {
	final transient LocationResolver owner;

	/**
	 * mobile network code
	 * */
	public String mobileNetworkCode;
	/**
	 * mobile country code
	 * */
	public String mobileCountryCode;
	/**
	 * location area code
	 * */
	public int locationAreaCode;
	/**
	 * cell id,BaseStationId for CDMA
	 * */
	public int cellId;
	/**
	 * mobile type,GSM or CDMA
	 * */
	public String radioType;
	/**
	 * network country iso
	 * */
	public String countryIso;
	/**
	 * is roaming
	 * */
	public boolean roaming;

	/**
	 * Fields keep Java defaults (null, 0, false) until set. Neighbour cells leave countryIso null
	 * and roaming false.
	 */
	public CellInfo(LocationResolver locationresolver) {
		owner = locationresolver;
	}
}
