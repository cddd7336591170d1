/*
 * List row whose text is the second space-separated token of the DifferTime attribute, from its
 * second character up to the first 天. With no second token the text is empty.
 */
package com.melvavan.team.model;

import java.util.HashMap;

public class RemainingDaysAltItem extends ListItem {

	@SuppressWarnings("unchecked")
	public RemainingDaysAltItem(int itemId, HashMap attributes) {
		super(itemId, attributes);
	}
 	@Override
	public String toString(){
    	String differTime = (String)this.attributes.get("DifferTime");
    	String result = "";
    	if(differTime.split(" ").length>1){
    		String dayString = differTime.split(" ")[1]; 
    		int index = dayString.indexOf("天");
        	result = dayString.substring(1,index);
    	}
        return result;
	}
}
