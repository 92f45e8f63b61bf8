/*
 * Property sheet for an audit record with exactly one page, an AuditRecordPage built from the
 * given data model.
 */
package com.caldazo.sm.slm.audit.manager.ui.psheet.record;

import com.caldazo.sm.slm.ui.psheet.GenericPropertyDataModel;
import com.caldazo.sm.slm.ui.psheet.GenericPropertySheet;

public class AuditRecordPropertySheet extends GenericPropertySheet {
    public AuditRecordPropertySheet(GenericPropertyDataModel dm) {
        super();
        super.addPropertyPage(new AuditRecordPage(dm));
    }
}
