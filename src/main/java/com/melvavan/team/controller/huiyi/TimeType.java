/*
 * Names a default, a start and an end time.
 */
package com.melvavan.team.controller.huiyi;

enum TimeType {
	DEFAULT_TIME, START_TIME, END_TIME
}
