package com.valvalia.sqm.svc.model.ui.editor.layout;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * The positions of the nodes of a diagram, by node id.
 */
public class LayoutData {

    private final Map positions = new HashMap();

    public Point2D getPosition(String id) {
        // Null for an id with no position set.
        return (Point2D) positions.get(id);
    }

    /**
     * A later call for the same id replaces the earlier position.
     */
    public void setPosition(String id, double x, double y) {
        positions.put(id, new Point2D.Double(x, y));
    }
}
