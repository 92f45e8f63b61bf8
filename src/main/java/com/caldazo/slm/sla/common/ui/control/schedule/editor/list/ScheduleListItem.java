package com.caldazo.slm.sla.common.ui.control.schedule.editor.list;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Provides a List item for use when populating a List
 * component with representations of the schedules available
 * for use.
 * <p>
 * Each item holds the schedule title, its localised display
 * name and an optional description.
 */
public class ScheduleListItem {

    /** Default cell renderer instance. */
    private static final DefaultListCellRenderer DEFAULT_RENDERER =
        new ScheduleListRenderer();

    /** needed for other purpose as display */
    private final String title;

    /** Displayed name in text of the schedule. */
    private final String displayName;

    /** description if existing. */
    private final String description;

    /**
     * Constructs a new schedule list item.
     *
     * @param title the real title of the schedule
     * @param localisedName the localized name of the schedule
     * @param description description if existing.
     */
    public ScheduleListItem(
        final String title,
        final String localisedName,
        final String description) {

        this.title = title;
        this.displayName = localisedName;
        this.description = description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The list shows toString, so the localised name is what the user sees, while getTitle
        // gives the key used elsewhere.
        return this.displayName;
    }

    /* ======================================== Accessors */

    /** @return the title. */
    public String getTitle() {
        return this.title;
    }

    /** @return the display name. */
    public String getDisplayName() {
        return this.displayName;
    }

    /** @return the description as string representation. */
    public String getDescription() {
        return this.description;
    }

    /** @return the renderer as a static member. */
    public static DefaultListCellRenderer getRenderer() {
        return DEFAULT_RENDERER;
    }

    /**
     * This class represents a list cell renderer adapted for schedule
     * list item lists. It represents the created list items as an image
     * and a text name, with the description as tool tip.
     */
    public static class ScheduleListRenderer extends DefaultListCellRenderer {

        /** Resource bundle for text strings. */
        private static final CTUILocalResource bundle =
            ScheduleEditorBundle.getUILocalResource();

        /** Icon image associated with this list cell. */
        private static final ImageIcon icon =
            ScheduleListRenderer.bundle.loadIcon("schedule.editor.list.default.icon");

        /** Border associated with this list cell. */
        private static final Border border =
            BorderFactory.createEmptyBorder(5, 0, 5, 0);

        /** Default constructor. */
        public ScheduleListRenderer() {

            this.setVerticalTextPosition(SwingConstants.BOTTOM);
            this.setHorizontalTextPosition(SwingConstants.CENTER);
            this.setHorizontalAlignment(SwingConstants.CENTER);
            // Places the text centred below the icon, with a 3px gap between them.
            this.setIconTextGap(3);
        }

        /** {@inheritDoc} */
        public Component getListCellRendererComponent(
            final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus) {

            // The super call sets the selection colours and font; the lines after it then replace
            // the text and icon.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            this.setBorder(ScheduleListRenderer.border);

            // value must be a ScheduleListItem, or the cast throws ClassCastException. A null
            // description leaves the cell with no tooltip.
            ScheduleListItem item = (ScheduleListItem) value;
            super.setText(item.toString());
            super.setIcon(ScheduleListRenderer.icon);
            super.setToolTipText(item.getDescription());

            return this;
        }
    }
}
