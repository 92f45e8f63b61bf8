package com.caldazo.sm.gui.monitor.detail.resource.connection;

import com.caldazo.sm.gui.monitor.detail.resource.ResourceBundle;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableEntity;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for the control of the resources
 */
public class ResourceContentHelper {

    /**
     * Only static helpers are offered, so no instance is ever created.
     */
    private ResourceContentHelper() {
    }

    /**
     * Returns the distinct aliases of the resource. The list may be empty,
     * which means the resource has no aliases.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the aliases
     */
    public static Object getAliases(ResourceContent res) {
        // Holds alias strings in first-seen order; duplicates are dropped by the contains check,
        // so building the list costs quadratic time in the number of aliases.
        List tmp = new ArrayList();

        // Any failure, including a null resource or a null alias list, leaves the aliases gathered
        // so far, so a partial or empty list is still shown.
        try {

            List received = res.getAliases();
            Iterator values = received.iterator();

            while (values.hasNext()) {
                Object obj = values.next();

                // Entries that are null or not AliasContent are skipped rather than failing the
                // whole list.
                if ((obj != null) && (obj instanceof AliasContent)) {
                    String resourceAlias = ((AliasContent) obj).
                            getResourceAlias();

                    if (!tmp.contains(resourceAlias)) {
                        tmp.add(resourceAlias);
                    }
                }
            }
        } catch (Exception ee) {
            // Do nothing
        }

        // The entity is built even when nothing was read, so the row always appears with its
        // label.
        return new ResourceTableEntity(ResourceBundle.getString(
                "resource.aliases"), tmp);
    }

    /**
     * Returns the date when this resource was created.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the creation date
     */
    public static Object getCreationDate(ResourceContent res) {
        Object tmp = null;

        try {
            // A failure here leaves the value null, and the row is still returned with a null
            // value.
            tmp = res.getCreationDate();
        } catch (Exception ee) {
            // Do nothing
        }

        return new ResourceTableEntity(ResourceBundle.getString(
                "resource.creationdate"), tmp);
    }

    /**
     * Returns the creator of this resource.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the creator
     */
    public static Object getCreator(ResourceContent res) {
        Object tmp = null;

        try {
            tmp = res.getCreator();
        } catch (Exception ee) {
            // Do nothing
        }

        return new ResourceTableEntity(ResourceBundle.getString(
                "resource.creator"), tmp);
    }

    /**
     * Returns the description of the resource.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the description
     */
    public static Object getDescription(ResourceContent res) {

        Object tmp = null;
        try {
            tmp = res.getDescription();
        } catch (Exception ee) {
            // Do nothing
        }
        return new ResourceTableEntity(ResourceBundle.getString(
                "resource.description"), tmp);
    }

    /**
     * Returns the GI of the resource, or the "no GI" text when the resource
     * has none.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the GI
     */
    public static Object getGI(ResourceContent res) {
        Object tmp = null;
        try {
            tmp = res.getGI();
        } catch (Exception ee) {
        }

        // Covers both a resource without a GI and a failed read, which are shown the same way.
        if (tmp == null) {
            tmp = new String(ResourceBundle.getString("resource.nogi"));
        }

        return new ResourceTableEntity(ResourceBundle.getString("resource.gi"),
                tmp);
    }

    /**
     * Returns the resource filter of the resource.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the resource filter
     */
    public static Object getResourceFilter(ResourceContent res) {
        Object tmp = null;

        try {
            tmp = res.getResourceFilter();
        } catch (Exception ee) {
            // Do nothing
        }

        return new ResourceTableEntity(ResourceBundle.getString(
                "resource.filter"), tmp);
    }

    /**
     * Returns the user label of the resource.
     * 
     * @param res
     *            the resource content
     * @return the table entity holding the user label
     */
    public static Object getUserLabel(ResourceContent res) {
        Object tmp = null;

        try {
            tmp = res.getUserLabel();
        } catch (Exception ee) {
            // Do nothing
        }

        return new ResourceTableEntity(ResourceBundle.getString(
                "resource.name"), tmp);
    }

    /**
     * Formats the resource into an iterator of table entities.
     * 
     * @param resource
     *            the resource object to format to the iterator of the table
     * @return the iterator of the list of table entities, or null when the
     *         resource is null
     */
    public static Iterator format(Object resource) {
        if (resource == null) {
            return null;
        }

        // Throws ClassCastException when the object is not a ResourceContent; only null is turned
        // into a null result.
        ResourceContent tmp = (ResourceContent) resource;
        // Rows appear in this order; the resource filter is not part of the formatted output.
        ArrayList list = new ArrayList();

        list.add(getAliases(tmp));
        list.add(getCreationDate(tmp));
        list.add(getCreator(tmp));
        list.add(getDescription(tmp));
        list.add(getUserLabel(tmp));
        list.add(getGI(tmp));

        return list.iterator();

    }
}
