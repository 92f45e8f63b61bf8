package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.dialog.CTListDialog;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ListCellRenderer;

/**
 * Static helper that shows a dialog listing resolved resource type names, sorted alphabetically.
 */
public class ResourceTypeSelection {

    protected static CTLogger category = null;

    protected static ListCellRenderer renderer = null;

    /**
     * Select a resource type
     * 
     * @param parent the parent component to be used to centre the dialog
     * @param selection the current selection (may be null)
     * @param useAny if true the "Any" resource type is included in the list
     * 
     * @return the result of the selection dialog
     */
    public static Object select(Component parent, Object selection, boolean useAny) {

        if (category == null) {
            category = LoggingManager.getLogger(ResourceTypeSelection.class);
        }

        if (renderer == null) {
            renderer = new ResourceTypeCellRenderer();
        }

        // Holds the resolved name strings, not the EntityValue objects, so the dialog returns a
        // String.
        List list = new ArrayList();
        Set sourceTypes = SourceTypeCache.getCache().getResourceTypes();
        // remove Any from the list to be displayed unless useAny is set
        for (Iterator siterator = sourceTypes.iterator(); siterator.hasNext();) {
            EntityValue val = (EntityValue) siterator.next();
            try {
                EntityKey key = val.getEntityKey();
                String resolvedKey = SourceTypeCache.getCache().resolveEntityKey(key);
                if (useAny) {
                    list.add(resolvedKey);
                } else if (resolvedKey.equals("Any") == false) {
                    list.add(resolvedKey);
                }
            } catch (OMIllegalStateException illExp) {
                // A type whose key cannot be resolved is logged and left out, and the list is
                // still shown.
                category.error(illExp);
            }
        }

        CTListDialog dialog = CTListDialog.createInstance(parent);
        dialog.setCellRenderer(renderer);

        // sort in alphabetical order
        Collections.sort(list);

        if (selection == null) {
            return dialog.select("Select a Resource Type", list.iterator());
        }
        return dialog.select("Select a Resource Type", list.iterator(), selection);

    }

}
