/*
 * Shows a ContractStat as a two-column attribute/value table inside a scroll pane. The rows are
 * the SLA and customer names; the aggregate, individual, violation, warning and total counts; then
 * one row per resource giving the share of its elements in neither warning nor violation; and
 * finally the last-update time when one exists. The resource rows follow the order of the list
 * ContractStat returns, which ResourceChart may already have sorted.
 */
package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;

public class ContractTablePanel extends CTPanel {
    private ContractStat stat = null;

    private DetailTable table = null;

    private DetailTableModel md = null;

    public ContractTablePanel(ContractStat stat) {
        this.stat = stat;
        initComponents();
    }

    private void initComponents() {
        String[] names = { Bundle.getString("table.attribute"),
                Bundle.getString("table.value") };
        md = new DetailTableModel(names);
        table = new DetailTable(md);
        setLayout(new BorderLayout());
        add(new CTTableScrollPane(table));
        intialize();
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }

    protected void intialize() {
        md.removeAll();

        SlaVersion ct = stat.getContract();
        // sla name
        md.addTableEntity(new DetailTableEntity(
                Bundle.getString("table.sla"), ct.getSlaName()));

        // customer name
        md.addTableEntity(new DetailTableEntity(Bundle
                .getString("table.customer"), ct.getCustomer().getName()));

        // nombre KQI aggregues
        md.addTableEntity(new DetailTableEntity(Bundle.getString("table.nbagg"),
                stat.getAggregate() + ""));

        // nbre KQI individuels
        md.addTableEntity(new DetailTableEntity(
                Bundle.getString("table.nbind"), stat.getIndividual() + ""));

        // nombre kqi en violations
        md.addTableEntity(new DetailTableEntity(Bundle
                .getString("table.violation"), stat.getViolation() + ""));

        // nombre kqi en warning
        md.addTableEntity(new DetailTableEntity(
                Bundle.getString("table.warning"), stat.getWarning() + ""));
        md.addTableEntity(new DetailTableEntity(Bundle.getString("table.kqis"),
                stat.getKQITotal() + ""));

        // on affiche le panneau pour les resources
        // si tous les kqi sont ok, on affiche 100%
        Iterator values = stat.getResourceStat().iterator();
        ResourceStat tmp = null;
        while (values.hasNext()) { // resources

            tmp = (ResourceStat) values.next();
            String[] names = tmp.getResources();
            String name = SlaVersionFactory.getResourceColumnName(names);
            int v = tmp.getWarningViolation();
            int t = tmp.getNbKqi();
            // Integer percentage of the resource's elements that are in neither warning nor
            // violation, truncated: with v = 1 and t = 3, 100 - 100/3 = 100 - 33 = 67 %. t is at
            // least 1, because ContractStat raises the total for every element it files under a
            // resource.
            int res = (100 - (v * 100) / t);
            // ajout de la ligne
            md.addTableEntity(new DetailTableEntity(name, res + " %"));
        }

        // la date de dernier refresh
        long last = stat.getLastUpdated();
        // The value is 0 when no element reported a larger version number, so the row is skipped.
        // Otherwise it is read as milliseconds since the epoch and formatted with the default
        // locale's date-time format.
        if (last != 0) { // on affiche seulement si on a deja recu des données
            String date = java.text.DateFormat.getDateTimeInstance().format(
                    new Date(last)).toString();
            md.addTableEntity(new DetailTableEntity(Bundle
                    .getString("table.lastupdate"), date));
        }
    }

}
