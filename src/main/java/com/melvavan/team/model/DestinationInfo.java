package com.melvavan.team.model;

import com.melvavan.team.db.DbTable;

/**
 * 目的地信息，对应本地数据表 t_destinationinfo
 */
@DbTable(tableName = "t_destinationinfo")
public class DestinationInfo {
}
