/*
 * Modal dialog that either creates a contract panel or updates the selected one, using a name
 * field and three type checkboxes. The constructor starts in create mode, and calling initialize
 * with a non-null identifier switches to update mode and fills the fields. Every name edit
 * (through ContractNameDocument) and every button or checkbox action calls validate. It enables OK
 * only for a non-blank name that the container controller does not already contain and at least
 * one checked type. OK then adds a new ContractPanel to the container, or reinitializes the
 * current ContractPanelController and renames its tab.
 */
package com.caldazo.sm.gui.monitor.wizard;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanel;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelController;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public final class MonitorContractDialog extends CTDialog implements ActionListener
{
  private static final long serialVersionUID = 3617571596185646641L;

    private static final String RESOURCE = "gui.monitor.wizard.contractwizard";
    
    /**
     * Values for actionType. UPDATE also relies on updateName so that the contract can keep its
     * original name.
     */
    private static final int CREATE = 0;
    private static final int UPDATE = 1;

    private CTButton       buttonCancel = new CTButton();
    private CTButton       buttonOk     = new CTButton();

    private CTCheckBox     checkExternal = new CTCheckBox();
    private CTCheckBox     checkInternal = new CTCheckBox();
    private CTCheckBox     checkProvider = new CTCheckBox();
    
    private CTTextField    fieldName    = new CTTextField(20);

    private ContainerController containerController = null;

    private int actionType = CREATE;
    /**
     * Name the contract had when initialize was called. In update mode, validate accepts this name
     * even though the container already contains it.
     */
    private String updateName = null;

    /**
     * Constructeur de la boite de dialogue de creation d'un contrat
     */
    public MonitorContractDialog(Frame parent, ContainerController controller)
    {
        super(parent, true);
        actionType = CREATE;
        setTitle(ContractWZBundle.getResource().loadString("title.addgroup"));
        containerController = controller;
        componentInit();
        buttonOk.setEnabled(false);
    }

    /**
     * Gere les actions sur les boutons de la boite de dialogue
     */
    public void actionPerformed(ActionEvent e) {
      if (e != null) {
        Object source = e.getSource();
        if (source.equals(buttonOk)) {
            buttonOk_actionPerformed();
        }
        else if (source.equals(buttonCancel)) {
            dispose();
        }
      }
      // Runs for OK, Cancel and each checkbox, and also when e is null, so toggling a type
      // re-validates. After Cancel it still runs on the disposed dialog.
      checkOKButton();
    }

    public void checkOKButton() {
    	validate(fieldName.getText());
    }
    
    public void initialize(String identifier, boolean internal, boolean external, boolean provider) {
      if (identifier != null) {
        updateName = identifier;
        fieldName.setText(identifier);
        checkInternal.setSelected(internal);
        checkExternal.setSelected(external);
        checkProvider.setSelected(provider);
        actionType = UPDATE;
        setTitle(ContractWZBundle.getResource().loadString("title.updategroup") + " [" + identifier + "]");
        // setText above already triggered validate through the document while actionType was still
        // CREATE. In that mode the existing name counts as a duplicate and disables OK, so
        // validating again after the switch to UPDATE corrects the button.
        validate(fieldName.getText());
      }
      else {
        // A null identifier leaves the dialog in create mode with its default values.
        if (Trace.isDebug1On()) Trace.debug1("MonitorContractDialog: name is null");
      }
    }

    /**
     * Cree le contrat, ou met a jour le contrat courant si c'est un update,
     * avec le nom saisi
     */
    private void buttonOk_actionPerformed()
    {
      if (containerController != null) {
        // Trimmed, so a name made only of spaces does nothing and the dialog stays open.
        String resultTmp = fieldName.getText().trim();
        if (resultTmp.length() > 0) {
          if (actionType == CREATE) {
            // Create a Contract PANEL
            ContractPanel panel = new ContractPanel(resultTmp, checkInternal.isSelected(),
                                                  checkExternal.isSelected(), checkProvider.isSelected());
            // Add this Panel in the container
            int result = containerController.addMonitorPanel(panel);
            // The new panel is told its contract is loaded only when addMonitorPanel returns 1.
            // The dialog closes whatever the result.
            if (result == 1) {
              panel.getController().notifyContractLoaded();
            }
            
            if (Trace.isDebug1On()) Trace.debug1("ContractDialog: result="+result);
            dispose();
          }
          else {
            Object tmp = containerController.getCurrentController();
            // If the current controller is not a contract controller, nothing changes and the
            // dialog stays open.
            if (tmp instanceof ContractPanelController) {

              ContractPanelController ctrl = ((ContractPanelController)tmp);
              ctrl.reinitialize(resultTmp, checkInternal.isSelected(), checkExternal.isSelected()
                      , checkProvider.isSelected());
              // change name
              int index = containerController.getView().getSelectedIndex();
              // Renames whichever tab the view has selected to the new name.
              containerController.getView().setTitleAt(index, resultTmp);
              
              dispose();
            }
            else
              return;
          }
        }
      }
      else {
        if (Trace.isDebug1On()) Trace.debug1("ContractDialog: container is null (wizard");
      }
    }

    private void componentInit()
    {
        buttonCancel.loadResources(RESOURCE, "button.cancel");
        buttonOk.loadResources(RESOURCE, "button.ok");

        checkExternal.loadResources(RESOURCE, "checkbox.external");
        checkInternal.loadResources(RESOURCE, "checkbox.internal");
        checkProvider.loadResources(RESOURCE, "checkbox.provider");        

        CTLabel labelName = new CTLabel();
        labelName.loadResources(RESOURCE, "label.groupname");

        CTPanel mainPanel = new CTPanel(new BorderLayout());
        CTPanel panelName = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        CTPanel panelType = new CTPanel(new GridLayout(3, 1));
        CTPanel panelButton = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
        
        // All three types start checked, so a fresh dialog passes the type check in validate.
        checkInternal.setSelected(true);
        checkExternal.setSelected(true);
        checkProvider.setSelected(true);

        String tname = ContractWZBundle.getResource().loadString("border.contractname");
        String types = ContractWZBundle.getResource().loadString("border.contracttype");

        panelName.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
                tname));
        panelType.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
                types));

        buttonOk.addActionListener(this);
        buttonOk.setPreferredSize(buttonCancel.getPreferredSize());
        buttonCancel.addActionListener(this);
        
        mainPanel.add(panelName, BorderLayout.NORTH);
        panelName.add(labelName);
        panelName.add(fieldName);
        mainPanel.add(panelType, BorderLayout.CENTER);
        panelType.add(checkInternal);
        panelType.add(checkExternal);
        panelType.add(checkProvider);
        mainPanel.add(panelButton, BorderLayout.SOUTH);
        panelButton.add(buttonOk);
        panelButton.add(buttonCancel);

        
                
        mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        // Enter presses OK while it is enabled.
        getRootPane().setDefaultButton(buttonOk);
        
        // Installed after the layout so that every later change to the name, whether typed or set,
        // calls validate. The limit of 30 is passed to CTSizeDocument.
        ContractNameDocument fieldDocument = new ContractNameDocument(this);
        fieldDocument.setSizeConstraint(30);
        fieldName.setDocument(fieldDocument);
        
        // Checkbox toggles reach actionPerformed, which re-validates through checkOKButton.
        checkExternal.addActionListener(this);
        checkInternal.addActionListener(this);
        checkProvider.addActionListener(this);
        
        checkOKButton();
    }
    
    /**
     * Blank text disables OK without asking the controller. Example: in update mode for "Alpha",
     * the text " Alpha " trims to "Alpha", equals updateName and enables OK. "Beta" enables OK
     * only if the container does not contain it.
     */
    protected void validate(String name) {
      if (name == null || name.trim().length() == 0) {
        buttonOk.setEnabled(false);
      }
      else {
        name = name.trim();
        if (actionType == CREATE) {
          buttonOk.setEnabled(!containerController.containsIdentifier(name));
        }
        else {
          if (!name.equals(updateName)) {
            buttonOk.setEnabled(!containerController.containsIdentifier(name));
          }
          else {
            buttonOk.setEnabled(true);
          }
        }
      }
      // Runs after the name checks and can only disable the button, so clearing all three types
      // blocks OK even for a valid name.
      if (!checkExternal.isSelected() && !checkInternal.isSelected() && !checkProvider.isSelected()) {
        buttonOk.setEnabled(false);
      }
      
    }
    
}
