/*
 * Integer error codes numbered 1 to 9 that identify distinct service failures, from exceeded
 * capacity to null parameters.
 */
package com.caldazo.slm.oss.service;

public class Errors
{

  // Error codes
  public static final int EXCEEDCAPACITY = 1;
  public static final int INAVLIDEVNTTYPE = 2;
  public static final int ADPTSTARTFAIL = 3;
  public static final int ADPTREGFAIL = 4;
  public static final int INVALIDMSGTYPE = 5;
  public static final int INVALIDTARGETTYPE = 6;
  public static final int FAILLOADCONDTLVLS = 7;
  public static final int FAILEDEMAIL = 8;
  public static final int NULLPARAMS = 9;

}
