/*
 * Orders message maps by their MessageTime strings. LoadMessagesTask uses it to sort the
 * activity's list after each page arrives.
 */
package com.melvavan.team.controller.message;

import java.util.Comparator;
import java.util.HashMap;

/*-----------------------------------------------------------------------
	消息排序比较器声明
-------------------------------------------------------------------------*/
class MessageTimeComparator implements Comparator<HashMap<String, Object>> 
{

	final LoadMessagesTask task;

	MessageTimeComparator(LoadMessagesTask task) 
	{
		this.task = task;
	}

	public int compareMessageTime(HashMap<String, Object> m1,	HashMap<String, Object> m2) 
	{
		// Uses plain string order, which matches time order for fixed-width stamps in the
		// yyyy-MM-dd HH:mm:ss form used for sent messages. A missing MessageTime throws.
		return m1.get("MessageTime").toString().compareTo(m2.get("MessageTime").toString());
	}	
	
	@Override
	public int compare(HashMap<String, Object> m1,HashMap<String, Object> m2) 
	{
		return compareMessageTime(m1, m2);
	}
}
