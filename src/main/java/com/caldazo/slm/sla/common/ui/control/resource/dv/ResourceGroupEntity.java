/*
 * A group row that is shown as a leaf: it allows no children and replaces the inherited icon with
 * the group icon.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

/** Tree entity for ClauseElement objects.
 */
public class ResourceGroupEntity extends GenericResourceEntity
{
    public ResourceGroupEntity(ClauseElement node)
    {
        super(node);
        allowsChildren = false;
        icon = CTIcon.getIcon("icon.resourceGroup");
    }
}
