// Stand-in for the ILOG JViews class of this name (not served): the members the monitor calls only.
package ilog.views.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** Prints a document with the JDK's printer job: each component of its flow on a page, fitted. */
public class IlvPrintingController {

  private final IlvPrintableDocument document;

  public IlvPrintingController(IlvPrintableDocument document) {
    this.document = document;
  }

  public void print(boolean showDialog) throws PrinterException {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setJobName(document.getTitle());
    job.setPrintable(new Printable() {
      public int print(Graphics g, PageFormat f, int page) {
        if (page >= document.getFlow().objects.size())
          return NO_SUCH_PAGE;
        Component c = ((Printable2) document.getFlow().objects.get(page)).getComponent();
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(f.getImageableX(), f.getImageableY());
        double s = Math.min(f.getImageableWidth() / Math.max(1, c.getWidth()),
            f.getImageableHeight() / Math.max(1, c.getHeight()));
        g2.scale(s, s);
        c.printAll(g2);
        return PAGE_EXISTS;
      }
    });
    if (!showDialog || job.printDialog())
      job.print();
  }

  /** An object of the flow that prints a component. */
  public interface Printable2 {

    Component getComponent();
  }
}
