/*
 * Shows the property dialog for one audit record: activate lets the base class prepare the dialog,
 * then sizes it, titles it with the localised dialog title and the node label, and shows it, while
 * getPropertySheet supplies an AuditRecordPropertySheet for the data model.
 */
package com.caldazo.sm.slm.audit.manager.ui.psheet.record;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.ui.activation.UIActivationData;
import com.caldazo.sm.slm.ui.psheet.AbstractActivatableSheet;
import com.caldazo.sm.slm.ui.psheet.GenericPropertyDataModel;
import com.caldazo.sm.slm.ui.psheet.GenericPropertySheet;
import com.caldazo.sm.slm.ui.psheet.PropertyActivationData;

public class ActivateableRecordSheet extends AbstractActivatableSheet {
    public ActivateableRecordSheet() {
        super();
    }

    public void activate(UIActivationData data) {
        super.activate(data);
        // Set the size of the dialog.
        super.dialog.setSize(410, 500);
        CTUILocalResource r = AuditUIBundle.getUILocalResource();
        CTStringBuffer buf = new CTStringBuffer();
        buf.append(r.loadString("slm.property.audit.dialog.title"));
        buf.append(" - ");
        // The data is cast to PropertyActivationData, so any other activation data type throws
        // ClassCastException here; the title reads as the localised title, " - ", then the node
        // label.
        buf.append(((PropertyActivationData)data).getNodeLabel());
        super.dialog.setTitle(buf.toString());
        super.dialog.show();
    }

    protected GenericPropertySheet getPropertySheet(GenericPropertyDataModel dm) {
        return new AuditRecordPropertySheet(dm);
    }
}
