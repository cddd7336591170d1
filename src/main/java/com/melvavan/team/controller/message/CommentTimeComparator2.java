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
    public int compare(Object obj, Object obj1)
    {
        return compare((HashMap)obj, (HashMap)obj1);
    }

    // Newest comment first
    public int compare(HashMap hashmap, HashMap hashmap1)
    {
        // This is a plain string comparison, so the order is by time only if every CommentTime
        // uses the same zero-padded format; a null time throws.
        return ((String)hashmap1.get("CommentTime")).toString().compareTo(((String)hashmap.get("CommentTime")).toString());
    }
}
