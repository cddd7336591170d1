/*
 * Holds one destination row of the local table named by its DbTable annotation: names,
 * descriptions, a parent code, photo and link paths, counts, coordinate lists and a centre point.
 * It declares no methods, so its private fields can only be filled and read reflectively, which
 * makes each field's exact name and boxed type part of that mapping.
 */
package com.melvavan.team.model;

import com.melvavan.team.db.DbTable;

/**
 * 目的地信息，对应本地数据表 t_destinationinfo
 */
@DbTable(tableName = "t_destinationinfo")
public class DestinationInfo {
	// 字段名与表的列名、同步接口返回的键名相同
	private Integer DestCode;
	private String DestName;
	private String DestFullName;
	private String DestEnglishName;
	private String DestEnglishShort;
	private String DestDesc;
	private String DestWords;
	private String DestKind;
	private Integer ParentDestCode;
	private String DestPhotoPath;
	private String DestPhotoFile;
	private String DestInfoUrl;
	private Double DestHot;
	private Integer TravelsCount;
	private Integer PhotoCount;
	private Integer VisitorCount;
	private String LongitudeList;
	private String LatitudeList;
	private Integer DestFlag;
	private Double DestAirPlace;
	private Double DestAroundRange;
	private Double DestCenterLng;
	private Double DestCenterLat;
	private Integer DestStatus;
}
