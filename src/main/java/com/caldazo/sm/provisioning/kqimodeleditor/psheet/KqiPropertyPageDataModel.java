/*
 * Holds the single KqiModelValue that every page built on this data model reads and edits, plus a
 * dirty flag that pages set after a successful edit.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.psheet.spi.CTPropertyPageDataModel;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

public class KqiPropertyPageDataModel implements CTPropertyPageDataModel
{
    private KqiModelValue kmv;
    private boolean isDirty = false;
    public KqiPropertyPageDataModel(KqiModelValue kmv)
    {
        this.kmv = kmv;
    }

	public void setDirty(boolean isDirty)
	{
		this.isDirty = isDirty;
	}

	public boolean isDirty()
	{
		return isDirty;
	}

    /**
     * Ignores its argument, so the user object stays the KQI model given to the constructor, and
     * getUserObject and getKqiModel return the same object.
     */
    public void setUserObject(Object dummy)
    {
    }
    
    public Object getUserObject()
    {
		return kmv;
    }
    
    public KqiModelValue getKqiModel()
    {
        return kmv;
    }
}
