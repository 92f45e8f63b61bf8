/*
 * Wraps one CachedKQIModel as a table row. It picks a combined or a simple icon when it is built,
 * exposes the model's name, description and friendly name, orders rows by model name, and supplies
 * the name and the description as the text the find field matches.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import ca.odell.glazedlists.TextFilterable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.List;

import javax.swing.ImageIcon;

public class KQIListEntity implements TextFilterable, Comparable
{
    private CachedKQIModel value = null;
    private ImageIcon icon = null;

    public KQIListEntity(CachedKQIModel value)
    {
        this.value = value;
        if (value.isCombined())
            icon = CTIcon.getIcon("icon.combinedKqi");
        else
            icon = CTIcon.getIcon("icon.simpleKqi");
    }

    /**
     * Rows are ordered by the String ordering of their model names; against a null other this
     * returns 1.
     */
    public int compareTo(Object other)
    {
        if (other != null)
            return value.getModelName().compareTo(((KQIListEntity)other).getModelName());

        return 1;
    }

    public CachedKQIModel getKQIValue()
    {
        return value;
    }

    public String getModelName()
    {
        return value.getModelName();
    }

    public String getDescription()
    {
        return value.getDescription();
    }

    public String getModelFriendlyName()
    {
        return value.getFriendlyName();
    }

    public void getFilterStrings(List baseList)
    {
        // Both strings are added for text filtering, so the find field matches either the name or
        // the description.
        baseList.add(value.getModelName());
        baseList.add(value.getDescription());
    }

    public ImageIcon getIcon()
    {
        return icon;
    }
}
