/*
 * Builds one labelled, single-selection list of rollup levels for each base resource type of the
 * given type, laid out side by side, and keeps registered listeners told of the combined
 * selection. The constructor stores the type and an empty listener list. init then sizes the
 * layout and creates the parallel label and list arrays from getNumRollups, and populate fills
 * them from the source type cache with levels screened by filterLevels. Index i in the label
 * array, the list array and every selection array refers to the same base type. A change in any
 * list reaches valueChanged, which pushes the whole selection array to each listener.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 *
 * A panel that shows, for each base resource type of a ResourceTypeValue, a list of its rollup levels.
 *
 */
public class BaseRollupsPanel extends CTPanel implements ListSelectionListener {

    /**
     * Notified in registration order; each listener is handed its own freshly built selection
     * array.
     */
    private ArrayList<RollupSelectionListener> listeners;
    private ResourceTypeValue type;
    /**
     * Parallel to labels: position i holds the list for base type i, and both arrays are sized
     * from getNumRollups in init.
     */
    private CTList[] rollupLists;
    private CTLabel[] labels;

    public BaseRollupsPanel(ResourceTypeValue type) {

        // The type must be set before init, since getNumRollups reads it and throws when it is
        // null.
        this.type = type;
        // Created before populate, because selecting a level there triggers valueChanged, which
        // iterates this list.
        this.listeners = new ArrayList<>();
        init();
        populate();

    }

    private void init() {
        int numBaseTypes = getNumRollups();
        // Content columns alternate with fixed gap columns. For 3 base types this gives 5 columns
        // (grow, gap, grow, gap, grow): the loop fills the even indices with content and the odd
        // index after each with a gap.
        ColumnSpec[] cols = new ColumnSpec[(numBaseTypes * 2) - 1];
        for (int i = 0; i < 2 * numBaseTypes - 1; i += 2) {
            cols[i] = new ColumnSpec("fill:pref:grow");
            if (i + 1 < cols.length) {
                cols[i + 1] = new ColumnSpec(Sizes.DLUX3);
            }
        }
        RowSpec[] rows = new RowSpec[2];
        // Row 1 holds the base type labels at preferred height; row 2 takes the remaining height
        // for the lists.
        rows[0] = new RowSpec("top:pref:");
        rows[1] = new RowSpec("fill:pref:grow");


        FormLayout layout = new FormLayout(cols, rows);
        this.setLayout(layout);

        CellConstraints cc = new CellConstraints();

        this.rollupLists = new CTList[numBaseTypes];
        this.labels = new CTLabel[numBaseTypes];

        for (int i = 0; i < numBaseTypes; i++) {
            CTLabel label = new CTLabel();

            // FormLayout counts from 1, so base type i goes to column 2i+1, skipping the gap
            // columns: columns 1, 3 and 5 for three types.
            this.add(label, cc.xy((2 * i) + 1, 1));
            labels[i] = label;

            CTList list = new CTList();
            list.setMinimumSize(new Dimension(50, 50));
            list.setModel(new DefaultListModel());
            // Wraps the list's existing renderer so levels show their display labels while the
            // list keeps its normal look.
            list.setCellRenderer(new RollupCellRenderer(list.getCellRenderer()));
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The panel listens to every list, so a change in any one of them is reported as the
            // full selection.
            list.addListSelectionListener(this);

            CTScrollPane scp = new CTScrollPane(list);
            scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            this.add(scp, cc.xy((2 * i) + 1, 2));

            rollupLists[i] = list;

        }
    }

    private void populate() {

        try {

            SourceTypeCache cache = SourceTypeCache.getCache();

            ResourceTypeKey[] baseTypes = type.extractBaseResourceTypes();
            if (baseTypes == null) // no base types: the type itself is used
            {
                baseTypes = new ResourceTypeKey[]{(ResourceTypeKey) type.getEntityKey()};
            }

            // Roles are padded with empty strings up to the base type count, so roles[b] exists
            // for every b in the loop below.
            String[] roles = getRoles(type.extractBaseResourceRoles(), baseTypes.length);


            for (int b = 0; b < baseTypes.length; b++) {
                ResourceTypeValue baseType = cache.getResourceTypeValue(baseTypes[b]);

                // b is passed so that the parent's composite levels are compared at this base
                // type's position.
                RollupLevel[] levels = filterLevels(type, baseType, b);

                // The label reads as the base type's user label, followed by the role in square
                // brackets when a role is set, e.g. Label [role].
                StringBuffer label = new StringBuffer();
                label.append(baseType.getUserLabel());
                String role = roles[b];
                if (role != null && role.length() != 0 && !role.equals("")) {
                    label.append(" [");
                    label.append(role);
                    label.append("]");
                }

                this.labels[b].setText(label.toString());


                // Levels are appended last to first, so the list shows them in reverse and
                // levels[0], added last, becomes the initial selection: for levels A, B, C the
                // list reads C, B, A, with A selected and scrolled into view.
                for (int l = levels.length - 1; l >= 0; l--) {
                    RollupLevel rollup = levels[l];
                    DefaultListModel model = ((DefaultListModel) rollupLists[b].getModel());
                    model.addElement(rollup);

                    if (l == 0) {
                        rollupLists[b].setSelectedValue(rollup, true);
                    }
                }
            }




            // Reports the initial selections once every list has been filled.
            fireSelectionChangedEvent();

        }
        catch (OMIllegalStateException ise) {
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the lists follow the enabled state; the labels are left as they are.
        for (int i = 0; i < rollupLists.length; i++) {
            rollupLists[i].setEnabled(enabled);
        }
    }

    /**
     * Builds a new array on each call, with one entry per list in base type order.
     */
    public RollupLevel[] getSelectedRollups() {
        RollupLevel[] selected = new RollupLevel[rollupLists.length];
        for (int i = 0; i < rollupLists.length; i++) {
            selected[i] = (RollupLevel) (Object) rollupLists[i].getSelectedValue();
        }
        return selected;
    }

    /**
     * Only applies when the panel has a single list; otherwise the call is ignored. Selects the
     * first model entry equal to the given level.
     */
    protected void setSelectedRollup(RollupLevel rollup) {
        if (rollupLists.length != 1) {
            return;
        }

        ListModel model = rollupLists[0].getModel();
        for (int l = 0; l < model.getSize(); l++) {

            Object o = model.getElementAt(l);
            if (o.equals(rollup)) {
                rollupLists[0].setSelectedIndex(l);
                break;
            }
        }
    }

    /**
     * Takes a composite level and selects each of its base levels in the matching list. It does
     * nothing when the level has no base levels or when their count differs from the number of
     * lists. A base level that is not found leaves that list's selection unchanged.
     */
    protected void setSelectedRollups(RollupLevel rollups) {
        RollupLevel[] levels = rollups.getBaseLevels();
        if (levels == null) {
            return;
        }
        if (levels.length != rollupLists.length) {
            return;
        }
        for (int i = 0; i < levels.length; i++) {
            ListModel model = rollupLists[i].getModel();
            RollupLevel rollup = levels[i];
            for (int l = 0; l < model.getSize(); l++) {
                Object o = model.getElementAt(l);
                if (o.equals(rollup)) {
                    rollupLists[i].setSelectedIndex(l);
                    break;
                }
            }
        }

    }

    /**
     * A type with no base types counts as one, matching populate, which then lists the type's own
     * levels.
     */
    public int getNumRollups() {
        if (type == null) {
            throw new IllegalStateException("type cannot be null");
        }

        ResourceTypeKey[] baseTypes = type.extractBaseResourceTypes();
        if (baseTypes == null) {
            return 1;
        } else {
            return baseTypes.length;
        }
    }

    /**
     * selected must have at least as many entries as there are lists, matched by index; listeners
     * are notified once more after all lists are set.
     */
    public void setSelectedRollups(RollupLevel[] selected) {
        for (int i = 0; i < rollupLists.length; i++) {
            rollupLists[i].setSelectedValue(selected[i], true);
        }

        fireSelectionChangedEvent();

    }

    /**
     * The new listener is called at once, so it starts with the current selection; existing
     * listeners are called again as well.
     */
    public void addRollupSelectionListener(RollupSelectionListener listener) {
        listeners.add(listener);
        fireSelectionChangedEvent();
    }

    private void fireSelectionChangedEvent() {
        for (RollupSelectionListener listener : listeners) {
            listener.selectedRollups(getSelectedRollups());
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        fireSelectionChangedEvent();
    }

    // keeps the child's rollup levels that match a level of the parent at the given base index

    private RollupLevel[] filterLevels(ResourceTypeValue parent, ResourceTypeValue child, int baseIndex) {
        // Child levels keep their original order. A level is kept when its id equals the id of
        // some parent level's counterpart at baseIndex.
        RollupLevel[] baseLevels = child.extractRollupLevels();
        List<RollupLevel> allowableLevels = new ArrayList<RollupLevel>();
        for (RollupLevel baseLevel : baseLevels) {
            if (baseLevel.getLevel() != 100) // a rollup with a spanning level of 100 is always kept
            {

                RollupLevel[] levels = parent.extractRollupLevels();
                // When the parent has no rollup levels, only child levels with a level of 100
                // survive.
                for (int i = 0; levels != null && i < levels.length; i++) {

                    // this expects the parent spanning level to either have no children, or to have the
                    // same number of children in the same order as the base resource types
                    RollupLevel[] ls = levels[i].getBaseLevels();
                    RollupLevel l = null;
                    // Example: at baseIndex 1, a parent level with base levels X, Y is compared
                    // through Y; a parent level with no base levels, or too few, is compared
                    // itself.
                    if (ls != null && baseIndex < ls.length) {
                        l = ls[baseIndex];
                    } else {
                        l = levels[i];
                    }

                    if (baseLevel.getId() == l.getId()) {
                        allowableLevels.add(baseLevel);
                        break;
                    }

                }
            } else {
                allowableLevels.add(baseLevel);
            }
        }

        RollupLevel[] filteredLevels = new RollupLevel[allowableLevels.size()];
        for (int i = 0; i < allowableLevels.size(); i++) {
            filteredLevels[i] = allowableLevels.get(i);
        }
        return filteredLevels;
    }

    /**
     * Returns an array at least numBaseTypes long. Null becomes all empty strings, and a shorter
     * array is copied and padded with empty strings: one role for three base types gives role,
     * empty, empty. A longer array is returned unchanged.
     */
    private String[] getRoles(String[] roles, int numBaseTypes) {
        if (roles == null) {
            roles = new String[numBaseTypes];
            for (int i = 0; i < numBaseTypes; i++) {
                roles[i] = "";
            }
        }

        if (roles.length < numBaseTypes) {
            String[] tmp = new String[roles.length];
            for (int i = 0; i < roles.length; i++) {
                tmp[i] = roles[i];
            }

            roles = new String[numBaseTypes];
            for (int i = 0; i < tmp.length; i++) {
                roles[i] = tmp[i];
            }

            for (int i = tmp.length; i < numBaseTypes; i++) {
                roles[i] = "";
            }

        }
        return roles;

    }
}
