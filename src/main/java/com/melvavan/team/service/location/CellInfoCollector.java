package com.melvavan.team.service.location;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to read the current mobile base station information.
 * 
 */
class CellInfoCollector {
	final LocationResolver owner;
	private TelephonyManager telephony;
	private PhoneStateListener phoneListener;
	private GsmCellLocation gsmCell;
	private CdmaCellLocation cdmaCell;

	/**
	 * mobile network code
	 * */
	String mobileNetworkCode;
	/**
	 * mobile country code
	 * */
	String mobileCountryCode;
	/**
	 * location area code
	 * */
	int lac;

	/**
	 * constructor
	 * 
	 * @param locationresolver
	 */
	public CellInfoCollector(LocationResolver locationresolver) {
		owner = locationresolver;
	}

	/**
	 * Collects the serving cell (and for GSM the neighboring cells) of the
	 * mobile network.
	 * 
	 * @param context
	 * @return cell informations, or null when no cell location is available
	 */
	@SuppressWarnings("unchecked")
	public ArrayList collect(Context context) {
		this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.phoneListener = new PhoneStateListener();
		// With LISTEN_NONE this listener receives no callbacks.
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		ArrayList list = new ArrayList();

		CellInfo cellInfo = new CellInfo(owner);
		int networkType = telephony.getNetworkType();
		// 非CDMA网络按GSM处理
		if ((networkType != TelephonyManager.NETWORK_TYPE_EVDO_A) && (networkType != TelephonyManager.NETWORK_TYPE_CDMA)
				&& (networkType != TelephonyManager.NETWORK_TYPE_1xRTT) && (networkType != TelephonyManager.NETWORK_TYPE_EVDO_0)
				&& (networkType != TelephonyManager.NETWORK_TYPE_EVDO_B)) {
			// A cell location of the other type makes this cast throw ClassCastException, which
			// collectCellWifi catches.
			this.gsmCell = ((GsmCellLocation) telephony.getCellLocation());
			if (this.gsmCell == null) {
				// Returns null rather than an empty list; callers handle both.
				return null;
			}
			this.lac = this.gsmCell.getLac();
			// The operator string is country code then network code, e.g. "31026" gives "310" and
			// "26". A string under 3 chars throws
			// StringIndexOutOfBoundsException.
			mobileCountryCode = telephony.getNetworkOperator().substring(0, 3);// mobile
																				// country
																				// code
			mobileNetworkCode = telephony.getNetworkOperator().substring(3);// mobile
																				// network
																				// code

			cellInfo.countryIso = telephony.getNetworkCountryIso();
			cellInfo.cellId = gsmCell.getCid();
			cellInfo.mobileCountryCode = mobileCountryCode;
			cellInfo.mobileNetworkCode = mobileNetworkCode;
			cellInfo.locationAreaCode = lac;
			cellInfo.radioType = "gsm";

			cellInfo.roaming = telephony.isNetworkRoaming();
			list.add(cellInfo);
			// add neigboring cell info
			List neighboringCellInfo = telephony.getNeighboringCellInfo();
			// Neighbours copy the serving cell's codes and area code; only the cell id is their
			// own. The list may be null.
			if (neighboringCellInfo != null) {
				int size = neighboringCellInfo.size();
				for (int i = 0; i < size; i++) {
					CellInfo info = new CellInfo(owner);
					info.cellId = ((NeighboringCellInfo) neighboringCellInfo
							.get(i)).getCid();
					info.mobileCountryCode = mobileCountryCode;
					info.mobileNetworkCode = mobileNetworkCode;
					info.locationAreaCode = lac;
					info.radioType = "gsm";
					list.add(info);
				}
			}
		} else {
			this.cdmaCell = ((CdmaCellLocation) telephony.getCellLocation());
			if (this.cdmaCell == null) {
				return null;
			}
			// For CDMA the base station id is the cell id, the network id the area code, and the
			// system id the network code.
			int cid = this.cdmaCell.getBaseStationId();
			int lac = this.cdmaCell.getNetworkId();
			int networkId = this.cdmaCell.getSystemId();
			// get cdma cell information
			CellInfo cdmaCellInfo = new CellInfo(owner);
			cdmaCellInfo.cellId = cid;
			cdmaCellInfo.locationAreaCode = lac;
			cdmaCellInfo.mobileNetworkCode = networkId + "";
			// Needs an operator string of at least 3 chars, or substring throws.
			cdmaCellInfo.mobileCountryCode = telephony.getNetworkOperator()
					.substring(0, 3);
			cdmaCellInfo.radioType = "cdma";
			cdmaCellInfo.countryIso = telephony.getNetworkCountryIso();

			cdmaCellInfo.roaming = telephony.isNetworkRoaming();
			list.add(cdmaCellInfo);
		}
		return list;
	}
}
