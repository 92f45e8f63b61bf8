/*
 * Mutable holder of one diagram node's display data and position, read and written by
 * AbstractCanvasSDMModel. Its x and y start as NaN, which the layout code treats as not placed.
 * The layout manager does not save such nodes, and they are not counted when finding where to put
 * queued nodes. The status and attachment lists feed the node's badges and text lines unless the
 * two hide flags are set.
 */
package com.valvalia.sqm.svc.model.ui.editor.model;

import java.awt.Color;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a service diagram: a model (type 1), a service (2) or a service element (3), with its
 * image, colour, status counts, attached values and position (NaN until laid out).
 */
public class SVCCanvasSDMNode {

    private String id;
    private String name;
    private int type;
    private URL image;
    private Color color = Color.lightGray;
    /**
     * Never null, because the setters replace null with an empty list. The getters return the
     * stored list itself, so a caller who adds to it changes the node.
     */
    private List statuses = new ArrayList();
    private List attachments = new ArrayList();
    private boolean hideStatus = false;
    private boolean hideAttachments = false;
    private String toolTip = null;
    /**
     * NaN until setLocation is called; the grid style of applyLayout resets both to NaN before
     * placing.
     */
    private double x = Double.NaN;
    private double y = Double.NaN;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public URL getImage() {
        return image;
    }

    public void setImage(URL image) {
        this.image = image;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public List getStatuses() {
        return statuses;
    }

    public void setStatuses(List statuses) {
        this.statuses = statuses == null ? new ArrayList() : statuses;
    }

    public List getAttachments() {
        return attachments;
    }

    public void setAttachments(List attachments) {
        this.attachments = attachments == null ? new ArrayList() : attachments;
    }

    public boolean isHideStatus() {
        return hideStatus;
    }

    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }

    public boolean isHideAttachments() {
        return hideAttachments;
    }

    public void setHideAttachments(boolean hideAttachments) {
        this.hideAttachments = hideAttachments;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * x and y are always set together; setObjectProperty passes the current value of the
     * coordinate that does not change.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        return name;
    }
}
