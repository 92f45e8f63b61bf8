/*
 * Plain holder of a diagram link's identity, ends and look, read by AbstractCanvasSDMModel: from
 * and to give the link's ends, color becomes its fill property, and oriented tells whether it is
 * directed.
 */
package com.valvalia.sqm.svc.model.ui.editor.model;

import java.awt.Color;

/**
 * A link of a service diagram between two nodes; oriented links are drawn with an arrow.
 */
public class SVCCanvasSDMLink {

    private String id;
    private String name;
    /**
     * Drawn dark grey unless setColor is called, and not oriented unless set.
     */
    private Color color = Color.darkGray;
    private boolean oriented = false;
    /**
     * The ends are node objects; the tree and hierarchical layouts skip a link with either end
     * null.
     */
    private SVCCanvasSDMNode from;
    private SVCCanvasSDMNode to;
    private String toolTip = null;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isOriented() {
        return oriented;
    }

    public void setOriented(boolean oriented) {
        this.oriented = oriented;
    }

    public SVCCanvasSDMNode getFrom() {
        return from;
    }

    public void setFrom(SVCCanvasSDMNode from) {
        this.from = from;
    }

    public SVCCanvasSDMNode getTo() {
        return to;
    }

    public void setTo(SVCCanvasSDMNode to) {
        this.to = to;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }
}
