/*
 * Three time selections: default, start or end.
 */
package com.melvavan.team.controller.create;

enum TimeMode
{
	DEFAULT_TIME,
	START_TIME,
	END_TIME,
}
