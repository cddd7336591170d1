/*
 * A shared 500 millisecond delay value.
 */
package com.melvavan.team.util;

public abstract interface Constants
{
  public static final Integer DELAY_MS = Integer.valueOf(500);
}
