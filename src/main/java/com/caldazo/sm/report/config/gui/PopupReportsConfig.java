/*
 * A dialog for choosing a KQI and editing which reports are associated with it, with one
 * associated report marked as default. Two lists sit side by side: available reports on the left
 * and the KQI's associated reports on the right, and Add and Remove move entries between them.
 * Loading goes through DataOperations (setData while the dialog is built, refreshReports when the
 * KQI changes), then removeDuplicates strips associated names from the left list. Edits change
 * only the list models and set isChanged. Apply and OK validate the right list and save it through
 * DataOperations, offering a retry on failure, while Cancel and the window's close button only
 * hide the dialog.
 */
package com.caldazo.sm.report.config.gui;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.report.CTReportLaunchManager;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooser;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Pop up custom component for KQI reports configuration */
public class PopupReportsConfig extends CTDialog {

    private static final long serialVersionUID = 3691034379002655289L;
    /**
     * Bundle for the dialog's texts; the other lookups in this class pass the same path as a
     * literal, so a rename has to touch all of them.
     */
    private static final String BUNDLE_MESSAGE= "sm/report/config/gui/ConfigGUImessages";
    private CTButton addButton;
    private CTButton applyButton;
    private CTButton cancelButton;

    private CTButton okButton;
    private CTButton removeButton;
    private CTButton setDefaultButton;
    /**
     * Read-only display of the current KQI name; the "..." button next to it opens the KQI
     * chooser.
     */
    private CTTextField selectModelLabel = new com.caldazo.gui.control.CTTextField();
    private CTButton selectButton = new CTButton("...");
    /**
     * Both list fields are assigned in createDataPanel, so they stay null until initComponents has
     * run.
     */
    private CTList allReports;
    /**
     * The handlers cast this list's model to DefaultListModel and its elements to
     * AssociatedReport, so any model set on it must fit both casts.
     */
    private CTList associatedReports;
    /**
     * Stays null until a non-null name arrives, because both setters ignore null.
     */
    private String selectedKQI = null;
    /**
     * Set by the add, remove and set-default actions and cleared after a successful save or a KQI
     * switch; OK saves only while it is set.
     */
    private boolean isChanged = false;
    private int reportLauncher;
    /**
     * Fetched once per dialog; the cell renderer asks it whether each report type can be launched.
     */
    private CTReportLaunchManager launchManager = CTDesktopToolkit.getDesktopToolkit().getReportLaunchManager();

    public PopupReportsConfig() {
        super();
        initComponents();
    }

    /**
     * Stores the KQI before the UI is built so createKQIPanel and setData already use it, then
     * fills the text field and reloads both lists.
     */
    public PopupReportsConfig(String selectedKQI) {
        super();
        selectKQI(selectedKQI);
        initComponents();
        setSelectedKQI(selectedKQI);
        refreshReports();
    }
    
    
    /**
     * Same sequence as the one-argument constructor, with the given frame passed to the
     * superclass.
     */
    public PopupReportsConfig(String selectedKQI, Frame parent) {
    	super(parent, false);
        selectKQI(selectedKQI);
        initComponents();
        setSelectedKQI(selectedKQI);
        refreshReports();
    }

    /**
     * Unlike selectKQI, this also shows the name in the text field. It does not reload the lists,
     * so callers follow it with refreshReports.
     */
    public void setSelectedKQI(String selectedKQI) {
        if(selectedKQI != null) {
            this.selectedKQI = selectedKQI;
            this.selectModelLabel.setText(selectedKQI);
        }
    }

    public String getSelectedKQI() { return selectedKQI; }

    /**
     * Reloading of data occurs when KQI is changed.
     */
    public void refreshReports() {
        reportLauncher = launchManager.getReportLaunchMechanism();

        // Empties the old models before new ones replace them, which discards any edits that were
        // not applied.
        if(! ((DefaultListModel) associatedReports.getModel()).isEmpty() ) {
            ((DefaultListModel) associatedReports.getModel()).removeAllElements();
        }
        if(!((DefaultListModel) allReports.getModel()).isEmpty() ) {
            ((DefaultListModel) allReports.getModel()).removeAllElements();
        }
        // The KQI can still be null here when the dialog was built with the no-argument
        // constructor.
        associatedReports.setModel( DataOperations.getAssociatedReports(getSelectedKQI()) );
        allReports.setModel(DataOperations.getAllReports());
        // Runs after every reload so the same report does not appear in both lists.
        removeDuplicates();
    }

    /**
     * For each associated report, removes the first left-list entry with an equal name. Example:
     * associated [A, B] and all [A, C, B] leave all as [C].
     */
    private void removeDuplicates() {
        DefaultListModel assocListModel = (DefaultListModel) associatedReports.getModel();
        DefaultListModel allListModel = (DefaultListModel) allReports.getModel();

        int size = assocListModel.getSize();
        for(int i = 0; i < size; i++) {
            String name = ((AssociatedReport) assocListModel.elementAt(i)).getReportName();
            // allSize is read again on each outer pass, and the break right after remove stops j
            // before it can run past the shortened list.
            for(int j = 0, allSize = allListModel.getSize(); j < allSize; j++) {
                if(((Report)allListModel.elementAt(j)).getReportName().equals(name)) {
                    allListModel.remove(j);
                    break;
                }
            }
        }
    }

    /** Stores the name of the selected KQI without updating the text field. */
    public void selectKQI(String selectedKQI) {
        if(selectedKQI != null) {
            this.selectedKQI = selectedKQI;
        }
    }

    /**
     * Loads both lists for the current KQI while the dialog is built; unlike refreshReports, it
     * does not clear the previous models first.
     */
    private void setData() {
        allReports.setModel(DataOperations.getAllReports());
        associatedReports.setModel( DataOperations.getAssociatedReports(getSelectedKQI()) );
        removeDuplicates();
    }

    /** We'll simply switch, the default setting from one AssociatedReport
    to another. If the selectedReport in AssociatedReports is already default,
    than default properties stay intact. Also a check takes place at first whether
    one single item is selected in order to perform this action. */
    private void setDefaultActionPerformed(ActionEvent evt) {
        // With zero selected entries, or more than one, only an info dialog appears and no flag
        // changes.
        if(associatedReports.getSelectedIndices().length == 1) {
            isChanged = true;
            applyButton.setEnabled(true);
            DefaultListModel listModel = (DefaultListModel) associatedReports.getModel();
            AssociatedReport report;
            // Clears only the first default it finds. Example: flags [false, true, false] with
            // index 2 selected become [false, false, true].
            for(int i = 0, size = listModel.getSize(); i < size; i++) {
                report = (AssociatedReport) listModel.getElementAt(i);
                if(report.isDefault()) {
                    report.setDefault(false);
                    break;
                }
            }
            ((AssociatedReport) associatedReports.getSelectedValue()).setDefault(true);
            // Changing a flag on an element fires no model event, so the list is redrawn
            // explicitly to show the new default.
            associatedReports.updateUI();
            this.repaint();
        } else {
            // The OK/Cancel answer is ignored; the dialog serves only as a notice.
            CTChoiceDialog.createInstance(this).askOkCancel(CTResourceHelper.loadString(BUNDLE_MESSAGE,"inforeport.title"), CTResourceHelper.loadString(BUNDLE_MESSAGE, "info.report.text"));
        }
    }

    /** Method which checks whether the additionalReport is not already associated with the selected KQI.
     @return true if additionalReport is not associated (thus unique) false otherwise. */
    private boolean isUnique(Report additionalReport) {
        AssociatedReport currentReport;
        // Compares by name only, so two reports with the same name count as the same report.
        Enumeration currentReports = ((DefaultListModel)associatedReports.getModel()).elements();
        while(currentReports.hasMoreElements()) {
            currentReport  = (AssociatedReport)currentReports.nextElement();
            if(currentReport.getReportName().equals(additionalReport.getReportName()))
                return false;
        }
        return true;
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // Without a selection in the left list, the only effect is that Add is disabled.
        if(allReports.getSelectedIndices().length > 0) {
            isChanged = true;
            applyButton.setEnabled(true);
            DefaultListModel listModel = (DefaultListModel) associatedReports.getModel();
            Object[] selectedReports = allReports.getSelectedValues();
            Report selectedItem;
            DefaultListModel allListModel = (DefaultListModel) allReports.getModel();
            for(int i = 0, size = selectedReports.length; i < size; i++) {
                selectedItem = (Report)selectedReports[i];
                if(isUnique(selectedItem)) {
                    // New entries are never default; a default has to be picked separately with
                    // the set-default button.
                    AssociatedReport addition = new AssociatedReport(selectedItem.getReportName(), selectedItem.getReportId(), false);
                    listModel.addElement(addition);
                    // The report leaves the left list, keeping the two lists disjoint.
                    allListModel.removeElement(selectedItem);
                }
            }
        }
        // Disabled after every click; the left list's selection listener enables it again on the
        // next selection change.
        addButton.setEnabled(false);
    }

    private void applyButtonActionPerformed(ActionEvent evt) {
        DefaultListModel reports = (DefaultListModel) associatedReports.getModel();
        // Validation runs even when nothing changed. A result other than 1 shows a notice and
        // stops before saving.
        if(DataOperations.validate(reports) != 1) {
            CTChoiceDialog.createInstance(this).askOkCancel(CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages","infodialog.title"), CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages", "info.default.text"));
            return;
        }

        if(isChanged) {
            // A result of 1 means the save succeeded; anything else leads to the retry question.
            int result = DataOperations.setAssociatedReports(getSelectedKQI(), reports);
            if(result == 1) {
                isChanged = false;
                applyButton.setEnabled(false);
            } else {
                if (! CTChoiceDialog.createInstance(this).askYesNo(CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages","errordialog.title"), CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages", "error.save.text")))
                    return;
                // A yes answer re-runs this handler through doClick, repeating validation and
                // save; each further failure asks again.
                applyButton.doClick();
            }
        }
    }

    /**
     * Hides without saving or reloading, so isChanged and the edited models stay as they were.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        hide();
    }



    private CTPanel createCenterPanel()
    {
        CTPanel centerPanel = new CTPanel();
        // One column with the KQI row on top and the lists panel filling the rest, framed by an
        // empty margin and an etched border.
        FormLayout formLayout = new FormLayout(
                "fill:pref:grow",
                "pref:grow, fill:pref:grow");
        CellConstraints cc = new CellConstraints();

        centerPanel.setLayout(formLayout);

        centerPanel.add(createKQIPanel(), cc.xy(1, 1, "left, center"));
        centerPanel.add(createDataPanel(), cc.xy(1, 2));

        // set border
        centerPanel.setBorder(new CompoundBorder(new EmptyBorder(6, 6, 6, 6), new EtchedBorder()));

        return centerPanel;
    }

    private CTPanel createDataPanel() {
        // for resource loading
        com.caldazo.sm.report.config.gui.AssociatedReportBundle.getUILocalResource();

        // Columns hold the left list, the buttons and the right list, with 5px gaps. Captions sit
        // in row 2 and the lists span rows 3 to 7, with Add in row 4 and Remove in row 6. The
        // growing rows 3 and 7 center the buttons vertically, and row 9 holds the set-default
        // button.
        FormLayout layout = new FormLayout(
                "5px,pref:grow,5px,pref:grow,5px,pref:grow,5px",
                "5px,bottom:pref,fill:pref:grow,fill:pref,1px,fill:pref,fill:pref:grow,5px,pref,5px");
        CellConstraints cc = new CellConstraints();
        CTPanel dataPanel = new CTPanel();
        dataPanel.setLayout(layout);

        //col.2 - 'Reports' caption
        CTLabel allCaption  = new com.caldazo.gui.control.CTLabel();
        CTLabel associatedCaption = new com.caldazo.gui.control.CTLabel();
        allCaption.loadResources("sm/report/config/gui/ConfigGUImessages", "allCaption");
        associatedCaption.loadResources("sm/report/config/gui/ConfigGUImessages", "associatedCaption");
        dataPanel.add(allCaption, cc.xy(2, 2));
        dataPanel.add(associatedCaption, cc.xy(6, 2));

        CTScrollPane allScrollPane = new CTScrollPane();
        CTScrollPane associatedScrollPane = new CTScrollPane();
        allReports = new com.caldazo.gui.control.CTList();
        // Each list gets its own renderer, which adds type icons and greys out reports the launch
        // manager cannot start.
        allReports.setCellRenderer(new CellRenderer());
        allReports.setHelpInfo(null,null);
        allScrollPane.getViewport().add(allReports);
        allScrollPane.setPreferredSize(new Dimension(160, 160));
        // Any selection change in this list enables Add, while Remove follows whether the right
        // list still has a selection.
        allReports.addListSelectionListener(new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        if (e.getFirstIndex() >  -1) {
                            addButton.setEnabled(true);
                            if (associatedReports.getSelectedIndex() ==  -1)
                                removeButton.setEnabled(false);
                            else
                                removeButton.setEnabled(true);

                        }
                        else
                            addButton.setEnabled(false);
                    }
                });
        // Type-ahead search works only on the left list.
        allReports.addKeyListener(new ListSearcher(allReports));
        dataPanel.add(allScrollPane, cc.xywh(2, 3, 1, 5));

        associatedReports = new com.caldazo.gui.control.CTList();
        associatedReports.setCellRenderer(new CellRenderer());
        associatedReports.setHelpInfo(null, null);
        associatedScrollPane.getViewport().add(associatedReports);
        associatedScrollPane.setPreferredSize(new Dimension(160, 160));
        // Mirrors the left list's listener, with Add and Remove swapped.
        associatedReports.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if(e.getFirstIndex() > -1) {
                            removeButton.setEnabled(true);
                            if(allReports.getSelectedIndex() == -1)
                                addButton.setEnabled(false);
                            else
                                addButton.setEnabled(true);
                        }
                        else
                            removeButton.setEnabled(false);
                    }
                });
        dataPanel.add(associatedScrollPane, cc.xywh(6, 3, 1, 5));

        addButton = new com.caldazo.gui.control.CTButton();
        addButton.setEnabled(false);
        addButton.loadResources("sm/report/config/gui/ConfigGUImessages", "add");
        addButton.setPreferredSize(new Dimension(30, 30));
        removeButton = new com.caldazo.gui.control.CTButton();
        removeButton.setEnabled(false);
        removeButton.loadResources("sm/report/config/gui/ConfigGUImessages", "remove");
        removeButton.setPreferredSize(new Dimension(30, 30));
        // Both buttons start disabled until a list selection occurs.
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        dataPanel.add(addButton, cc.xy(4, 4));
        dataPanel.add(removeButton, cc.xy(4, 6));
        addButton.setHelpInfo(null,null);
        addButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        addButtonActionPerformed(evt);
                    }
                });

        removeButton.setHelpInfo(null,null);
        removeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        removeButtonActionPerformed(evt);
                    }
                });

        // set <default> button
        FormLayout defaultLayout = new FormLayout("right:pref,right:pref", "pref");
        CTPanel defaultPanel = new CTPanel();
        defaultPanel.setLayout(defaultLayout);
        setDefaultButton = CTButtonHelper.createButton("sm/report/config/gui/ConfigGUImessages", "setDefault");
        setDefaultButton.setHelpInfo(null,null);
        setDefaultButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        setDefaultActionPerformed(evt);
                    }
                });
        defaultPanel.add(setDefaultButton, new CellConstraints(2, 1, CellConstraints.RIGHT, CellConstraints.BOTTOM));
        // Spans columns 2 to 6 in row 9 and aligns right, so the button sits under the right list.
        dataPanel.add(defaultPanel, new CellConstraints(2, 9, 5, 1, CellConstraints.RIGHT, CellConstraints.BOTTOM));
        return dataPanel;
    }

    private CTPanel createKQIPanel() {
        // Gap, label column, fixed 300px text field, gap, and a 20px column for the "..." button.
        FormLayout layout = new FormLayout("5px,pref:grow,300px,5px,20px", "pref:grow");
        CellConstraints cc = new CellConstraints();
        CTPanel kqiPanel = new CTPanel();
        kqiPanel.setLayout(layout);

        com.caldazo.gui.control.CTLabel kqilabel = new com.caldazo.gui.control.CTLabel();
        kqilabel.loadResources("sm/report/config/gui/ConfigGUImessages", "KQIlabel");
        kqiPanel.add(kqilabel, cc.xy(2, 1));

        selectModelLabel.setEditable(false);
        // Filled here only when selectKQI ran before initComponents; with the no-argument
        // constructor the field starts empty.
        if(getSelectedKQI() != null) {
            selectModelLabel.setText(getSelectedKQI());
        }

        // selectButton is created when the object is, so this panel must be built only once per
        // dialog or clicks would open the chooser more than once.
        selectButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt){
                        selectKQIActionPerformed(evt);
                    }
                });
        kqiPanel.add(selectModelLabel, cc.xy(3,1));
        kqiPanel.add(selectButton, cc.xy(5,1));
        return kqiPanel;
    }

    /**
     * Builds the dialog, shows it and then loads the lists; constructors that take a KQI call
     * selectKQI first so setData loads that KQI's reports.
     */
    private void initComponents() {
        setTitle(CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages", "reportConfigGUI.gui.title"));
        // Closing the window acts like Cancel: it hides the dialog and saves nothing.
        addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent evt) {
                        hide();
                    }
                });
        reportLauncher = launchManager.getReportLaunchMechanism();

        okButton = CTButtonHelper.createButton("ok");
        cancelButton = CTButtonHelper.createButton("cancel");
        applyButton = CTButtonHelper.createButton("apply");
        // Apply stays disabled until an edit sets isChanged.
        applyButton.setEnabled(false);

        okButton.setHelpInfo(null,null);
        cancelButton.setHelpInfo(null,null);
        applyButton.setHelpInfo(null,null);

        okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        okButtonActionPerformed(evt);
                    }
                });

        cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        cancelButtonActionPerformed(evt);
                    }
                });

        applyButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        applyButtonActionPerformed(evt);
                    }
                });

        CTPanel buttonPanel = new CTPanel();
        CTCommandGroupPanel commandPanel = new com.caldazo.gui.form.CTCommandGroupPanel();
        {
            // The grid gives OK, Apply and Cancel equal widths, and the flow layout right-aligns
            // the group.
            buttonPanel.setLayout(new GridLayout(1, 0, 6, 0));
            {
                commandPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 6));
                {
                    buttonPanel.add(okButton);
                    buttonPanel.add(applyButton);
                    buttonPanel.add(cancelButton);
                    commandPanel.add(buttonPanel);
                }
                CompoundBorder compBorder =  new CompoundBorder(new EmptyBorder(6, 6, 6, 6), new EtchedBorder());
                commandPanel.setBorder(compBorder);
            }
        }

        getContentPane().add(commandPanel, BorderLayout.SOUTH);
        getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        setSize(460, 440);
        setResizable(false);
        center();
        show();
        // setData runs only after show returns.
        setData();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        DefaultListModel reports = (DefaultListModel) associatedReports.getModel();
        // Unlike Apply, OK validates and saves only when isChanged is set; with no pending edit it
        // simply hides the dialog.
        if(isChanged) {
            if(DataOperations.validate(reports) != 1) {
                CTChoiceDialog.createInstance(this).askOkCancel(CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages","infodialog.title"), CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages", "info.default.text"));
                return;
            }
            int result = DataOperations.setAssociatedReports(getSelectedKQI(), reports);
            if(result == 1) {
                isChanged = false;
                applyButton.setEnabled(false);
            } else {
                // ask whether to try again
                if(! CTChoiceDialog.createInstance(this).askYesNo(CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages","errordialog.title"), CTResourceHelper.loadString("sm/report/config/gui/ConfigGUImessages","error.saving.text")))
                    return;
                // A yes answer re-runs OK through doClick; a no answer returns early and leaves
                // the dialog open.
                okButton.doClick();
            }
        }
        hide();
    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        if(associatedReports.getSelectedIndices().length > 0) {
            DefaultListModel listModel = (DefaultListModel) associatedReports.getModel();
            isChanged = true;
            applyButton.setEnabled(true);

            DefaultListModel allListModel = (DefaultListModel) allReports.getModel();
            Object[] selectedReports = associatedReports.getSelectedValues();
            for(int i = 0, size = selectedReports.length; i < size; i++) {
                // Clears the default flag so a removed report does not carry it back into the left
                // list or into a later add.
                if (((AssociatedReport) selectedReports[i]).isDefault())
                        ((AssociatedReport) selectedReports[i]).setDefault(false);
                listModel.removeElement(selectedReports[i]);
                // The same objects move back and are appended at the end of the left list, not in
                // name order.
                allListModel.addElement(selectedReports[i]);
            }
        }
        // Disabled after every click; the right list's selection listener enables it again.
        removeButton.setEnabled(false);
    }

    private void selectKQIActionPerformed(ActionEvent evt) {
        KQIChooser c = new KQIChooser(false);
        c.center();
        c.show();
        // The chooser's selection is read after show; a null model leaves everything unchanged.
        CachedKQIModel md = c.getSelectedKQIModel();
        if(md != null) {
            String name = md.getModelName();
            // Null-aware comparison: a new name triggers a reload only if it differs from the
            // current KQI, so choosing the current KQI again changes nothing.
            if(md != null && (name == null ? selectedKQI != null : !name.equals(selectedKQI))) {
                selectModelLabel.setText(name);
                setSelectedKQI(name);
                refreshReports();
                // Switching KQI drops unsaved edits, since refreshReports has just reloaded both
                // lists.
                isChanged = false;
                applyButton.setEnabled(false);
            }
        }
    }

    /**
     * Builds on the default renderer, so the text still comes from toString (the report name),
     * while the icon and enabled state follow the report type.
     */
    private class CellRenderer extends DefaultListCellRenderer {
        private Icon repIcon = CTIcon.getIcon("icon.clientreport");
        private Icon webiIcon = CTIcon.getIcon("icon.webireport");

        public CellRenderer() {}

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            JLabel retValue = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Reset on each call because the default renderer reuses one label for every cell;
            // otherwise a disabled look would carry over to later rows.
            retValue.setEnabled(true);
            int repType;
            // Every list element must be a Report, or the cast throws ClassCastException.
            Report rep = (Report)value;
            repType = rep.getReportType();
            // 2 = web intelligence report, 1 = client report
            if (repType == 2)
            {
                retValue.setIcon(webiIcon);
            }
            else if (repType == 1)
            {
                retValue.setIcon(repIcon);
            }

            // Launchability is decided per type, so a report that cannot be launched stays listed
            // and selectable and is only drawn disabled.
            if (! launchManager.canLaunch(repType))
            {
                retValue.setEnabled(false);
            }

            return retValue;
        }
    }

    /** Selects the first list entry whose name starts with the typed letter or digit. */
    class ListSearcher extends KeyAdapter
    {
        protected JList m_list;

        public ListSearcher(JList list) {
            m_list = list;
        }

        /**
         * The search always starts at index 0, so pressing the same key again reselects the same
         * first match instead of cycling.
         */
        public void keyTyped(KeyEvent e) {
            char ch = e.getKeyChar();
            if (!Character.isLetterOrDigit(ch))
                return;
            String key = "" + Character.toLowerCase(ch);

            ListModel model = m_list.getModel();
            for (int k = 0; k < model.getSize(); k++) {
                Report report = (Report)model.getElementAt(k);
                String str = report.getReportName().toLowerCase();
                // Both sides are lowercase, so the match ignores case.
                if (str.startsWith(key)) {
                    m_list.setSelectedIndex(k);
                    m_list.ensureIndexIsVisible(k);
                    break;
                }
            }
        }
    }
}
