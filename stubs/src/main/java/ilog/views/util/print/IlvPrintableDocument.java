// Stand-in for the ILOG JViews class of this name (not served): the members the monitor calls only.
package ilog.views.util.print;

import java.util.ArrayList;
import java.util.List;

/** A document to print: a title and a flow of printable objects, one per page. */
public class IlvPrintableDocument {

  private final String title;
  private final Flow flow = new Flow();

  public IlvPrintableDocument(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public Flow getFlow() {
    return flow;
  }

  /** The objects of the document, in order. */
  public static class Flow {

    final List objects = new ArrayList();

    public void add(Object object, int alignment) {
      objects.add(object);
    }
  }
}
