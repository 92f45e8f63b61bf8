// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.sdm;

/** Holds the model of a diagram. */
public class IlvSDMEngine {

  private IlvSDMModel model = null;

  public IlvSDMModel getModel() {
    return model;
  }

  public void setModel(IlvSDMModel model) {
    this.model = model;
  }
}
