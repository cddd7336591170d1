/*
 * Orders comment maps newest first by comparing their CommentTime strings in reverse, which
 * matches time order only for fixed-width text such as yyyy-MM-dd HH:mm:ss.
 */
package com.melvavan.team.controller.message;

import java.util.Comparator;
import java.util.HashMap;

class CommentTimeComparator implements Comparator {
	final DeleteCommentTask deleteTask;

	CommentTimeComparator(DeleteCommentTask deleteTask) {
		this.deleteTask = deleteTask;
	}

	public int compareByTime(HashMap comment1, HashMap comment2) {
		return ((String) comment2.get("CommentTime")).toString().compareTo(((String) comment1.get("CommentTime")).toString());
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByTime((HashMap) arg0, (HashMap) arg1);
	}
}
