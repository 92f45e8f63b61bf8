/*
 * Read-only property page that shows one audit record. The constructor builds the form before
 * calling dm.accept(this), so the fields already exist if the model hands its data to visit during
 * that call; the page title is loaded afterwards. visit copies the record's entity name, entity
 * type, entry type, user name, formatted log date and additional information into display-only
 * fields.
 */
package com.caldazo.sm.slm.audit.manager.ui.psheet.record;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordData;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTableEntity;
import com.caldazo.sm.slm.ui.data.DataAccessor;
import com.caldazo.sm.slm.ui.form.CTTextAreaScrollPane;
import com.caldazo.sm.slm.ui.psheet.AbstractPropertyPage;
import com.caldazo.sm.slm.ui.psheet.GenericPropertyDataModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;

public class AuditRecordPage extends AbstractPropertyPage {
    /**
     * Created in initialise and filled by visit; each is non-editable with a white background.
     */
    protected CTTextField entityName = null, entityType = null, entryType = null, userName = null, logDate = null;
    protected CTTextArea additionalInfo = null;

    public AuditRecordPage(GenericPropertyDataModel dm) {
        super(dm);
        initialise();
        dm.accept(this);
        CTUILocalResource r = AuditUIBundle.getUILocalResource();
        super.pageTitle = r.loadString("slm.property.audit.name.step");
    }

    protected void initialise() {
        // Columns are label, 4dlu gap, growing field; rows alternate six pref rows with 4dlu gaps,
        // so each label and field pair sits on odd rows 1, 3, 5, 7, 9 and 11, labels in column 1
        // and fields in column 3.
        FormLayout layout = new FormLayout("pref, 4dlu, fill:pref:grow", "pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref");
        CellConstraints cc = new CellConstraints();
        CTPanel p = new CTPanel();
        p.setLayout(layout);
        // Empty border of 8 pixels at the top and 6 on the other sides.
        p.setBorder(BorderFactory.createEmptyBorder(8, 6, 6, 6));
        CTPanel contentPane = super.getFormContentPane();
        // The outer content pane has one growing cell, so the inner panel stretches horizontally
        // with the page.
        FormLayout l = new FormLayout("pref:grow", "pref");
        contentPane.setLayout(l);
        contentPane.add(p, new CellConstraints(1, 1));

        // populate the panel with audit record property items
        CTLabel label = new CTLabel();
        label.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.property.entityname");
        entityName = new CTTextField(25);
        entityName.setEditable(false);
        entityName.setBackground(Color.white);
        p.add(label, cc.xy(1, 1));
        p.add(entityName, cc.xy(3, 1));

        label = new CTLabel();
        label.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.property.entitytype");
        entityType = new CTTextField(25);
        entityType.setEditable(false);
        entityType.setBackground(Color.white);
        p.add(label, cc.xy(1, 3));
        p.add(entityType, cc.xy(3, 3));

        label = new CTLabel();
        label.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.property.entrytype");
        entryType = new CTTextField(25);
        entryType.setEditable(false);
        entryType.setBackground(Color.white);
        p.add(label, cc.xy(1, 5));
        p.add(entryType, cc.xy(3, 5));

        label = new CTLabel();
        label.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.property.username");
        userName = new CTTextField(25);
        userName.setEditable(false);
        userName.setBackground(Color.white);
        p.add(label, cc.xy(1, 7));
        p.add(userName, cc.xy(3, 7));

        label = new CTLabel();
        label.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.property.logdate");
        logDate = new CTTextField(25);
        logDate.setEditable(false);
        logDate.setBackground(Color.white);
        p.add(label, cc.xy(1, 9));
        p.add(logDate, cc.xy(3, 9));

        label = new CTLabel();
        label.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.property.additional");
        CTTextAreaScrollPane scrollPanel = new CTTextAreaScrollPane();
        // Line wrap is off, so long lines of additional information scroll sideways, with the
        // horizontal bar shown only when needed.
        scrollPanel.getTextArea().setLineWrap(false);
        scrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        additionalInfo = scrollPanel.getTextArea();
        additionalInfo.setEditable(false);
        additionalInfo.setBackground(Color.white);
        p.add(label, cc.xy(1, 11));
        p.add(scrollPanel, cc.xy(3, 11));
    }

    /**
     * The accessor is cast to AuditRecordData, so any other DataAccessor throws
     * ClassCastException.
     */
    public void visit(DataAccessor a) {
        AuditRecordData d = (AuditRecordData)a;
        entityName.setText(d.getNameOfEntity());
        entityType.setText(d.getTypeOfEntity());
        entryType.setText(d.getEntryType());
        userName.setText(d.getUserName());
        Date date = d.getLogDate();
        // A null log date leaves the field's text as it was; otherwise the date uses the shared
        // pattern of AuditRecordTableEntity, so page and table show dates alike.
        if(date != null) {
            logDate.setText(AuditRecordTableEntity.formatter.format(date));
        }
        additionalInfo.setText(d.getAddInfo());
    }
}
