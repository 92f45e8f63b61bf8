/*
 * Renders resource types in a list or combo box. After the default renderer sets the colours, a
 * ResourceTypeValue shows its user label and the shared resource-type icon. When the label lookup
 * throws OMIllegalStateException, its toString is shown instead. A JLabel entry shows that label's
 * own text and icon.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.combobox;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * ResourceTypeCellRenderer.
 */
public class ResourceTypeCellRenderer extends DefaultListCellRenderer
{
    /**
     * Loaded once per renderer and reused for every resource-type cell it paints.
     */
    private final ImageIcon icon; 

    /**
     * Constructor.
     */
    public ResourceTypeCellRenderer()
    {
        icon = CTIcon.getIcon("icon.resourceType");    
    }    

    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, 
                boolean isSelected, boolean hasFocus)
    {

        // sets up default colouring    
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        
        if (value != null && value instanceof ResourceTypeValue)
        {                
            ResourceTypeValue rt = (ResourceTypeValue)value;
            try
            {
                super.setText(rt.getUserLabel());
            }
            catch (OMIllegalStateException ex)
            {
                // Falling back to toString keeps the cell from being empty when the type cannot
                // supply a user label.
                super.setText(rt.toString()); 
            }
            super.setIcon(icon);
        }
        
        if (value != null)
        {
            if (value instanceof ResourceTypeValue)
            {                
                ResourceTypeValue rt = (ResourceTypeValue)value;
                try
                {
                    super.setText(rt.getUserLabel());
                }
                catch (OMIllegalStateException ex)
                {
                    super.setText(rt.toString()); 
                }
                super.setIcon(icon);
            }
            else if (value instanceof JLabel)
            {
                // The JLabel is copied by text and icon rather than drawn as a component, so the
                // cell keeps the list's selection colours set by the default renderer.
                super.setText(((JLabel)value).getText());
                super.setIcon(((JLabel)value).getIcon());                
            }
        } 
        // Any other value, including null, keeps whatever the default renderer set.
        return this;
    }
}
