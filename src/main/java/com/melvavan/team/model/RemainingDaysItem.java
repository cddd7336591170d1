/*
 * Same text extraction from DifferTime as RemainingDaysAltItem.
 */
package com.melvavan.team.model;

import java.util.HashMap;

public class RemainingDaysItem extends ListItem {

	@SuppressWarnings("unchecked")
	public RemainingDaysItem(int itemId, HashMap attributes) {
		super(itemId, attributes);
	}
 	@Override
	public String toString(){
    	String differTime = (String)this.attributes.get("DifferTime");
    	String result = "";
    	if(differTime.split(" ").length>1){
    		String dayString = differTime.split(" ")[1]; 
    		int index = dayString.indexOf("天");
        	// A token such as x12天 yields 12; a token without 天 makes substring throw.
        	result = dayString.substring(1,index);
    	}
        return result;
	}

}
