/*
 * Runs a modal dialog that lets the user pick rollup levels for one resource type, in
 * single-selection or multiple-selection mode. The base rollups panel reports each change in
 * selection to this dialog and, in multiple mode, to the generate panel. In single mode, each
 * valid pick is turned into one combined level and stored for the caller. In multiple mode, the
 * Add button expands the current pick into base combinations and appends them to the selected
 * list, and changes to that list switch OK on or off. The static selectRollups shows the dialog
 * and returns whatever result is held once it closes.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.util.KQIWizardUtil;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Acts both as the dialog and as a listener: on the selected-list model in multiple mode, and on
 * the base rollups panel in single mode.
 */
public class RollupSelector extends CTDialog implements ListDataListener,
        RollupSelectionListener {

    private CTLogger log = LoggingManager.getLogger(getClass());

    private ResourceTypeValue type;

    private RollupSelectionListener listener;

    private boolean multipleSelection;

    private CTButton okButton;

    private CTButton cancelButton;

    private GeneratePanel generatePanel;

    private SelectedRollupsPanel selectedRollups;

    private BaseRollupsPanel baseRollups;

    private CTCheckBox produceAll;

    /**
     * Result returned to callers; Cancel resets it to null.
     */
    private RollupLevel[] rollupLevels = null;

    //Warning message info panel
    private CTLabel warningMessages;

    // Default roll-up level parameter
    private RollupLevel defaultRollup = null;

    /**
     * The rollup argument, if not null, is preselected in the base panel.
     */
    public RollupSelector(ResourceTypeValue type, RollupLevel rollup,
            boolean multipleSelection) {
        super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
        CTUILocalResource bundle = RollupSelectorBundle.getUILocalResource();
        setTitle(bundle.loadString("rollup.dialog.title"));
        this.type = type;
        defaultRollup = rollup;
        this.multipleSelection = multipleSelection;
        init();
        // Registered after init, so the generate panel, added inside init, is earlier in the base
        // panel's listener order than this dialog.
        baseRollups.addRollupSelectionListener(this);
    }

    private void init() {
        // Builds every control, and the row spec must match the number of controls added. For
        // example, multiple mode uses 11 rows: check box 1, base panel 3, generate panel 5,
        // selected list 7, warning 9, buttons 11. Single mode uses 5 rows: base panel 1, warning
        // 3, buttons 5.
        remove(getLogoPanel());
        setSize(600, 500);
        this.setResizable(true);
        CTPanel mainPanel = new CTPanel();
        mainPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        // expand selection only if multiple selection is allowed
        String MULTIPLE_SELECTION_ROWS = "pref,4dlu,fill:pref:grow,4dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref";
        String SINGLE_SELECTION_ROWS = "fill:pref:grow,4dlu,pref,4dlu,bottom:pref";
        String rows = multipleSelection ? MULTIPLE_SELECTION_ROWS : SINGLE_SELECTION_ROWS;

        FormLayout layout = new FormLayout("fill:pref:grow", rows);
        mainPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        // Goes up by 2 after each control, stepping over the 4dlu gap rows between them.
        int row = 1;

        if (multipleSelection) {
            produceAll = new CTCheckBox();
            produceAll.loadResources(
                    "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                    "rollup.produceall");
            // Checking "produce all" locks the base panel and the Add button, so no specific
            // combination can be picked or added while it is set.
            produceAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    baseRollups.setEnabled(!produceAll.isSelected());
                    generatePanel.enableAddButton(!produceAll.isSelected());
                }
            });
            mainPanel.add(produceAll, cc.xy(1, row));
            row += 2;
        }

        // Must exist before the default rollup is applied and before the generate panel listens to
        // it.
        baseRollups = new BaseRollupsPanel(type);
        mainPanel.add(baseRollups, cc.xy(1, row));
        row += 2;

        // apply the default rollup selection
        if (defaultRollup != null) {
            // A level with no base levels is treated as a single level; otherwise the whole
            // combination it stands for is preselected.
            if (defaultRollup.getBaseLevels() == null) {
                baseRollups.setSelectedRollup(defaultRollup);
            } else {
                baseRollups.setSelectedRollups(defaultRollup);
            }
        }

        if (multipleSelection) {
            generatePanel = new GeneratePanel();
            baseRollups.addRollupSelectionListener(generatePanel);
            mainPanel.add(generatePanel, cc.xy(1, row));
            row += 2;

            selectedRollups = new SelectedRollupsPanel();
            selectedRollups.addListDataListener(this);
            mainPanel.add(selectedRollups, cc.xy(1, row));
            row += 2;
            // Fills the generate panel's label and Add state from whatever is already selected,
            // including any default, since that selection was made before this panel was
            // listening.
            generatePanel.selectedRollups(baseRollups.getSelectedRollups());
        }
        warningMessages = new CTLabel();
        mainPanel.add(warningMessages, cc.xy(1, row));
        row += 2;

        CTCommandPanel commandPanel = new CTCommandPanel();

        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();

        commandPanel.add(buttonPanel);

        okButton = new CTButton();
        okButton.loadResources(
                "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                "rollup.ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        // In multiple mode OK stays off until the selected list gets its first entry (see
        // intervalAdded). In single mode it starts on.
        okButton.setEnabled(!multipleSelection);
        buttonPanel.addItem(okButton);
        buttonPanel.addSeparator();

        cancelButton = new CTButton();
        cancelButton.loadResources(
                "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                "rollup.cancel");

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RollupSelector.this.rollupLevels = null;
                closeDialog();
            }
        });
        buttonPanel.addItem(cancelButton);

        // Indices 0 and 2 are OK and Cancel; index 1 is the separator between them.
        buttonPanel.makeSameSize(new int[] { 0, 2 });
        mainPanel.add(commandPanel, cc.xy(1, row));
        row += 2;

        this.setLayout(new BorderLayout());

        this.add(mainPanel, BorderLayout.CENTER);
    }

    public void contentsChanged(ListDataEvent e) {

    }

    /**
     * Any addition to the selected list means at least one combination exists, so OK is allowed.
     */
    public void intervalAdded(ListDataEvent e) {
        if (!okButton.isEnabled())
            okButton.setEnabled(true);
    }

    /**
     * The source is the selected list's model. OK goes off only once that list is empty again.
     */
    public void intervalRemoved(ListDataEvent e) {
        if (okButton.isEnabled()) {
            DefaultListModel model = (DefaultListModel) e.getSource();
            okButton.setEnabled(model.getSize() > 0);
        }
    }

    /**
     * Has an effect only in single mode. A null anywhere in the array means the pick is
     * incomplete, and OK is disabled. Otherwise the levels are converted into one level for the
     * resource type's user label, and a null result shows the invalid-combination warning and
     * keeps OK off.
     */
    public void selectedRollups(RollupLevel[] level) {
        if (!multipleSelection) {
            boolean enable = true;
            for (int i = 0; i < level.length && enable; i++)
                if (level[i] == null)
                    enable = false;

            if (enable) {
                try {
                    rollupLevels = new RollupLevel[1];
                    rollupLevels[0] = KQIWizardUtil.getInstance()
                            .convertSelection(type.getUserLabel(), level);
                    enable = rollupLevels[0] != null;

                    if (!enable) {
                        log.error(new IllegalStateException(
                                "Invalid rollup level combination selected."));
                        warningMessages
                                .loadResources(
                                        "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                                        "rollup.invalid");
                        warningMessages.setIcon(CTIcon.getIcon("icon.warning"));
                    } else {
                        warningMessages.setText("");
                        warningMessages.setIcon(null);
                    }
                } catch (OMIllegalStateException e) {
                    log.error(e);
                } catch (OMException e) {
                    log.error(e);
                }
            }
            okButton.setEnabled(enable);
        }
    }

    /**
     * Centers the dialog every time it is shown or hidden.
     */
    public void setVisible(boolean b) {
        center();
        super.setVisible(b);

    }

    public void setListener(RollupSelectionListener listener) {
        this.listener = listener;
    }

    public RollupLevel[] getSelectedRollupLevels() {
        return rollupLevels;
    }

    /**
     * Looks up the resource type by name, shows the dialog, and returns the stored levels after
     * setVisible returns, which is null after Cancel.
     */
    public static RollupLevel[] selectRollups(String resourceType,
            RollupLevel rollup, boolean multipleSelection) {
        RollupSelector dialog = new RollupSelector(KQIWizardUtil.getInstance()
                .getResourceType(resourceType), rollup, multipleSelection);
        dialog.setVisible(true);
        return dialog.getSelectedRollupLevels();
    }

    /**
     * Shows the current selection as text and holds the Add button that sends it to the selected
     * list.
     */
    class GeneratePanel extends CTPanel implements RollupSelectionListener {
        private CTLabel currentSelection;

        private CTButton addButton;

        public GeneratePanel() {
            FormLayout layout = new FormLayout("fill:pref:grow,4dlu,right:pref",
                    "fill:pref");
            this.setLayout(layout);
            CellConstraints cc = new CellConstraints();
            currentSelection = new CTLabel();
            currentSelection.setBorder(new EtchedBorder());
            this.add(currentSelection, cc.xy(1, 1));
            addButton = new CTButton();
            addButton.loadResources(
                    "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                    "rollup.add");

            addButton.addActionListener(new AddRollups());
            this.add(addButton, cc.xy(3, 1));
        }

        /**
         * For example, levels with display labels A and B produce the text "A,B,". If any level is
         * null, the text is empty and Add is disabled.
         */
        public void selectedRollups(RollupLevel[] levels) {
            boolean selectionsValid = true;
            for (int i = 0; i < levels.length && selectionsValid; i++)
                if (levels[i] == null)
                    selectionsValid = false;

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < levels.length && selectionsValid; i++) {
                builder.append(levels[i].getDisplayLabel());
                builder.append(',');
            }
            addButton.setEnabled(selectionsValid);
            currentSelection.setText(builder.toString());
        }

        public void enableAddButton(boolean enabled) {
            addButton.setEnabled(enabled);
        }
    }

    /**
     * Expands the current base selection into its base combinations. Each inner array is one list
     * entry.
     */
    class AddRollups implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            RollupLevel[] chosenLevels = baseRollups.getSelectedRollups();
            RollupLevel[][] newLevels = RollupLevel
                    .getBaseRollupLevels(chosenLevels);
            selectedRollups.addRollups(newLevels);
        }
    }
}
