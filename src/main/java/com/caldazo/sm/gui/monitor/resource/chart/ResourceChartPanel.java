/*
 * Draws a bar chart of alarm counts for the children of a resource node. setChart builds the chart
 * the first time it is called, and on later calls it swaps in a fresh bar renderer before
 * attaching new data. createDataSet keeps only children with nonzero alarm counts, sorts them by
 * count with the highest first, keeps at most ten, and pads the result with a zero point at each
 * end. A null node, a contract node, a contracted KQI node, or a node with no alarmed children
 * gives a null data set array.
 */
package com.caldazo.sm.gui.monitor.resource.chart;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;
import com.caldazo.sm.gui.monitor.resource.treetable.ContractNode;
import com.caldazo.sm.gui.monitor.resource.treetable.ContractedKQINode;
import com.caldazo.sm.gui.monitor.resource.treetable.ResourceNode;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvSingleBarRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public final class ResourceChartPanel extends CTPanel {

    private static final long serialVersionUID = 3832618469752582198L;

    /**
     * Read once, when the class loads, and shared by every panel.
     */
    private static String chartYAxisLabel = ResourceBundle.getString("chart.rangeaxis");
    private static String chartXAxisLabel = ResourceBundle.getString("chart.xrange");
    /**
     * Vertical gradient from white at y=0 to orange at y=1000, used for the plot area.
     */
    private static final Paint chartPlotBgPaint = new GradientPaint(0, 0, Color.white, 0, 1000, Color.orange);
        
    /**
     * Dashed pattern, 2 units drawn and 2 skipped, used for the horizontal grid lines.
     */
    private static final Stroke axisStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] {2, 2}, 0.0f);
    private static final Color[] barColors = new Color[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.ORANGE, Color.MAGENTA, Color.CYAN, Color.PINK, Color.LIGHT_GRAY, Color.red.darker()};
    
    private IlvChart chart;
    
    /**
     * Equals the ten entries of barColors, so every bar that is drawn has a color.
     */
    private static final int maxBars = 10;
    
    public ResourceChartPanel() {
        super();
        setLayout(new BorderLayout());
    }
    
    public void setChart(ResourceNode node) {
        
        IlvDataSet[] dataSets = null;
        
        // contract node or contracted KQI node
        if (node == null || node instanceof ContractNode || node instanceof ContractedKQINode) {
            // do nothing 
        } else {
            dataSets = createDataSet(node);
        }
        
        // The first call builds and styles the chart and adds it to the panel; every later call
        // reuses it.
        if(chart == null){
            chart = new IlvChart(1);
            chart.getXScale().setCategory(true);
            chart.getXScale().setMajorTickVisible(false);
            chart.getXScale().setLabelVisible(false);
            chart.getXScale().setMinorTickVisible(false);
            chart.getXScale().setMajorTickVisible(false);
            chart.getYScale(0).setTitleRotation(270);
            chart.getYScale(0).setMinorTickVisible(false);
            chart.getYScale(0).setMajorTickSize(2);
            chart.getYScale(0).setForeground(SystemColor.darkGray);
            chart.getXGrid().setVisible(false);
            chart.getYGrid(0).setMajorStroke(axisStroke);
            chart.getYGrid(0).setMajorPaint(Color.LIGHT_GRAY);
            chart.getXScale().setTitle(chartXAxisLabel);
            chart.getYScale(0).setTitle(chartYAxisLabel);
            chart.setAntiAliasing(true);
            chart.setAntiAliasingText(true);
            chart.setBackgroundPaint(SystemColor.control);
            chart.getChartArea().setOpaque(true);
            chart.getChartArea().setBackgroundPaint(chartPlotBgPaint);
            
            // legend that drops items without a label
            IlvLegend legend = new IlvLegend() {
                // Each item is added first and then removed if its label is null or empty, so
                // unlabelled items never stay in the legend.
                public void addLegendItem(IlvLegendItem item) {
                    super.addLegendItem(item);
                    if (item.getLabel() == null || item.getLabel().length() == 0) {
                        super.remove(item);
                    }
                }
            };
            
            legend.setLayout(new FlowLayout());
            legend.setMovable(false);
            legend.setInteractive(false);
            chart.addLegend(legend, "South_Bottom");

            
            IlvBarChartRenderer bar = new IlvBarChartRenderer();
            chart.addRenderer(bar);
            
            add(chart);
            validate();
            
            
        } else {
            // Remove renderer from children
            IlvBarChartRenderer bar = (IlvBarChartRenderer) chart.getRenderer(0);
            // This method only ever adds one renderer, so index 0 is always the bar renderer. The
            // old one is disposed and replaced, and the code below reads the replacement back.
            chart.removeRenderer(bar);
            bar.dispose();
            bar = new IlvBarChartRenderer();
            chart.addRenderer(bar);
        }
        
        IlvDataSource ds = new IlvDefaultDataSource(dataSets);


        IlvBarChartRenderer bar = (IlvBarChartRenderer) chart.getRenderer(0);        
        bar.setDataSource(ds);
              
        // Set color for each bar
        if (dataSets != null) {
            // Index 0 and the last index are the zero padding points, so they get no style. i runs
            // from 1 to itemCount, and itemCount is at most 10, so barColors[i-1] stays within
            // 0..9.
            for (int i = 1; i < dataSets.length-1; i++) {
                IlvSingleBarRenderer single = bar.getBar(dataSets[i]);
                Color color = barColors[i-1];
                single.setStyle(new IlvStyle(new BasicStroke(1.0f), color.darker(), color));
                single.setWidthPercent(5.0);
            }
        }
        
        // Starts at 1, so an empty chart or very small counts still get a usable axis.
        double yMax = 1;
        if (dataSets != null)  {
            // determine max Y value for all data sets
            for (int i = 0; i < dataSets.length; i++) {
                // Adds 8% headroom. For example, a top count of 50 gives an axis maximum of 54.
                // The axis is updated only when a set exceeds the running maximum, and only when
                // data sets exist.
                double yVal = dataSets[i].getYRange(null).getMax()*1.08;
                if (yVal > yMax) {
                    yMax = yVal;
                    chart.getYAxis(0).setDataMax(yMax);
                }
               
            }
        }
        
    }
    
    private IlvDataSet[] createDataSet(ResourceNode node) {
        
        Enumeration children = node.children();
        ResourceNode child = null;
        int count = 0;
        ArrayList values = new ArrayList();

        while (children.hasMoreElements()) {
            
            child = (ResourceNode) children.nextElement();
            // Children with a count of 0 are left out, so they take no bar slot.
            count = child.getValue().getAlarmCount();

            if (count != 0) {
                values.add(new SortableData(child.toString(), count));
            }   
        }
        
        if (values.size() == 0) {
            return null;
        }
        
        // Ties keep their enumeration order, because Collections.sort is stable.
        Collections.sort(values);

        Iterator iterator = values.iterator();
        SortableData item = null;
        // With 14 alarmed children, only the 10 highest counts are plotted.
        int itemCount = Math.min(maxBars, values.size());
        
        // create points (string, double) to plot bar chart
        // also create data set values (add two extra points to include a beginning and an end and look nice)
        double[][] dataValues = new double[itemCount + 2][1];
        // The arrays have two extra slots. For three items, the values are {0, c1, c2, c3, 0}, and
        // labels 0 and 4 stay null.
        String[] dataLabels = new String[itemCount + 2];
        
        for (int index = 1; index <= itemCount; index++) {

            item = (SortableData) iterator.next();
            dataValues[index][0] = item.count;
            dataLabels[index] = (String) item.value;
        }
        dataValues[0][0] = 0;
        dataValues[itemCount + 1][0] = 0;

        IlvDataSet[] dataSets = IlvDefaultDataSet.create(dataValues, -1, dataLabels, dataLabels);
        return dataSets;
        
    }
    
    private class SortableData implements Comparable {
        
        private int count = 0;
        private String value = null;

        SortableData(String value, int count) {
            this.value = value;
            this.count = count;
        }
        
        // descending order of count
        public int compareTo(Object o) {
            // Subtracting this count from the other's sorts in descending order. An item with
            // count 3 compared to one with count 7 gives 4, so it sorts after the 7.
            return(((SortableData)o).count - count);
        }
    }
    
}
