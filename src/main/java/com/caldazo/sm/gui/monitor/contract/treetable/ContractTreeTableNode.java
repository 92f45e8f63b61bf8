package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.contract.panel.ContractBundle;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.table.SeverityCell;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import javax.swing.Icon;

/**
 * Contract Node
 * <p>
 * 
 */
public final class ContractTreeTableNode extends TableEntityNode implements Comparable,
		ContractNode
{
	/** Contract Node Description */
	private static final String DESCRIPTION = ContractBundle.getUILocalResource()
	.loadString("table.contractnode.description");

	/** Contract Node 'Monitored and Evaluated' Icon */
	protected static Icon icon = MonitorTreeTableRenderer.getInstance().contract;

	/** Contract Node 'Not Monitored and Evaluated' Icon */
	protected static Icon nonMonitoredIcon = MonitorTreeTableRenderer.getInstance().contractgrey;

	/** Contract Node 'Trial Monitored and Evaluated' Icon */
	protected static Icon iconTrial = MonitorTreeTableRenderer.getInstance().contracttrial;

	/** Contract Node 'Trial Not Monitored and Evaluated' Icon */
	protected static Icon iconTrialGrey = MonitorTreeTableRenderer.getInstance().contracttrialgrey;
	
	/**
	 * The SLA identifier, read once at construction; the model uses it to spot a duplicate
	 * contract under one customer.
	 */
	private Object key = null;
	
	/** Name of this contract */
	private String contractName = null;
	private String contractTrialName = null;
	private String contractTerminatingName = null;

	/**
	 * Creates a new contract Node
	 * 
	 * @param entity
	 *            the ContractTableEntity associated to this ContractNode
	 */
	public ContractTreeTableNode(ContractTableEntity entity)
	{
		super(entity);
		key = entity.getContract().getSlaIdentifier();
		contractName = entity.getContract().getSlaName();
		// The trial label inserts a space before the bundle text, while the terminating label
		// appends the text directly.
		contractTrialName = contractName + " " 
		   + ContractBundle.getString("contract.trial");
		contractTerminatingName = contractName + ContractBundle.getString("contract.terminating");
	}

	/**
	 * Returns the contract node icon
	 * 
	 * @return the contract node icon
	 */
	public Icon getIcon()
	{
		SlaVersion contract = ((ContractTableEntity) entity).getContract();

		if (contract.isTrial())
		{
			if (contract.isMonitored())
			{
				return iconTrial;
			}
			else
			{
				return iconTrialGrey;
			}
		}
		else
		{
			if (contract.isMonitored())
			{
				return icon;
			}
			else
			{
				return nonMonitoredIcon;
			}
		}
	}

	/**
	 * Returns the object stored at column columnIndex.
	 * <ul>
	 * <li> if 0, returns this contract node.
	 * <li> otherwise returns the value of the associated entity at that
	 * column <br>
	 * </ul>
	 * 
	 * @param columnIndex
	 *            the column index
	 * @return the content at column columnIndex
	 */
	public Object getValueAt(int columnIndex)
	{
		if(columnIndex == 0)
		{
			return this;
		}
		else if (entity != null)
		{
			return entity.getValueAt(columnIndex);
		}
		else 
		{
			return null;
		}
	}

	/**
	 * Compares the displayed name of this ContractNode with the string form
	 * of the given object
	 * 
	 * @return the result of comparing both names
	 */
	public int compareTo(Object object)
	{
		// Ordering follows the displayed name, so a contract's place changes when its trial or
		// terminating state changes.
		return toString().compareTo(object.toString());
	}

	/**
	 * Returns the name of this contract node
	 * 
	 * @return the name associated to this ContractNode
	 */
	public String toString()
	{
		// Trial is checked first, so a contract that is both trial and terminating shows the trial
		// name.
		if ( ((ContractTableEntity)entity).getContract().isTrial())
		{
			return contractTrialName;
		}
		if ( ((ContractTableEntity)entity).getContract().isTerminating())
		{
			return contractTerminatingName;
		}
		else
		{		    		
			return contractName;
		}
	}
	
	/**
	 * A contract is a leaf with nothing to recompute, so validating it does nothing.
	 */
	public void validate(){
		return;
	}

	
	/**
	 * Returns the SeverityCell associated to the contract
	 * @return
	 * 		The severity cell from the ContractTableEntity
	 */
	public SeverityCell getSeverityCell(){
		
		return ((ContractTableEntity)entity).getSeverityCell();
	}
	
	public ServiceQualityCell getIndividual()
	{
		return ((ContractTableEntity)entity).getIndividual();
	}
	
	public ServiceQualityCell getAggregate()
	{
		return ((ContractTableEntity)entity).getAggregate();
	}

	/**
	 * Searches all nodes whose name matches the given criteria
	 * 
	 * @param criteria
	 *            the string search criteria
	 * @param set
	 *            the result set into which to add result
	 */
	public void search(StringCriteria criteria, SearchResultSet set)
	{
		// Search matches the plain SLA name, not the displayed name with its trial or terminating
		// text.
		String cname = ((ContractTableEntity)entity).getContract().getSlaName();
		if (criteria.matches(cname))
		{
			ContractSearchResult res = new ContractSearchResult(getIcon(),
					cname, DESCRIPTION);
			res.setTableEntityNode(this);
			set.addSearchResult(res);
		}
	}

	public Object getKey() {
		return key;
	}
}
