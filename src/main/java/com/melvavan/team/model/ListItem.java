/*
 * Abstract list row holding an id and a raw attribute map by reference; rank and weight start at
 * 0.
 */
package com.melvavan.team.model;

import java.util.HashMap;

public abstract class ListItem {
	public int itemId;
	public int rank;
	public int weight;
	
	@SuppressWarnings("rawtypes")
	public HashMap attributes;
	
	@SuppressWarnings("rawtypes")
	public ListItem(int itemId, HashMap attributes){
		this.itemId = itemId;
		this.attributes = attributes;
	}
}
