/*
 * Pie-slice label annotation that places each label to the left or right of the pie and joins it
 * to its slice with a guide wire drawn in the slice's fill colour. The hook points come from the
 * midpoint between the slice's display point and its preceding neighbour. That midpoint is pushed
 * out along the ray from the plot centre to 5 pixels inside and 5 pixels outside the radius, taken
 * as half the plot height. computeLabelLocation uses the outer hook for the label's height, and
 * draw joins inner hook, outer hook and label centre before the superclass draws the text.
 */
package com.caldazo.sm.gui.monitor.detail.stat;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.renderer.IlvSinglePieRenderer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

public class GuideWirePieChartLabel extends IlvDataLabelAnnotation {

    protected String computeText(IlvDisplayPoint dp) {

        int x = new Double(dp.getXData()).intValue();
        int y = new Double(dp.getYData()).intValue();
        double dy = new Double(dp.getYData()).doubleValue();
        String label = (String) dp.getDataSet().getDataLabel(x);
        // Whole-number values print without a decimal part: 3.0 gives "label = 3", while 2.5 gives
        // "label = 2.5".
        if (dy == y) {
            return label + " = " + y;
        } else {
            return label + " = " + dy;
        }

    }

    protected Point computeLabelLocation(String label, IlvDisplayPoint dp) {

        Rectangle2D chartRect = dp.getRenderer().getPlotRect();

        Point chartCenter = getChartMidPoint(chartRect);

        Point p = new Point();

        Point[] getHookPoints = getHookPoints(dp);
        p.y = getHookPoints[1].y;

        // Labels sit horizontally one full plot height from the centre, twice the radius used for
        // the hooks, on the side where the outer hook lies: with centre x 200 and height 100, a
        // left label goes to x 100 and a right one to x 300.
        if (getHookPoints[1].getX() < chartCenter.x)
            p.x = new Double(chartCenter.getX() - chartRect.getHeight())
                    .intValue();
        else
            p.x = new Double(chartCenter.getX() + chartRect.getHeight())
                    .intValue();

        return p;
    }

    public void draw(Graphics g, IlvDisplayPoint dp) {

        Point[] hookPoints = getHookPoints(dp);
        Point labelPoint = getLabelPoint(dp);

        IlvSinglePieRenderer spr = (IlvSinglePieRenderer) dp.getRenderer();
        g.setColor(spr.getSliceStyle(dp.getIndex()).getFillColor());
        g.drawLine(hookPoints[0].x, hookPoints[0].y, hookPoints[1].x,
                hookPoints[1].y);
        g.drawLine(labelPoint.x, labelPoint.y, hookPoints[1].x, hookPoints[1].y);

        super.draw(g, dp);

    }

    private Point[] getHookPoints(IlvDisplayPoint dp) {

        int sliceCount = dp.getDataSet().getDataCount();
        IlvSinglePieRenderer spr = (IlvSinglePieRenderer) dp.getRenderer();
        // Picks the neighbouring display point with index (i + n - 1) mod n; with n = 4, slice 0
        // pairs with point 3 and slice 2 with point 1.
        IlvDisplayPoint dpPrev = spr.getDisplayPoint(dp.getDataSet(),
                (dp.getIndex() + sliceCount - 1) % sliceCount);

        Rectangle2D chartRect = dp.getRenderer().getPlotRect();

        Point chartCenter = getChartMidPoint(chartRect);

        Point p1 = new Point(new Double(dp.getXCoord()).intValue(), new Double(
                dp.getYCoord()).intValue());

        Point p2 = new Point(new Double(dpPrev.getXCoord()).intValue(),
                new Double(dpPrev.getYCoord()).intValue());

        Point segmentMidPoint = midPoint(p1, p2);

        double radius = chartRect.getHeight() / 2;

        Point hookStart = extendLine(chartCenter, segmentMidPoint,
                radius - 5);
        Point hookEnd = extendLine(chartCenter, segmentMidPoint, radius + 5);

        return new Point[] { hookStart, hookEnd };
    }

    private Point getLabelPoint(IlvDisplayPoint dp) {

        Rectangle2D rect = getBounds(dp, null);
        // The label point is the centre of the label bounds, so the second wire segment ends at
        // the middle of the text.
        double xMid = rect.getX() + rect.getWidth() / 2;
        double yMid = rect.getY() + rect.getHeight() / 2;
        Point labelMidPoint = new Point(new Double(xMid).intValue(),
                new Double(yMid).intValue());
        return labelMidPoint;
    }

    private Point midPoint(Point p1, Point p2) {

        double x = 0;
        double y = 0;
        x = (p1.getX() + p2.getX()) / 2.0;
        y = (p1.getY() + p2.getY()) / 2.0;
        return new Point(new Double(x).intValue(), new Double(y).intValue());
    }

    private Point extendLine(Point p1, Point p2, double length) {

        double distance = p1.distance(p2);
        // diff scales the centre-to-midpoint vector to the wanted length: a distance of 40 and a
        // length of 55 give diff 1.375, so the result lies 55 pixels from p1 in the direction of
        // p2.
        double diff = length / distance;

        double x = p1.getX() + (p2.getX() - p1.getX()) * diff;
        double y = p1.getY() + (p2.getY() - p1.getY()) * diff;
        Point p = new Point();
        p.setLocation(x, y);
        return p;
    }

    private Point getChartMidPoint(Rectangle2D chartRect) {

        double xMid = chartRect.getX() + chartRect.getWidth() / 2;
        double yMid = chartRect.getY() + chartRect.getHeight() / 2;
        Point pieMidPoint = new Point(new Double(xMid).intValue(), new Double(
                yMid).intValue());
        return pieMidPoint;
    }
}
