/*
 * Adapts the nodes and links a subclass builds to the IlvSDMModel interface so a diagrammer can
 * draw them. display stores the diagrammer, asks the subclass for nodes and links, then hands
 * itself to the diagrammer, which reads everything back through getObjects, isLink, getFrom, getTo
 * and getObjectProperty. layout places a node from saved LayoutData or queues it, and
 * layoutUnPositionednodes then puts the queued nodes in a grid below the others, so setLayoutData
 * must come before the layout calls. applyLayout instead recomputes every position. Positions live
 * in the nodes themselves, and setObjectProperty writes x or y back when the view moves a node.
 */
package com.valvalia.sqm.svc.model.ui.editor.model;

import com.valvalia.sqm.svc.model.ui.editor.data.Attachment;
import com.valvalia.sqm.svc.model.ui.editor.data.Status;
import com.valvalia.sqm.svc.model.ui.editor.layout.LayoutData;
import com.valvalia.sqm.svc.model.ui.editor.preference.PreferenceData;
import com.valvalia.sqm.svc.model.ui.editor.preference.SVCEditorPreferenceManager;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.IlvSDMView;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The nodes and links of a service diagram, built by the subclass, placed from the layout data
 * (or laid out), and shown by a diagrammer.
 */
public abstract class AbstractCanvasSDMModel implements IlvSDMModel {

    /** Grid, tree and hierarchical layouts. */
    public static final int GRID_LAYOUT = 0;
    public static final int TREE_LAYOUT = 1;
    public static final int HIERARCHICAL_LAYOUT = 2;
    /**
     * Grid spacing is one node size plus a gap: 60 px across and 90 px down.
     */
    private static final int STEP_X = IlvSDMView.NODE_W + 60;
    private static final int STEP_Y = IlvSDMView.NODE_H + 90;

    /**
     * Both stay null until display; getNodes and getLinks return an empty Vector meanwhile, so
     * callers never get null.
     */
    private Vector nodes = null;
    private Vector links = null;
    private LayoutData layoutData = null;
    /**
     * Nodes that layout queued for lack of a saved position, and nodes it placed from saved
     * positions; layoutUnPositionednodes empties both lists.
     */
    private final List unpositioned = new ArrayList();
    private final List placed = new ArrayList();
    private IlvDiagrammer diagrammer = null;

    protected abstract Vector buildNodes();

    protected abstract Vector buildLinks();

    public abstract String getPreferenceKey();

    /** The nodes changed for a preference: shows them again. */
    public abstract void preferenceChanged();

    public Vector getNodes() {
        return nodes == null ? new Vector() : nodes;
    }

    public Vector getLinks() {
        return links == null ? new Vector() : links;
    }

    /** Builds the nodes and links and shows them in the diagrammer. */
    public void display(IlvDiagrammer diagrammer) {
        this.diagrammer = diagrammer;
        nodes = buildNodes();
        links = buildLinks();
        // setModel comes last so the diagrammer reads a model whose nodes and links are already
        // built.
        diagrammer.setModel(this);
    }

    public IlvDiagrammer getDiagrammer() {
        return diagrammer;
    }

    public void setLayoutData(LayoutData layoutData) {
        this.layoutData = layoutData;
    }

    public PreferenceData getPreferenceData() {
        return SVCEditorPreferenceManager.get().getGlobalPreference();
    }

    /** Places the node where the layout data has it, else leaves it for layoutUnPositionednodes. */
    protected void layout(SVCCanvasSDMNode node) {
        if (node == null)
            return;
        // There is no position when there is no layout data, when the node has no id, or when the
        // saved file lacks that id.
        Point2D p = layoutData == null || node.getID() == null ? null : layoutData.getPosition(node.getID());
        if (p != null) {
            node.setLocation(p.getX(), p.getY());
            placed.add(node);
        }
        else
            unpositioned.add(node);
    }

    /** Places the nodes the layout data did not have in rows below the placed ones. */
    protected void layoutUnPositionednodes() {
        double top = 0;
        // placed nodes are usually also in getNodes, so some are seen twice; that only repeats a
        // max and does not change top.
        List known = new ArrayList(getNodes());
        known.addAll(placed);
        placed.clear();
        for (Iterator it = known.iterator(); it.hasNext();) {
            SVCCanvasSDMNode n = (SVCCanvasSDMNode) it.next();
            // top becomes one row step below the lowest positioned node; e.g. a lowest node at
            // y=100 gives top = 100 + STEP_Y. With no positioned node, top stays 0.
            if (!unpositioned.contains(n) && !Double.isNaN(n.getY()))
                top = Math.max(top, n.getY() + STEP_Y);
        }
        // Gives a roughly square grid: 5 queued nodes give ceil(sqrt 5) = 3 columns, so rows of 3
        // and 2. Math.max keeps 1 column when none are queued.
        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(unpositioned.size())));
        for (int i = 0; i < unpositioned.size(); i++)
            ((SVCCanvasSDMNode) unpositioned.get(i)).setLocation(20 + (i % columns) * STEP_X, 20 + top + (i / columns) * STEP_Y);
        unpositioned.clear();
    }

    /** Lays every node out again: in a grid, as a tree from the nodes no link enters, or in layers. */
    public void applyLayout(int style) {
        List all = new ArrayList(getNodes());
        if (style == GRID_LAYOUT) {
            // Every node is queued and reset to NaN, so the top computation finds no positioned
            // node and the grid starts at y=20.
            unpositioned.addAll(all);
            for (int i = 0; i < all.size(); i++)
                ((SVCCanvasSDMNode) all.get(i)).setLocation(Double.NaN, Double.NaN);
            layoutUnPositionednodes();
        }
        else {
            // level maps each node to its row, starting at 0; parent records, for each target, the
            // first link source seen.
            Map level = new HashMap();
            Map parent = new HashMap();
            for (int i = 0; i < all.size(); i++)
                level.put(all.get(i), new Integer(0));
            // a node's level: one below its deepest parent (tree: below its first parent)
            for (int pass = 0; pass < all.size(); pass++)
                for (Iterator it = getLinks().iterator(); it.hasNext();) {
                    // The scan over all links runs once per node, so a level can travel down a
                    // chain listed in any order; e.g. links C→D, B→C, A→B settle D at level 3 only
                    // on the third pass.
                    SVCCanvasSDMLink l = (SVCCanvasSDMLink) it.next();
                    // Links with a missing end, or whose target is not one of this model's nodes,
                    // are skipped.
                    if (l.getFrom() == null || l.getTo() == null || !level.containsKey(l.getTo()))
                        continue;
                    if (!parent.containsKey(l.getTo()))
                        parent.put(l.getTo(), l.getFrom());
                    int want = ((Integer) level.get(l.getFrom())).intValue() + 1;
                    int has = ((Integer) level.get(l.getTo())).intValue();
                    // In the hierarchical layout a node goes one below its deepest parent. In the
                    // tree layout only the first recorded parent's link may push it down, so a
                    // node with two parents follows the link listed first.
                    if (style == HIERARCHICAL_LAYOUT ? want > has : parent.get(l.getTo()) == l.getFrom() && want > has)
                        level.put(l.getTo(), new Integer(Math.min(want, all.size())));
                }
            Map count = new HashMap();
            for (int i = 0; i < all.size(); i++) {
                Integer lv = (Integer) level.get(all.get(i));
                // count holds how many nodes already sit on each level, which gives the next
                // node's column; e.g. the third node on level 2 goes to x = 20 + 2*STEP_X, y = 20
                // + 2*STEP_Y.
                int c = count.containsKey(lv) ? ((Integer) count.get(lv)).intValue() : 0;
                ((SVCCanvasSDMNode) all.get(i)).setLocation(20 + c * STEP_X, 20 + lv.intValue() * STEP_Y);
                count.put(lv, new Integer(c + 1));
            }
        }
        // Without a diagrammer (display not yet called), the positions change but nothing is
        // redrawn.
        if (diagrammer != null)
            diagrammer.refresh();
    }

    /** A node's data changed: shows it again. */
    protected void fireDataChanged(SVCCanvasSDMNode node) {
        if (diagrammer != null)
            diagrammer.refresh();
    }

    protected void setNodeToolTip(SVCCanvasSDMNode node, String name, String description) {
        // A null description gives only the bold name; otherwise the description follows on a
        // second line.
        node.setToolTip("<html><b>" + name + "</b>" + (description == null ? "" : "<br>" + description) + "</html>");
    }

    protected void setLinkToolTip(SVCCanvasSDMLink link, String name, String description) {
        link.setToolTip("<html><b>" + name + "</b>" + (description == null ? "" : "<br>" + description) + "</html>");
    }

    public Enumeration getObjects() {
        // Links come first, then nodes, in one new Vector; the stored vectors are not changed.
        Vector all = new Vector(getLinks());
        all.addAll(getNodes());
        return all.elements();
    }

    public boolean isLink(Object object) {
        return object instanceof SVCCanvasSDMLink;
    }

    public Object getFrom(Object link) {
        return ((SVCCanvasSDMLink) link).getFrom();
    }

    public Object getTo(Object link) {
        return ((SVCCanvasSDMLink) link).getTo();
    }

    /**
     * Any object that is not a link is treated as a node; getObjects yields only these two kinds.
     */
    public Object getObjectProperty(Object object, String property) {
        if (object instanceof SVCCanvasSDMLink) {
            SVCCanvasSDMLink l = (SVCCanvasSDMLink) object;
            if ("fill".equals(property))
                return l.getColor();
            if ("oriented".equals(property))
                return Boolean.valueOf(l.isOriented());
            // Link properties other than fill, oriented and tooltip give null.
            return "tooltip".equals(property) ? l.getToolTip() : null;
        }
        SVCCanvasSDMNode n = (SVCCanvasSDMNode) object;
        if ("x".equals(property))
            return new Double(n.getX());
        if ("y".equals(property))
            return new Double(n.getY());
        if ("label".equals(property))
            return n.getName();
        if ("fill".equals(property))
            return n.getColor();
        if ("icon".equals(property))
            return n.getImage();
        if ("tooltip".equals(property))
            return n.getToolTip();
        if ("lines".equals(property)) {
            List lines = new ArrayList();
            // Hidden attachments give an empty list, not null; each line shown reads "name:
            // value".
            for (int i = 0; !n.isHideAttachments() && i < n.getAttachments().size(); i++) {
                Attachment a = (Attachment) n.getAttachments().get(i);
                lines.add(a.getName() + ": " + a.getValue());
            }
            return lines;
        }
        // Every other property name reaches this point: badges gives the status colours and
        // badgeValues the counts, and any other name gives null after both lists are built.
        List colors = new ArrayList(), values = new ArrayList();
        for (int i = 0; !n.isHideStatus() && i < n.getStatuses().size(); i++) {
            Status s = (Status) n.getStatuses().get(i);
            // Null statuses are skipped and a status without a colour shows grey, so the colour
            // and count lists stay index-aligned.
            if (s != null) {
                colors.add(s.getType() == null ? Color.gray : s.getType());
                values.add(new Integer(s.getValue()));
            }
        }
        return "badges".equals(property) ? colors : "badgeValues".equals(property) ? values : null;
    }

    public void setObjectProperty(Object object, String property, Object value) {
        // Only the x and y of nodes can be written; writes to links and to other properties are
        // ignored.
        if (!(object instanceof SVCCanvasSDMNode))
            return;
        SVCCanvasSDMNode n = (SVCCanvasSDMNode) object;
        // Each coordinate is set on its own while the other is kept, and value must be a Number.
        if ("x".equals(property))
            n.setLocation(((Number) value).doubleValue(), n.getY());
        else if ("y".equals(property))
            n.setLocation(n.getX(), ((Number) value).doubleValue());
    }
}
