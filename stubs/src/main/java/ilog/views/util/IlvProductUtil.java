// Stand-in for the ILOG JViews class of this name (not served): the members the monitor calls only.
package ilog.views.util;

/** Records the application name the product is used by. */
public final class IlvProductUtil {

  private static String application = null;

  private IlvProductUtil() {
  }

  public static void registerApplication(String name) {
    application = name;
  }
}
