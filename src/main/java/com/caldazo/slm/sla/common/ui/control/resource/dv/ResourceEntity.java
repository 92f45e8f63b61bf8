/*
 * A leaf row for a single clause element: it allows no children and shows the plain resource icon.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

/** Tree entity for ClauseElement objects.
 */
public class ResourceEntity extends GenericResourceEntity
{

    public ResourceEntity(ClauseElement node)
    {
        super(node);
        allowsChildren = false;
        icon = CTIcon.getIcon("icon.resource");
    }
}
