/*
 * Tree-table node for a customer. It rolls up the service quality and alarm cells of its contract
 * children, or of nested customer nodes, into three cells of its own. getValueAt exposes the name
 * and these cells as table columns 0 to 3. validate must run after the children are validated so
 * that the sums read current values. removeTableEntities prunes contracts by SLA id, recursing
 * into nested customers and dropping any that end up empty. search adds a result for each node
 * whose name matches.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.party.manager.ProfileHelper;
import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.contract.panel.ContractBundle;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.table.SeverityCell;
import com.caldazo.sm.gui.monitor.treetable.MapEntityNode;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Represents a customer in the SLM tree table.
 */
public class CustomerTreeTableNode
        extends MapEntityNode
        implements ContractNode {

	/**
	 * Loaded once per class and used as the description text of every search result this class
	 * creates.
	 */
	private static final String DESCRIPTION = ContractBundle.getUILocalResource()
			.loadString("table.customernode.description");

    /**
     * Icon for this node.
     */
    private Icon icon = null;

    /**
     * The customer.
     */
    protected CachedParty customer = null;

    /**
     * Aggregation of services in case when a report on the aggregated value of
     * the service has been enabled.
     */
    protected ServiceQualityCell aggregate = new ServiceQualityCell();

    /**
     * Aggregation of services in case when NO report on the aggregated value of
     * the service has been enabled.
     */
    protected ServiceQualityCell individual = new ServiceQualityCell();

    /**
     * Aggregation of alarms.
     */
    protected SeverityCell alarm = new SeverityCell("0", 6);

    /**
     * Constructor.
     *
     * @param customer
     */
    public CustomerTreeTableNode(CachedParty customer) {
        // The icon is resolved from the customer's profile, so this constructor needs a non-null
        // party with a profile.
        super();
        this.customer = customer;
        this.icon = CTIcon.getIcon(ProfileHelper.getInstance().getProfileIcon(customer.getProfile()));
        // Both quality cells show "(...)" as their first value.
        this.aggregate.setValue("(...)");
        this.individual.setValue("(...)");
    }

    /**
     * Contructor.
     */
    public CustomerTreeTableNode() {
        // No-argument form used by group nodes. The party is a placeholder with an empty name, and
        // the icon stays null unless a subclass overrides getIcon.
        super();
        this.customer = new CachedParty();
        this.customer.setName("");
        this.aggregate.setValue("(...)");
        this.individual.setValue("(...)");
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * @see com.caldazo.sm.gui.monitor.table.TableEntityDecorator#getValueAt(int)
     */
    public Object getValueAt(int column) {
        // Column 0 is the name, 1 the aggregate quality, 2 the individual quality and 3 the alarm
        // count; any other index yields null.
        switch (column) {
        case 0:
            return toString();
        case 1:
            return aggregate;
        case 2:
            return individual;
        case 3:
            return alarm;
        }
        return null;
    }

    /**
     * Remove the SLA's passed as list.
     *
     * @param slaids list of sla ids which has to be removed from tree.
     */
    public void removeTableEntities(ArrayList slaids) {
        Object o = null;
        ContractTreeTableNode slanode = null;
        CustomerTreeTableNode customertmp = null;
        Object slakey = null;
        // Matches are collected here and removed after the loop, because removing them from
        // children while indexing up to the fixed len would skip entries or run past the end.
        ArrayList slaMarkedForRemoval = new ArrayList();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            o = children.get(i);
            if (o instanceof ContractTreeTableNode) {
                slanode = (ContractTreeTableNode) o;
                slakey = ((ContractTableEntity) slanode.getTableEntity()).getContract().getSlaIdentifier();
                // Matching uses the contract's SLA identifier, compared through contains, not the
                // node key; the node key is only used to clear the lookup entry.
                if (slaids.contains(slakey)) {
                    access.remove(slanode.getKey());
                    slaMarkedForRemoval.add(slanode);
                }
            } else if (o instanceof CustomerTreeTableNode) {
                customertmp = (CustomerTreeTableNode) o;
                // Recursion prunes nested customers first. One left with no children is dropped
                // too, so a customer whose contracts were all removed vanishes from the tree.
                customertmp.removeTableEntities(slaids);
                if (customertmp.getChildCount() == 0) {
                    access.remove(customertmp.getKey());
                    slaMarkedForRemoval.add(customertmp);
                }
            }
        }

        if (slaMarkedForRemoval.size() != 0) {
            children.removeAll(slaMarkedForRemoval);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (customer != null) {
            return customer.getName();
        } else {
            return null;
        }
    }

    /**
     * Aggregates service quality and alarms of all children into this node's cells.
     */
    public void validate() {
        // Locals shadow the fields individual and aggregate; inside the loop they refer to the
        // current child's cells, and this.individual or this.aggregate refers to the node's own
        // cells.
        ContractNode node = null;
        ServiceQualityCell individual = null;
        ServiceQualityCell aggregate = null;

        // indiviual service quality
        int indOkIndividual = 0;
        int indOkAggregate = 0;
        int indIndeterminateIndividual = 0;
        int indIndeterminateAggregate = 0;
        int indWarningIndividual = 0;
        int indWarningAggregate = 0;
        int indViolationAggregate = 0;
        int indViolationIndividual = 0;
        // Lower severity numbers count as worse, and 6 is the starting value. Children reporting 6
        // are ignored, so a node whose children all report 6 keeps 6. Example: child severities 6,
        // 3 and 4 give a worst severity of 3.
        int indWorstAggregate = 6;
        int indWorstIndividual = 6;

        // alarms
        int indAlam = 0;
        int indWorstAlarm = 6;

        // service quality
        int len = children.size();
        for (int i = 0; i < len; i++) {
            node = (ContractNode) children.get(i);
            individual = node.getIndividual();
            aggregate = node.getAggregate();

            // sums of objective values achieved
            indOkIndividual = indOkIndividual + individual.getOk();
            indOkAggregate = indOkAggregate + aggregate.getOk();

            indIndeterminateIndividual = indIndeterminateIndividual + individual.getIndeterminate();
            indIndeterminateAggregate = indIndeterminateAggregate + aggregate.getIndeterminate();

            indWarningIndividual = indWarningIndividual + individual.getWarning();
            indWarningAggregate = indWarningAggregate + aggregate.getWarning();

            indViolationAggregate = indViolationAggregate + aggregate.getViolation();
            indViolationIndividual = indViolationIndividual + individual.getViolation();

            // worst severity for services
            int tmp = aggregate.getSeverity();
            if ((tmp < indWorstAggregate) && (tmp != 6)) {
                indWorstAggregate = tmp;
            }

            tmp = individual.getSeverity();
            if ((tmp < indWorstIndividual) && (tmp != 6)) {
                indWorstIndividual = tmp;
            }

            // alram aggregation
            SeverityCell al = node.getSeverityCell();
            // Each child's alarm sort criterion is taken as its alarm count and cast to int before
            // summing. Children with 2 and 3 alarms give 5.
            indAlam = indAlam + (int) al.getSortCriterion();
            tmp = al.getSeverity();
            if ((tmp < indWorstAlarm) && (tmp != 6)) {
                indWorstAlarm = tmp;
            }
        }

        // individual
        this.individual.setSeverity(indWorstIndividual);
        this.individual.setValues(indViolationIndividual, indWarningIndividual, indIndeterminateIndividual,
                indOkIndividual);
        // Rows sort by violations plus warnings. For example, 2 violations and 1 warning give 3;
        // ok and indeterminate counts do not affect ordering.
        this.individual.setSortCriterion(indViolationIndividual + indWarningIndividual);
        this.individual.validate();

        // aggregate
        this.aggregate.setSeverity(indWorstAggregate);
        this.aggregate.setValues(indViolationAggregate, indWarningAggregate, indIndeterminateAggregate, indOkAggregate);
        this.aggregate.setSortCriterion(indViolationAggregate + indWarningAggregate);
        this.aggregate.validate();

        // alarm
        this.alarm.setSeverity(indWorstAlarm);
        this.alarm.setSortCriterion(indAlam);
        // The count is shown as its decimal text, so a total of 5 displays as "5".
        this.alarm.setValue(new StringBuffer().append(indAlam).append("").toString());
    }

    /**
     * Returns the lower, and therefore worse, of the two quality severities. Aggregate 2 and
     * individual 4 give 2; a tie returns the individual value.
     */
    public int getHighestSeverity() {
        if (aggregate.getSeverity() < individual.getSeverity()) {
            return aggregate.getSeverity();
        } else {
            return individual.getSeverity();
        }
    }

    public SeverityCell getSeverityCell() {
        return alarm;
    }

    public ServiceQualityCell getIndividual() {
        return this.individual;
    }

    public ServiceQualityCell getAggregate() {
        return this.aggregate;
    }

    /**
     * Search in the tree table for the given string criteria.
     */
    public void search(StringCriteria criteria, SearchResultSet res) {
        // Every matching node adds a result that points back to itself, and all children are
        // searched regardless of whether this node matched.
        String cname = customer.getName();
        if (criteria.matches(cname)) {
            ContractSearchResult result = new ContractSearchResult(icon, cname, DESCRIPTION);
            result.setTableEntityNode(this);
            res.addSearchResult(result);
        }
        int len = children.size();
        for (int i = 0; i < len; i++) {
            ((ContractNode) children.get(i)).search(criteria, res);
        }
    }
    /* (non-Javadoc)
     * @see com.caldazo.sm.gui.monitor.treetable.MapEntityNode#getChildKey(java.lang.Object)
     */
    protected Object getChildKey(Object child) {
    	// The cast assumes every direct child is a contract node.
    	ContractTreeTableNode node = (ContractTreeTableNode) child;
    	return node.getKey();
    }

    /**
     *
     * @return the name of the customer
     */
    public Object getKey() {
        // The key is the customer name, so parents identify customers by name.
        return customer.getName();
    }
}
