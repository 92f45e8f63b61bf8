// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

/** Chooses the style of each drawn point. */
public interface IlvDataRenderingHint {

  IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle defaultStyle);
}
