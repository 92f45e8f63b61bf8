package com.caldazo.gui.desktop.report;

/**
 * How reports are launched, from the property <code>com.caldazo.gui.report.launch</code>:
 * 0 reports disabled, {@link #NATIVE} the reporting tool's client, {@link #WEB} its web
 * client (the default).
 */
public class CTReportLaunchManager {

  public static final int DISABLED = 0;
  public static final int NATIVE = 1;
  public static final int WEB = 2;

  /**
   * @return {@link #DISABLED}, {@link #NATIVE} or {@link #WEB}
   */
  public int getReportLaunchMechanism() {
    // Integer.getInteger falls back to WEB when the property is unset or not an integer. It is
    // read on every call, so a changed property applies at once. Values other than 0, 1 and 2 are
    // returned unchanged.
    return Integer.getInteger("com.caldazo.gui.report.launch", WEB).intValue();
  }

  public boolean isEnabled() {
    return getReportLaunchMechanism() != DISABLED;
  }

  /**
   * @param reportType the kind of report ({@link #NATIVE} or {@link #WEB})
   * @return whether it can be launched: web reports whenever reports are enabled, native ones
   *         with the native mechanism only
   */
  public boolean canLaunch(int reportType) {
    int mechanism = getReportLaunchMechanism();
    // With the mechanism at WEB, canLaunch(WEB) is true and canLaunch(NATIVE) is false. With
    // NATIVE, both are true.
    return mechanism != DISABLED && (reportType == WEB || reportType == mechanism);
  }
}
