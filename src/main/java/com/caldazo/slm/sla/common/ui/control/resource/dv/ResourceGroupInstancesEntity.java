/*
 * A group row that allows children, so the panel can hang the group's sub-element nodes beneath
 * it; it uses the group icon.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

/** Tree entity for ClauseElement objects.
 */
public class ResourceGroupInstancesEntity extends GenericResourceEntity
{
    public ResourceGroupInstancesEntity(ClauseElement node)
    {
        super(node);
        allowsChildren = true;
        icon = CTIcon.getIcon("icon.resourceGroup");
    }
}
