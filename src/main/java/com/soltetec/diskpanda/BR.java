/*
 * Fixed integer ids, zero for _all, then one per name in alphabetical order.
 */
package com.soltetec.diskpanda;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int userInfo = 2;

  public static final int versionName = 3;

  public static final int vm = 4;
}
