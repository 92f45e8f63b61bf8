/*
 * Shows a right-click popup menu on the SQM tree table. On a right press with a selected row, it
 * reads the column-0 node of the first selected row; if that is a KQI node, it builds a Context
 * from the KQI entity and the cached KQI model and offers model, report, report configuration and
 * historical entries, enabled only for a single-row selection. A delete entry is added in every
 * case.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.menu.HistoricalMenu;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.report.config.ReportGUIMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;
import com.caldazo.sm.gui.monitor.util.PopupHelper;
import com.caldazo.sm.gui.monitor.util.SLOHelper;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class SQMTreeTableListener extends MouseAdapter
{
    private SQMTreeTable table = null;

    public SQMTreeTableListener(SQMTreeTable table)
    {
        this.table = table;
    }

    public void mousePressed(MouseEvent event)
    {
        if (table != null)
        {
            // The popup follows the current selection, not necessarily the row under the pointer;
            // -1 means no selection and the press is ignored.
            int index = table.getSelectedRow();

            if (index > -1)
            {
                if (SwingUtilities.isRightMouseButton(event))
                {
                    handleRightClick(event);
                }
            }
        }
    }

    private Context getContext(KQINode node)
    {
        KQIEntity entity = node.getKQIEntity();
        String gi = entity.getGIString();

        // A missing GI string is replaced by "%" so the context always holds a gi entry.
        if (gi == null)
        {
            gi = "%";
        }

        // A Context is built anew on every right click, so no entries carry over from an earlier click.
        Context context = Context.buildContext(SQMHelper.getInstance().getApplicationFrame());
        context.setContext("model", entity.getModelName());
        // The model name stored here is read back later as the report configuration item's name.
        context.setContext("contractedModel", new Boolean(false));

        context.setContext("resourceNames", entity.getResourceNames());
        context.setContext("resourceType", entity.getResourceType());
        context.setContext("gi", gi);
        context.setContext("modelKey", entity.getModelKey());
        context.setContext("resourceKeys", entity.getResourceIds());
        context.setContext("rollupId", entity.getRollupId());
        context.setContext("resourceLevels", entity.getResourceLevels());

        // Add KQI model info
        CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(entity.getModelName());
        // Model details such as operator, unit and thresholds are added only when the model is in
        // the cache; without it those entries are absent from the context.
        if (info != null)
        {
            int tmp = info.getOperatorType();

            context.setContext("modelOperatorType", new Integer(tmp));

            tmp = info.getUnitType();

            context.setContext("modelUnit", new Integer(tmp));
            context.setContext("modelUnitString", UnitRenderer.getInstance().getUnitString(tmp));

            context.setContext("violation", new Double(info.getViolation()));

            double warning = SLOHelper.getWarningThreshold(info);

            context.setContext("warning", new Double(warning));
            context.setContext("combinedModel", new Boolean(info.isCombined()));
        }

        ReportContext.validate(context);

        return context;
    }

    private void handleRightClick(MouseEvent event)
    {
        JPopupMenu menu = new JPopupMenu();

        // first menu item : Title
        PopupHelper.addTitleMenuItem(menu, SQMBundle.getString("sqm.popupmenu.title"));
        // The title item is added before this check, but the check returns before anything is
        // shown, so no menu appears without a selection.
        int tableSelectedIndex = table.getSelectedRow();
        if (tableSelectedIndex == -1) return;

        int selectedRow = table.getSelectedRow();
        // Column 0 is a model index; converting it to a view index keeps the lookup on the node
        // column even after the user reorders columns, which the table allows.
        int indexColumn = table.convertColumnIndexToView(0);

        Object cell = table.getValueAt(selectedRow, indexColumn);
        Context ctx = null;

        // Category and root rows return non-KQI nodes, leaving ctx null so only the delete item is
        // offered.
        if ((cell instanceof KQINode) && (cell != null))
        {
            KQINode node = (KQINode) cell;

            // Build context
            ctx = getContext(node);
        }

        // With several rows selected, the menus are still built from the first selected row's
        // context but are disabled.
        int count = table.getSelectedRowCount();

        if (ctx != null)
        {
            String name = (String) ctx.getContext("model");

            HistoricalMenu historical = new HistoricalMenu(ctx, false);

            KQIModelMenuItem model = new KQIModelMenuItem(ctx);

            ReportMenu report = new ReportMenu(ctx);

            ReportGUIMenuItem config = new ReportGUIMenuItem(name);

            // Actions only one KQI selected
            historical.setEnabled(count == 1);
            model.setEnabled(count == 1);

            // Reporting items depend on the selection only with the boreportmanager role
            if (RoleHelper.getRoleHelper().contains("boreportmanager"))
            {
                // Without the role, report and config keep whatever enabled state their
                // constructors set, whatever the count.
                report.setEnabled(count == 1);
                config.setEnabled(count == 1);
            }

            menu.add(model);
            menu.addSeparator();
            menu.add(report);
            menu.add(config);
            menu.addSeparator();
            menu.add(historical);
            menu.addSeparator();
        }

        // Delete acts on every selected path, unlike the single-selection KQI actions.
        menu.add(new DeleteMenuItem(table));

        // Show popup
        menu.show(table, event.getX(), event.getY());
    }
}
