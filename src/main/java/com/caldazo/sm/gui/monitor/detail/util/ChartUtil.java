package com.caldazo.sm.gui.monitor.detail.util;

import com.caldazo.sm.gui.monitor.util.Trace;

import ilog.views.chart.IlvChart;
import ilog.views.chart.print.IlvChartFlowObject;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvPrintingController;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ChartUtil {

    /**
     * Save the image to a file. User chooses the directory and the name of the file.
     * 
     * @param c IlvChart
     * @param bufferedImage BufferedImage
     */
    public static void saveAs(final IlvChart c, final BufferedImage bufferedImage) {
        
        // Assumes at least one writer format is registered; formats[0] is only the fallback when
        // no writer is named "png" in any case.
        final String []formats = ImageIO.getWriterFormatNames();
        String selectFormat = formats[0];
        // Collects the lower-cased format names, though nothing below reads the set.
        TreeSet formatSet = new TreeSet();
        for (int i = 0; i < formats.length; i++) {
            String s = formats[i];
            if (s.equalsIgnoreCase("png")) selectFormat = s;
            formatSet.add(s.toLowerCase());
        }

        final JFileChooser chooser = new JFileChooser();
        FileFilter ff =
            new FileFilter() {

                // Directories must be accepted so the user can still navigate in the dialog.
                public boolean accept(File a) {
                    if (a.isDirectory())
                        return true;

                    int pos = a.getName().lastIndexOf('.');
                    if (pos != -1) {
                        String ext = a.getName().substring(pos);
                        if (ext.equalsIgnoreCase(".PNG"))
                            return true;
                    }
                
                    return false;
                }

                public String getDescription() {
                    return "PNG (*.PNG)" ;
                }
            };

        chooser.setFileFilter(ff);

        int rval = chooser.showSaveDialog(c);
        File saveFile = null;
        if (rval == JFileChooser.APPROVE_OPTION) {
            saveFile = chooser.getSelectedFile();

            // The match is case-insensitive and looks for ".PNG" anywhere in the path, so a name
            // like "a.png.bak" gets no extension added.
            int pos = saveFile.getPath().toUpperCase().lastIndexOf(".PNG");
            if (pos == -1) saveFile = new File(saveFile.getPath() + ".PNG");

            try {
                // The extension added above is ".PNG", but the encoder is chosen by selectFormat,
                // which is only PNG when such a writer exists.
                ImageIO.write(bufferedImage, selectFormat, saveFile);
            } catch (IOException ex) {
                // Write failures are only traced; the caller is not told that the save failed.
                Trace.error(ex);
            }
        }
    }
    
    /**
     * Capture the screen area of the chart and return a bufferedimage
     * @param rect The rectangle of the image to capture
     * @return BufferedImage result of the capture process
     */
    public static BufferedImage captureChartImage(Rectangle rect) throws AWTException {
        
        // The capture uses screen coordinates, so the rect must be in screen space and the chart
        // must be visible and unobscured at capture time.
        BufferedImage bufferedImage = null;
        Robot robot = new Robot();
        
        bufferedImage =  robot.createScreenCapture(rect );
        
        return bufferedImage;
    }
    
    
    /**
     * Displays a print dialog box and send the image of the chart to printer. 
     * @param c IlvChart
     */
    public static void print(String printTitle, IlvChart c) {
        
        IlvPrintableDocument d = new IlvPrintableDocument(printTitle);
        IlvPrintingController ctrl = new IlvPrintingController(d);
        // The chart is placed into the document's flow and then added to that same flow below.
        IlvChartFlowObject f = new IlvChartFlowObject(c, d.getFlow(), 100,50, 1.f);
        d.getFlow().add(f, -2);
        
        try {
            // Passing true shows the print dialog first.
            ctrl.print(true);
        } catch (PrinterException e) {
            Trace.error(e);
        }                 
    }
}
