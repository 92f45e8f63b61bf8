// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.sdm;

import java.util.Enumeration;

/**
 * The nodes and links a diagram shows. Properties read by the view: "x", "y" (Number), "label"
 * (String), "fill" (Color), "icon" (URL), "badges" (java.util.List of Color, counts in "badgeValues"), "lines" (java.util.List of String),
 * "oriented" (Boolean, links), "tooltip" (String).
 */
public interface IlvSDMModel {

  Enumeration getObjects();

  boolean isLink(Object object);

  Object getFrom(Object link);

  Object getTo(Object link);

  Object getObjectProperty(Object object, String property);

  void setObjectProperty(Object object, String property, Object value);
}
