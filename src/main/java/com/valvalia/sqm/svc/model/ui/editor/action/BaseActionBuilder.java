/*
 * Builds each diagram action lazily and caches it for one diagrammer, so repeated getter calls
 * return the same object, and toolbars and menus share its state. Every action works on the
 * diagrammer's current view, fetched afresh through view(). Layout actions pass a style constant
 * to the engine's model when it is an AbstractCanvasSDMModel and do nothing otherwise. GridAction
 * toggles the view's grid and keeps its label in step.
 */
package com.valvalia.sqm.svc.model.ui.editor.action;

import com.valvalia.sqm.svc.model.ui.SVCIcon;
import com.valvalia.sqm.svc.model.ui.editor.model.AbstractCanvasSDMModel;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.sdm.IlvSDMView;

import java.awt.Rectangle;
import java.awt.print.PrinterJob;

import javax.swing.Icon;

/**
 * The actions of a service diagram: select, zoom, fit, grid, layouts, print.
 */
public class BaseActionBuilder {

    private final IlvDiagrammer diagrammer;
    private AbstractCanvasAction select, selectAll, zoomIn, zoomOut, fitTo, resetZoom, print;
    private AbstractCanvasAction hierarchical, tree, grid;
    private GridAction gridAction;

    public BaseActionBuilder(IlvDiagrammer diagrammer) {
        this.diagrammer = diagrammer;
    }

    public IlvDiagrammer getDiagrammer() {
        return diagrammer;
    }

    /**
     * Looked up on each call rather than cached, so actions act on whatever view the diagrammer
     * has at that moment.
     */
    private IlvSDMView view() {
        return diagrammer.getView();
    }

    /**
     * Private shorthand base so the anonymous actions below pass name and icon in one call.
     */
    private abstract class Action extends AbstractCanvasAction {
        Action(String name, Icon icon) {
            super(name, icon);
        }
    }

    /**
     * Shared factory for the three layout actions; the model is read at click time, so the layout
     * applies to the model shown then, and a model of any other type is ignored.
     */
    private AbstractCanvasAction layout(final String name, final int style) {
        return new Action(name, SVCIcon.getIcon("icon.layout")) {
            public void handleAction() {
                Object model = diagrammer.getEngine().getModel();
                if (model instanceof AbstractCanvasSDMModel)
                    ((AbstractCanvasSDMModel) model).applyLayout(style);
            }
        };
    }

    /**
     * Each getter builds its action on the first call and returns the cached one afterwards.
     */
    public AbstractCanvasAction getSelectAction() {
        if (select == null)
            select = new Action("Select", SVCIcon.getIcon("icon.select")) {
                public void handleAction() {
                    // A null cursor makes the view use its parent's cursor again.
                    view().setCursor(null);
                }
            };
        return select;
    }

    public AbstractCanvasAction getSelectAllAction() {
        if (selectAll == null)
            selectAll = new Action("Select all", SVCIcon.getIcon("icon.selectall")) {
                public void handleAction() {
                    view().selectAll();
                }
            };
        return selectAll;
    }

    public AbstractCanvasAction getZoomInAction() {
        if (zoomIn == null)
            zoomIn = new Action("Zoom in", SVCIcon.getIcon("icon.zoomin")) {
                public void handleAction() {
                    // Each step multiplies the zoom by 1.25, so 1.0 becomes 1.25 and then 1.5625;
                    // zoom out divides by the same factor, so one step in and one step out return
                    // to the start.
                    view().setZoom(view().getZoom() * 1.25);
                }
            };
        return zoomIn;
    }

    public AbstractCanvasAction getZoomOutAction() {
        if (zoomOut == null)
            zoomOut = new Action("Zoom out", SVCIcon.getIcon("icon.zoomout")) {
                public void handleAction() {
                    view().setZoom(view().getZoom() / 1.25);
                }
            };
        return zoomOut;
    }

    public AbstractCanvasAction getResetZoomAction() {
        if (resetZoom == null)
            resetZoom = new Action("Reset zoom", SVCIcon.getIcon("icon.zoomreset")) {
                public void handleAction() {
                    view().setZoom(1);
                }
            };
        return resetZoom;
    }

    public AbstractCanvasAction getFitToAction() {
        if (fitTo == null)
            fitTo = new Action("Fit to view", SVCIcon.getIcon("icon.fit")) {
                public void handleAction() {
                    // Each divisor adds the content's offset and a 40 pixel margin: content at x
                    // 10 with width 950 in a view 600 wide gives 600 / 1000 = 0.6. Taking the
                    // smaller of the width and height ratios keeps both dimensions on screen, and
                    // the casts to double avoid integer division.
                    Rectangle r = view().getContentBounds();
                    Rectangle v = view().getVisibleRect();
                    view().setZoom(Math.min(v.width / (double) (r.x + r.width + 40),
                        v.height / (double) (r.y + r.height + 40)));
                }
            };
        return fitTo;
    }

    public AbstractCanvasAction getPrintAction() {
        if (print == null)
            print = new Action("Print", SVCIcon.getIcon("icon.print")) {
                public void handleAction() {
                    // Prints the view as one page at its screen scale, shifted to the page's
                    // imageable area so it starts inside the margins.
                    PrinterJob job = PrinterJob.getPrinterJob();
                    job.setPrintable(new java.awt.print.Printable() {
                        public int print(java.awt.Graphics g, java.awt.print.PageFormat f, int page) {
                            // Any page index above 0 reports NO_SUCH_PAGE, so the job has exactly
                            // one page.
                            if (page > 0)
                                return NO_SUCH_PAGE;
                            ((java.awt.Graphics2D) g).translate(f.getImageableX(), f.getImageableY());
                            view().printAll(g);
                            return PAGE_EXISTS;
                        }
                    });
                    try {
                        // Printing starts only if the user confirms the dialog; a PrinterException
                        // is rethrown unchecked because handleAction declares no checked
                        // exceptions.
                        if (job.printDialog())
                            job.print();
                    }
                    catch (java.awt.print.PrinterException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        return print;
    }

    /**
     * Each layout getter passes its own style constant to the shared layout factory.
     */
    public AbstractCanvasAction getHierachicalLayoutAction() {
        if (hierarchical == null)
            hierarchical = layout("Hierarchical layout", AbstractCanvasSDMModel.HIERARCHICAL_LAYOUT);
        return hierarchical;
    }

    public AbstractCanvasAction getTreeLayoutAction() {
        if (tree == null)
            tree = layout("Tree layout", AbstractCanvasSDMModel.TREE_LAYOUT);
        return tree;
    }

    public AbstractCanvasAction getGridLayoutAction() {
        if (grid == null)
            grid = layout("Grid layout", AbstractCanvasSDMModel.GRID_LAYOUT);
        return grid;
    }

    /**
     * Returns the GridAction type rather than AbstractCanvasAction, so callers can reach
     * contextChanged.
     */
    public GridAction getGridAction() {
        if (gridAction == null)
            gridAction = new GridAction();
        return gridAction;
    }

    /** Shows or hides the grid behind the diagram. */
    public class GridAction extends AbstractCanvasAction {

        GridAction() {
            super("Show grid", SVCIcon.getIcon("icon.grid"));
        }

        /**
         * Toggles the grid and then rereads the view's state for the label, so the text names the
         * next step: "Hide grid" while the grid is shown.
         */
        public void handleAction() {
            view().setGridVisible(!view().isGridVisible());
            putValue(NAME, view().isGridVisible() ? "Hide grid" : "Show grid");
        }

        /**
         * Brings the label back in line with the current view, for when the grid state changed
         * outside this action; the model argument is not read.
         */
        public void contextChanged(AbstractCanvasSDMModel model) {
            putValue(NAME, view().isGridVisible() ? "Hide grid" : "Show grid");
        }
    }
}
