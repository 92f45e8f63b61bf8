/*
 * Drives the resource chooser dialog on a real display. Each test builds a chooser model on a KQI
 * whose resource type key is the same object that is offered to the dialog's type list. It shows
 * the dialog with invokeLater, passes a fake lookup iterator to FetchResourcesCommand's callback,
 * and then waits for the available table. The helpers cells, cell and lookup build that state. The
 * first test repeats the setup inline because it also seeds an element already chosen, along with
 * its key. Component changes go through edt, and reads wait through find or await, because the
 * dialog appears and fills some time after the calls that trigger it.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select.SelectResourceTable;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.FetchResourcesCommand;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The resource chooser opens on a model as the SQM query panel fills it (a KQI model of type
 * "Cell" and the cell chosen before); the cells the RM lookup session gives (a ResourceIterator)
 * are listed, one is added, and OK gives both back with their resource keys.
 */
public class ResourceChooserDialogTest {

    @Test
    public void chosenResourcesComeBackInTheModel() throws Exception {
        // Skips the test, rather than failing it, where no display exists, since the dialog has to
        // be really shown.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // One ResourceTypeKey instance goes into the type content, the KQI model and every
        // TinyResource, so all of them name the very same key object.
        ResourceTypeKey cell = new ResourceTypeKey();
        cell.setPrimaryKey("7");
        ResourceTypeContent type = new ResourceTypeContent();
        type.setUserLabel("Cell");
        type.setEntityKey(cell);
        CachedKQIModel kqi = new CachedKQIModel();
        kqi.setResourceType(cell);
        ClauseElement before = new ClauseElement();
        before.setElementType(3);
        before.setResourceName("cell-0");
        before.setResourceType("Cell");
        ResourceChooserModel model = new ResourceChooserModel(kqi);
        // The lists are wrapped in ArrayList so they can grow; Arrays.asList alone gives a
        // fixed-size list.
        model.setClauseElements(new ArrayList<>(Arrays.asList(before)));
        // The key array {100} pairs with "cell-0" at index 0, and the added cell's keys are
        // expected at index 1.
        model.setResourceKeys(new ArrayList<>(Arrays.asList(new Integer[][] {{100}})));

        ResourceChooserDialog dialog = new ResourceChooserDialog(model);
        // setVisible is queued rather than run with invokeAndWait, because for a modal dialog it
        // would block until the dialog closes; find below waits for the table to show.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        SelectResourceTable available = find(dialog, SelectResourceTable.class, t -> true);
        // The type list is filled on the event thread before any resources arrive.
        edt(() -> dialog.populateWithResourceTypes(new ResourceTypeValue[] {type}));
        // The callback is called on the test thread with an iterator that gives both cells in its
        // first batch; the row-count await below covers any later hand-off to the table.
        new FetchResourcesCommand(dialog).callback(lookup(cell(cell, "cell-1", 101), cell(cell, "cell-2", 102)));
        await(() -> available.getRowCount() == 2);
        // Row 0 is cell-1, since the list is in number order, and it is the cell the assertions
        // expect to be added.
        edt(() -> available.setRowSelectionInterval(0, 0));
        AbstractButton define = find(dialog, AbstractButton.class,
                b -> "Add the selected resources".equals(b.getToolTipText()));
        edt(define::doClick);
        // find keeps polling until a showing OK button is enabled, so the click is not made before
        // the dialog allows it.
        AbstractButton ok = find(dialog, AbstractButton.class, b -> "OK".equals(b.getText()) && b.isEnabled());
        edt(ok::doClick);
        // Waiting for the dialog to close before reading the model ensures the assertions see what
        // OK wrote back.
        await(() -> !dialog.isShowing());

        List<ClauseElement> chosen = model.getClauseElements();
        // The earlier element stays first and the added one follows it; its key array {101} comes
        // from the key set in cell.
        assertEquals(2, chosen.size());
        assertEquals("cell-0", chosen.get(0).getResourceName());
        assertEquals("cell-1", chosen.get(1).getResourceName());
        assertEquals("cell-1", chosen.get(1).getResources()[0].getName());
        assertArrayEquals(new Integer[] {101}, model.getResourceKeys().get(1));
    }

    @Test
    public void namesWithLongNumbersAreListedInNumberOrder() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // A text sort would list "cell-2..." before "cell-9" because '2' sorts before '9'; the
        // digits of the first name exceed the int range, so the test checks number order for
        // values that only fit in a long.
        ResourceChooserDialog dialog = cells("cell-20240101000000", "cell-9");
        SelectResourceTable available = find(dialog, SelectResourceTable.class, t -> true);
        // Column 0 holds a ResourceListEntity, whose resource name is the cell's label.
        assertEquals("cell-9", ((ResourceListEntity) available.getValueAt(0, 0)).getResourceName());
        // This test never clicks OK, so the dialog is disposed here on the event thread so it does
        // not stay open.
        edt(dialog::dispose);
    }

    @Test
    public void aClickOnTheDescriptionOfTheOnlyRowSelectsIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ResourceChooserDialog dialog = cells("cell-1");
        SelectResourceTable available = find(dialog, SelectResourceTable.class, t -> true);
        // what a mouse press on the row's second column (the description) asks of the table
        edt(() -> available.changeSelection(0, 1, false, false));
        // JTable gives -1 when no row is selected, so 0 shows the click selected the only row.
        assertEquals(0, available.getSelectedRow());
        edt(dialog::dispose);
    }

    /** The chooser of a KQI on the type Cell, its available table listing cells of these names (keys 101, 102, ...). */
    private static ResourceChooserDialog cells(String... names) throws Exception {
        // Same setup as the first test, but with empty element and key lists, so only the fetched
        // cells take part.
        ResourceTypeKey cell = new ResourceTypeKey();
        cell.setPrimaryKey("7");
        ResourceTypeContent type = new ResourceTypeContent();
        type.setUserLabel("Cell");
        type.setEntityKey(cell);
        CachedKQIModel kqi = new CachedKQIModel();
        kqi.setResourceType(cell);
        ResourceChooserModel model = new ResourceChooserModel(kqi);
        model.setClauseElements(new ArrayList<>());
        model.setResourceKeys(new ArrayList<>());

        ResourceChooserDialog dialog = new ResourceChooserDialog(model);
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        SelectResourceTable available = find(dialog, SelectResourceTable.class, t -> true);
        edt(() -> dialog.populateWithResourceTypes(new ResourceTypeValue[] {type}));
        // Keys start at 101 and follow the order of the names, e.g. two names get 101 and 102.
        TinyResource[] resources = new TinyResource[names.length];
        for (int i = 0; i < names.length; i++)
            resources[i] = cell(cell, names[i], 101 + i);
        new FetchResourcesCommand(dialog).callback(lookup(resources));
        // Returns only once every name is listed; the dialog is still showing, and callers dispose
        // it.
        await(() -> available.getRowCount() == names.length);
        return dialog;
    }

    /**
     * Builds one non-group resource; its user label is what comes back as the resource name in the
     * tables and clause elements checked above.
     */
    private static TinyResource cell(ResourceTypeKey type, String name, int key) {
        TinyResource r = new TinyResource();
        r.setResourceTypeKey(type);
        r.setUserLabel(name);
        r.setResourceKey(key);
        r.setGroup(false);
        return r;
    }

    /** What the lookup session hands out: the resources in one batch, then an empty one. */
    private static ResourceIterator lookup(ResourceValue... resources) {
        return new ResourceIterator() {
            // The flag makes each iterator hand out its batch once; every later call returns an
            // empty array, whatever n asks for.
            private boolean given = false;

            public ResourceValue[] getNext(int n) {
                ResourceValue[] batch = given ? new ResourceValue[0] : resources;
                given = true;
                return batch;
            }

            // Nothing to free, since the batches are plain arrays.
            public void release() {
            }
        };
    }
}
