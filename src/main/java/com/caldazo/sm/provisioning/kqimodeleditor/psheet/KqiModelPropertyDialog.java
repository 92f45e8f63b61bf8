package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.psheet.CTDefaultPropertySheet;
import com.caldazo.gui.psheet.CTPropertySheetDialog;
import com.caldazo.gui.psheet.event.CTPropertySheetListener;
import com.caldazo.gui.psheet.spi.CTPropertySheet;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Dialog hosting the KQI property sheet. isValidated reports whether it closed through OK (true)
 * or Cancel (false).
 */
public class KqiModelPropertyDialog extends CTPropertySheetDialog implements CTPropertySheetListener
{
	private boolean validated = false;
    /**
     * Creates a new KqiModelPropertyDialog object.
     *
     * @param parent the parent frame
     * @param createNodeSheet the property sheet shown in the dialog
     * @param modal whether the dialog is modal
     * @param name the model name shown in the title
     */
    public KqiModelPropertyDialog (Frame parent, CTDefaultPropertySheet createNodeSheet,
        boolean modal, String name)
    {
        super(parent, createNodeSheet, modal);
        // Registers itself so the sheet's OK and Cancel reach this dialog. Apply does nothing.
        createNodeSheet.addPropertySheetListener(this);
        setSize(new Dimension(500, 460));
        // Shows the sheet's view as the whole content, sized 500x460 and centered.
        setContentPane((Container) createNodeSheet.getPropertySheetView());
        center();
        setTitle("KQI Model Properties  " + name);
        
    }
    public void propertySheetApply(CTPropertySheet pSheet)
    {
        
    }

    public void propertySheetCancel(CTPropertySheet pSheet)
    {
		System.out.println("unvalidation");
    	validated = false;
    	closeDialog();
    }

    public void propertySheetOK(CTPropertySheet pSheet)
    {
    	System.out.println("Validation");
        validated = true;
        closeDialog();
    }

	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean b) {
		validated = b;
	}

}
