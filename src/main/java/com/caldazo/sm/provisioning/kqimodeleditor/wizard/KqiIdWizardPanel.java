package com.caldazo.sm.provisioning.kqimodeleditor.wizard;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTFilterDocument;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.util.List;

/**
 * The KqiIdWizardPanel class allows users to define the kqi model identifier.
 *
 */
public class KqiIdWizardPanel extends CTWizardPanel {

    // Graphical Components
    private javax.swing.JScrollPane descriptionScrollPane;
    private com.caldazo.gui.control.CTLabel descriptionLabel;
    private javax.swing.JTextArea descriptionTextArea;
    private final String explanationText =
            "Please supply a name for the new KQI Model";

    protected CTLogger category = null;
    private CTDefaultWizardDataModel dataModel = null;
    protected CTTextField nameTextField = null;
    protected CTLabel categoryContentLabel = null;
    protected CTLabel friendlyNameLabel = null;
    protected CTTextField friendlyNameTextField = null;
    protected CTCheckBox combinableCheckBox = null;
    protected CTCheckBox contractableCheckBox = null;
    protected CTCheckBox aggregateCheckBox = null;

    private boolean update = false;

    private String fullCategory = null;

    private KQICacheService cacheService = null;

    /**
     * Shared instance in create mode. Callers that need modify mode construct their own panel with
     * true.
     */
    public static KqiIdWizardPanel singleton = null;

    /**
     * Returns the singleton.
     */
    public static KqiIdWizardPanel getDefault() {
        if (singleton == null) {
            singleton = new KqiIdWizardPanel(false);
        }
        return singleton;
    }

    /**
     * Creates new form Kqi Id wizard.
     *
     * @param modify when true the panel edits an existing model and the
     * model name and flags cannot be changed.
     */
    public KqiIdWizardPanel(boolean modify) {
        // Must be set before initComponent, which reads it to decide whether the name field and
        // the check boxes are editable.
        this.update = modify;
        // Retrieve the KQICacheService reference from the service manager.
        ServiceManager mgr = ServiceManager.getServiceManager();
        cacheService = (KQICacheService) mgr.lookupService(KQICacheService.class);
        initComponent();
    }


    private void initComponent() {
        // Set the BorderLayout manager.
        super.setLayout(new java.awt.BorderLayout());

        // Creates main container panel.
        CTPanel mainPanel = new CTPanel(new java.awt.BorderLayout());

        // Outer panel for name, description and category.
        CTPanel outerPanel = new CTPanel(new com.jgoodies.forms.layout.FormLayout("center:pref:grow", "center:pref:grow"));

        // Sets a spacing layer of 6 pixels around the border containing
        // an etched line.
        javax.swing.border.EmptyBorder emptyBorder = new javax.swing.border.EmptyBorder(6, 6, 6, 6);

        javax.swing.border.CompoundBorder compoundBorder = new javax.swing.border.CompoundBorder(emptyBorder, new javax.swing.border.EtchedBorder());
        outerPanel.setBorder(compoundBorder);

        mainPanel.add(outerPanel, java.awt.BorderLayout.CENTER);

        super.add(mainPanel, java.awt.BorderLayout.CENTER);

        com.caldazo.gui.form.CTPanel panel = new CTPanel();
        outerPanel.add(panel , new com.jgoodies.forms.layout.CellConstraints(1, 1));
        panel.setLayout(new com.jgoodies.forms.layout.FormLayout("pref,4dlu,pref", "pref,4dlu,pref,4dlu,pref,4dlu,pref,pref,pref,pref,pref"));
        com.jgoodies.forms.layout.CellConstraints cc = new com.jgoodies.forms.layout.CellConstraints();
        CTLabel nameLabel = new com.caldazo.gui.control.CTLabel();
        nameTextField = new com.caldazo.gui.control.CTTextField(25);
        nameLabel.setText("Model Name:");
        nameLabel.setDisplayedMnemonic('M');
        nameLabel.setLabelFor(nameTextField);
        // Restrict name field to 50 characters
        CTFilterDocument nameDoc = new CTFilterDocument(2, "_", "");
        nameDoc.setSizeConstraint(50);
        nameTextField.setDocument(nameDoc);
        // Modify mode locks the name, since the existing model is looked up by it.
        if (update) {
            nameTextField.setEditable(false);
        } else {
            nameTextField.setEditable(true);
        }
        panel.add(nameLabel , cc.xy(1,1));
        panel.add(nameTextField , cc.xy(3,1));

        // Local variable shadows the field of the same name, so that field stays null.
        CTLabel friendlyNameLabel = new com.caldazo.gui.control.CTLabel();
        friendlyNameTextField = new com.caldazo.gui.control.CTTextField(25);
        friendlyNameLabel.setText("Friendly Name: (optional)");
        CTSizeDocument friendlyNameDoc = new CTSizeDocument();
        // Friendly name limited to 64 characters.
        friendlyNameDoc.setSizeConstraint(64);
        friendlyNameTextField.setDocument(friendlyNameDoc);

        panel.add(friendlyNameLabel , cc.xy(1,3));
        panel.add(friendlyNameTextField , cc.xy(3,3));

        CTLabel categoryLabel = new com.caldazo.gui.control.CTLabel();
        categoryContentLabel = new com.caldazo.gui.control.CTLabel();

        categoryLabel.setText("Model Category:");
        panel.add(categoryLabel , cc.xy(1,5));
        panel.add(categoryContentLabel , cc.xy(3,5));

        combinableCheckBox = new com.caldazo.gui.control.CTCheckBox();
        contractableCheckBox = new com.caldazo.gui.control.CTCheckBox();
        aggregateCheckBox = new com.caldazo.gui.control.CTCheckBox();

        aggregateCheckBox.setText("Aggregate");
        aggregateCheckBox.setMnemonic('A');
        combinableCheckBox.setText("Combinable");
        combinableCheckBox.setMnemonic('B');
        // modify mode does not allow to change the combinable field
        if (update) {
            combinableCheckBox.setEnabled(false);
        } else {
            combinableCheckBox.setEnabled(true);
        }
        contractableCheckBox.setText("Contractable");
        contractableCheckBox.setMnemonic('O');
        // Contractable starts checked, but display overwrites it from the model.
        contractableCheckBox.setSelected(true);

        // modify mode does not allow to change the contractable field
        if (update) {
            contractableCheckBox.setEnabled(false);
        } else {
            contractableCheckBox.setEnabled(true);
        }

        // modify mode does not allow to change the aggregate field
        if (update) {
            aggregateCheckBox.setEnabled(false);
        } else {
            aggregateCheckBox.setEnabled(true);
        }
        panel.add(combinableCheckBox , cc.xy(3,7));
        panel.add(contractableCheckBox , cc.xy(3,9));
        panel.add(aggregateCheckBox , cc.xy(3,11));

        CTPanel descriptionPanel = new CTPanel();
        descriptionLabel = new com.caldazo.gui.control.CTLabel();
        descriptionScrollPane = new javax.swing.JScrollPane();
        descriptionTextArea = new javax.swing.JTextArea();
        CTSizeDocument descriptionDoc = new CTSizeDocument();
        // Description limited to 100 characters.
        descriptionDoc.setSizeConstraint(100);
        descriptionTextArea.setDocument(descriptionDoc);

        // Set the BorderLayout manager.
        descriptionPanel.setLayout(new java.awt.BorderLayout(0, 2));

        descriptionPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 10, 10, 10)));

        // Configure the label.
        descriptionLabel.setText("Description:");
        descriptionLabel.setDisplayedMnemonic('D');
        descriptionLabel.setLabelFor(descriptionTextArea);
        descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        descriptionPanel.add(descriptionLabel, java.awt.BorderLayout.NORTH);

        // Configure the scroll pane.
        descriptionScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionScrollPane.setViewportView(descriptionTextArea);
        // Preferred, minimum and maximum are all the same, so the description area keeps a fixed
        // 120 pixel height.
        descriptionPanel.setPreferredSize(new java.awt.Dimension(100,120));
        descriptionPanel.setMinimumSize(new java.awt.Dimension(100,120));
        descriptionPanel.setMaximumSize(new java.awt.Dimension(100,120));

        descriptionPanel.add(descriptionScrollPane, java.awt.BorderLayout.CENTER);
        mainPanel.add(descriptionPanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     *
     * @param wizardDataModel CTWizardDataModel
     */
    public void display(CTWizardDataModel wizardDataModel) {
        // The logger is obtained here, so the error path in validate depends on display having run
        // first.
        category = LoggingManager.getLogger(getClass());

        try {
            // Set data model.
            setDataModel((CTDefaultWizardDataModel)wizardDataModel);
            KqiModelValue model = (KqiModelValue) getDataModel().getUserObject();

            // Set name.
            nameTextField.setText(model.getModelName());
            String label = model.getLabel();
            if (label == null) {
              label = "";
            }
            friendlyNameTextField.setText(label);
            // grab focus
            if (update) {
                friendlyNameTextField.grabFocus();
            } else {
                nameTextField.grabFocus();
            }

            // Set description.
            descriptionTextArea.setText(model.getDescription() != null ? model.getDescription() : "");

            // Set category.
            categoryContentLabel.setText("");
            String cat = model.getCategory();
            fullCategory = cat;
            // Long categories are cut for display, for example a 40 character name becomes its
            // first 34 characters plus three dots. Validate later writes the full category back to
            // the model, not this shortened label text.
            if (cat != null && cat.length() > 35) {
              cat = cat.substring(0, 34) + "...";
            }
            categoryContentLabel.setText(cat);

            // Set combinable.
            Boolean val = model.isCombinable();
            // A null flag from the model is shown as unchecked.
            combinableCheckBox.setSelected(val == null ? false : val.booleanValue());

            // Set contractable.
            val = model.isContractable();
            contractableCheckBox.setSelected(val == null ? false : val.booleanValue());

            // Set aggregation.
            val = model.isAggregate();
            aggregateCheckBox.setSelected(val == null ? false : val.booleanValue());
        } catch (OMIllegalStateException illExp) {
            category.error(115);
        }
    }

    /**
     * Retrieve the value of the dataModel property.
     *
     * @return CTDefaultWizardDataModel dataModel.
     */
    private CTDefaultWizardDataModel getDataModel() {
        return dataModel;
    }

    /**
     * Sets the value of the dataModel property.
     *
     * @param dataModel CTDefaultWizardDataModel.
     */
    private void setDataModel(CTDefaultWizardDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /* Overridden method. Tells whether a finish operation is possible on this
     * panel state.
     *
     * @return boolean always false.
     */
    public boolean canFinish() {
        return false;
    }

    /**
     * Overridden method. Validates the panel entries.
     *
     * @return boolean false when an entry is invalid; the error messages
     * are added to the list.
     */
    public boolean validate(List list) {

        // Retrieve the model to validate.
        KqiModelValue model = (KqiModelValue) getDataModel().getUserObject();

        // Retrieve the inserted data (and perform trim operation on fields).
        String name = nameTextField.getText();
        String friendlyName = friendlyNameTextField.getText();
        friendlyName = friendlyName.trim();
        String newDescription = descriptionTextArea.getText();
        // The area is trimmed, but newDescription keeps its untrimmed value. It is this untrimmed
        // value that is compared and stored below.
        descriptionTextArea.setText(newDescription.trim());

        if (! update) {
          name = name.trim();
          if (friendlyName.length() == 0) {
            friendlyName = "";
          }
          // Validates the name field. This field cannot be empty.
          if (name.length() == 0) {
            list.add("The KQI model name cannot be empty.");
            // The trimmed name is written back, so spaces-only input shows up as an empty field.
            nameTextField.setText(name);
            return false;
          }
        }

        // Validates the category field. This field cannot be empty.
        if (categoryContentLabel.getText() == null) {
            list.add("The model KQI must be associated to a valid category.");
            nameTextField.setText(name);
            return false;
        }

        // Validate if the model name is already used.
        // First check in cache.
        if (! update && cacheService.getCachedKQIModel(name) != null) {
            list.add("The model name '"+name+"' is already in use. ");
            list.add("(Remember that model names are case insensitive).");
            return false;
        }

        try {
            // Set model name.
          if (! update) {
            model.setModelName(name);
          }

            // Retrieve model description and set the description.
            String description = model.getDescription();
            if (description == null) {
              description = null;
            }
            if (description == null || ! description.equals(newDescription)) {
              model.setDescription(newDescription);
              getDataModel().setDirty(true);
            }

            String label = model.getLabel();
            if (label == null || ! label.equals(friendlyName)) {
              model.setLabel(friendlyName);
              getDataModel().setDirty(true);
            }

            // Set the category.
            model.setCategory(fullCategory);

            // Set combinable.
            model.setCombinable(combinableCheckBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
            // Set contractable.
            model.setContractable(contractableCheckBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
            // Set aggregation.
            model.setAggregate(aggregateCheckBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        }
        catch (OMIllegalStateException illExp) {
            // Both failure kinds give the same user message and log code. The model may already be
            // partly updated at this point.
            list.add("A server error occured. The operation cannot be performed.");
            category.error(109);
            return false;
        }
        catch (OMIllegalArgumentException statExp) {
            list.add("A server error occured. The operation cannot be performed.");
            category.error(109);
            return false;
        }

        return true;
    }

    /**
     * Overridden method. Validates panel entries when the next operation is required.
     *
     * @param list java.util.List
     * @return boolean
     */
    public boolean validateNext(List list) {
        return validate(list);
    }

    /**
     * Overridden method. Validates panel entries when the finish operation is required.
     *
     * @param list java.util.List
     * @return boolean
     */
    public boolean validateFinish(List list) {
        return validate(list);
    }

    /**
     * Overridden method. Validates panel entries when the previous operation is required.
     *
     * @param list java.util.List
     * @return boolean
     */
    public boolean validateBack(List list) {
        return validate(list);
    }

    /**
     * Overridden method. Returns information notes to user.
     *
     * @return java.lang.String message to notify to user.
     */
    public String getInfoLabel() {

        return explanationText;
    }

}
