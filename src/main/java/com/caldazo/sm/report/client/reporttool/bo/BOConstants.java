/*
 * Keys for the map that the login dialog returns and that BusinessObjects login reads.
 */
package com.caldazo.sm.report.client.reporttool.bo;

public class BOConstants {

  public static final String BO_USERNAME = "bo.user.name";

  public static final String BO_PASSWORD = "bo.user.pwd";

  public static final String LOGIN_DIALOG_CANCELLED =
    "login.dialog.cancelled";

}
