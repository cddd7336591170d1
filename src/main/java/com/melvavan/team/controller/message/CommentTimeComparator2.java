/*
 * Orders comment maps by their CommentTime strings, latest first, for sorting the list after
 * CommentPostTask posts a comment.
 */
package com.melvavan.team.controller.message;

import java.util.Comparator;
import java.util.HashMap;

class CommentTimeComparator2 implements Comparator
{

    final CommentPostTask owner;

    CommentTimeComparator2(CommentPostTask commentposttask)
    {
        super();
        owner = commentposttask;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compare((HashMap)o1, (HashMap)o2);
    }

    // Newest comment first
    public int compare(HashMap first, HashMap second)
    {
        // Compares the strings directly, so the result follows time order only when every time has
        // the same fixed-width format.
        return ((String)second.get("CommentTime")).toString().compareTo(((String)first.get("CommentTime")).toString());
    }
}
