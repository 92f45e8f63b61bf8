package com.caldazo.slm.sla.common.ui.control.resource.dv;

/**
 * Shows the role of a clause element in the resource detail views, empty if none.
 */
public class ResourceRoleDVCellRenderer extends ResourceRoleCellRenderer
{
}
