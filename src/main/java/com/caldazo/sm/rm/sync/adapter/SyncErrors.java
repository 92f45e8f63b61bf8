/*
 * Integer codes that SyncAdapter passes to its logger's fatal and error calls, one per failure
 * case, from bad arguments through connection, load and file errors.
 */
package com.caldazo.sm.rm.sync.adapter;

public final class SyncErrors {
  public static final int INVARG = 1;
  public static final int CACHEINIT = 2;
  public static final int INVRT = 3;
  public static final int INITFAILED = 4;
  public static final int CONNFAILED = 5;
  public static final int DUMPFAILED = 6;
  public static final int NORELATION = 7;
  public static final int BADINIT = 8;
  public static final int NOCSV = 9;
  public static final int BADRBACK = 10;
  public static final int LOADERROR = 11;
  public static final int FILEEXIST = 12;
  public static final int IOERROR = 13;

}
