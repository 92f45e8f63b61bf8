package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.monitor.detail.util.ChartUtil;
import com.caldazo.sm.gui.monitor.util.Trace;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;

/**
 * Pie chart of the resources that have warnings or violations, at most one slice per colour in
 * SLICE_COLORS.
 */
public class ResourceChart extends CTPanel {

    private static final Font LEGEND_FONT = new Font("SansSerif", Font.PLAIN, 10);

    private static final Color LABEL_BG_COLOR = new Color(255, 255, 255, 0);

    private static Color getAlphaColor(Color color) {
        // Alpha 172 of 255 keeps the slices partly transparent.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), 172);
    }

    // Here are the colors of the pie slices
    private static final Color[] SLICE_COLORS = { getAlphaColor(Color.RED),
            getAlphaColor(Color.BLUE), getAlphaColor(Color.GREEN),
            getAlphaColor(Color.YELLOW), getAlphaColor(Color.ORANGE),
            getAlphaColor(Color.MAGENTA), getAlphaColor(Color.CYAN),
            getAlphaColor(Color.PINK), getAlphaColor(Color.LIGHT_GRAY),
            getAlphaColor(Color.RED.darker()) };

    private List dataList = null;

    private IlvDataSet dataSet;

    private IlvChart chart;

    private JPopupMenu popupMenu;

    private BufferedImage bufferedImage = null;

    public ResourceChart(List dataList) {
        super();
        this.dataList = dataList;
        initialize();
    }

    public void initialize() {
        Map dataMap = new LinkedHashMap();
        // Sorts the shared list in place, largest warning-plus-violation count first; the table
        // and the caller see this new order too.
        Collections.sort(dataList, Collections.reverseOrder());
        this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        // a ameliorer
        // on prend le nbe de warning et violation le plus grd
        // et on affiche seulement les 10 premiers

        // on construit le tableau de String
        // avec clé non resource id + label
        String resName = null;
        int count = 0;

        Iterator data = dataList.iterator();
        while (data.hasNext()) {
            ResourceStat resourceStat = (ResourceStat) data.next();

            count = resourceStat.getWarningViolation();
            // on affiche que si le nombre de warning < elmt de la liste SLICE_COLORS
            if ((dataMap.size() < SLICE_COLORS.length) && (count != 0)) {
                // Resources mapping to the same name overwrite each other's count in the map,
                // keeping the map's first position.
                resName = SlaVersionFactory.getResourceColumnName(resourceStat
                        .getResources());
                dataMap.put(resName, String.valueOf(count));
            }
        }
        final int size = dataMap.size();
        // Leaves the panel empty and disabled; ContractStatPanel reads isEnabled() to grey out the
        // tab.
        if (size == 0) {
            this.setEnabled(false);
            return;
        }
        // building data series
        double[] dataSeries = new double[size];

        // build data labels
        String[] dataLabels = new String[size];

        // assigning data series and labels
        Iterator iter = dataMap.keySet().iterator();
        int i = 0;
        double value = 0;
        String label = null;
        while (iter.hasNext()) {
            label = (String) iter.next();
            // Counts are stored as strings in the map and parsed back here.
            value = new Integer((String)dataMap.get(label)).doubleValue();
            dataLabels[i] = label;
            dataSeries[i] = value;
            i++;
        }

        final IlvDataSet[] dataSets = IlvDefaultDataSet.create(
                new double[][] { dataSeries }, -1, dataLabels, dataLabels);

        // The single series built above; setChartStyling needs this field to be set before it is
        // called.
        dataSet = dataSets[0];

        // building and filling the chart object
        chart = new IlvChart(3);
        chart.addLegend(new IlvLegend(), "South_Bottom");

        // adding the data to the chart
        chart.setDataSource(new IlvDefaultDataSource(dataSets));

        // styling the chart
        setChartStyling(chart);
        createPopupMenu();

        this.setLayout(new BorderLayout());
        this.add(chart);
    }

    private void setChartStyling(IlvChart chart) {

        EtchedBorder etchedBorder = (EtchedBorder) BorderFactory
                .createEtchedBorder();
        MatteBorder matteBorder = new MatteBorder(6, 6, 6, 6, SystemColor.control);
        // global chart style
        chart.setBackgroundPaint(Color.WHITE);

        this.setBackground(SystemColor.control);
        // style the chart area
        // this makes sure that the chart area color follows the settings done
        // with setting the background paint of the chart.
        chart.getChartArea().setOpaque(true);
        // set the background color of the chart area to white.
        chart.getChartArea().setBackground(Color.WHITE);
        // create an etched border for the chart area
        chart.getChartArea().setBorder(etchedBorder);
        // use anti aliasing for a nicer display
        chart.setAntiAliasing(true);
        chart.setAntiAliasingText(true);
        // create an IlvPieChartRenderer that will render pies
        IlvPieChartRenderer chartRenderer = new IlvPieChartRenderer();

        // install it as the default renderer of the chart
        chart.setRenderer(0, chartRenderer);
        // install a renderingHint that sets the different pies slice colors
        chartRenderer.setRenderingHint(new IlvDataRenderingHint() {

            public IlvStyle getStyle(IlvDisplayPoint dp,
                    IlvStyle defaultStyle) {
                int index = dp.getIndex();
                // Slices past the colour table fall back to the default style; the size limit
                // above keeps indexes inside it.
                if (index >= 0 && index < SLICE_COLORS.length)
                    return new IlvStyle(SLICE_COLORS[index]);
                else
                    return new IlvStyle();
            }
        });

        // style the legend
        IlvLegend legend = chart.getLegend();
        legend.setBorder(BorderFactory.createCompoundBorder(matteBorder,
                etchedBorder));
        legend.setBackground(Color.WHITE);
        legend.setFont(LEGEND_FONT);
        legend.setSymbolSize(new Dimension(10, 10));
        legend.setAntiAliasing(true);
        legend.setAntiAliasingText(true);

        // style the pie
        // get the IlvSinglePieRenderer from the default IlvChartRenderer
        // of the pie chart
        IlvSinglePieRenderer pieRenderer = chartRenderer.getPie(dataSet);

        // special color, line and text style for the different slices.
        for (int i = 0; i < SLICE_COLORS.length; i++)
            pieRenderer
                    .setSliceStyle(i, new IlvStyle(SLICE_COLORS[i]));

        // disables the border of the pie.
        pieRenderer.setStrokeOn(false);
        // change the pie label rendering.
        IlvDataLabelAnnotation annotaion = new IlvDataLabelAnnotation();
        // update the label renderer of the new annotation
        IlvLabelRenderer labelRenderer = annotaion.getLabelRenderer();
        // Fully transparent label background so the pie shows through.
        labelRenderer.setBackground(LABEL_BG_COLOR);
        labelRenderer.setBorder(null);
        // install the annotation
        pieRenderer.setAnnotation(annotaion);
    }

    public void createPopupMenu() {

        popupMenu = new JPopupMenu();
        CTMenuItem printMenu = new CTMenuItem(Bundle.getString("menu.print"));
        CTMenuItem saveAsMenu = new CTMenuItem(Bundle.getString("menu.save_as"));
        popupMenu.add(saveAsMenu);
        popupMenu.add(new JSeparator());
        popupMenu.add(printMenu);

        chart.getChartArea().addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {

                if (SwingUtilities.isRightMouseButton(event)) {
                    try {
                        // The chart picture is captured when the menu opens, so Save As writes
                        // what was on screen at the right click; on failure it stays null.
                        bufferedImage = null;
                        bufferedImage = ChartUtil
                                .captureChartImage(getScreenBounds());
                    }
                    catch (AWTException e) {
                        Trace.error(e);
                    }
                    popupMenu.show(event.getComponent(), event.getX(), event
                            .getY());
                }
            }

            public void mouseReleased(MouseEvent event) {
                super.mouseReleased(event);
            }

        });

        printMenu.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                print();

            }
        });

        saveAsMenu.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                saveAs();

            }
        });
    }

    private void saveAs() {
        ChartUtil.saveAs(chart, bufferedImage);
    }

    private void print() {
        ChartUtil.print("", chart);
    }

    /**
     * Returns the bounds of this panel in workSpace coordinates
     * 
     * @return java.awt.Rectangle
     */
    private Rectangle getScreenBounds() {
        Point pt = new Point(0, 0);
        // Converts to screen coordinates so the screen capture covers this panel.
        SwingUtilities.convertPointToScreen(pt, this);

        Rectangle rect = getBounds();
        return new Rectangle(pt.x, pt.y, rect.width, rect.height);
    }

}
