package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.table.Severity;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.treetable.MapEntityNode;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;
import com.caldazo.sm.gui.monitor.treetable.TreeTableEntityModel;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Contract Tree Table Model
 * 
 */
public final class ContractTreeTableModel extends TreeTableEntityModel
{
	/**
	 * Creates a Contract Tree Table Model for the given customer group name. A
	 * contract tree table model will be first composed of the customer group
	 * represented by the given customerGroupName
	 * 
	 * @param columnNames
	 *            the name of the tree table columns
	 * @param customerGroupName
	 *            the name of the customer group for this tree table model
	 */
	public ContractTreeTableModel(String[] columnNames,
			String customerGroupName)
	{
		// The root is a CustomerGroupTreeTableNode; other methods here cast root to
		// CustomerGroupTreeTableNode, CustomerTreeTableNode or ContractNode, so it must be all of
		// these.
		super(new CustomerGroupTreeTableNode(customerGroupName), columnNames);
	}

	/**
	 * Returns the column class for the given index
	 * 
	 * @param columnIndex
	 *            the index of the column for which we will returns the class
	 * @return the stored object class at index columnIndex
	 */
	public Class getColumnClass(int columnIndex)
	{
		Class type = null;

		// Columns 1 and 2 return ServiceQualityCell so the table's default renderer for that
		// class, chosen by the decorator preference, is used for them.
		switch (columnIndex)
		{
			case 0 :
				type = super.getColumnClass(columnIndex);
				break;
			case 1 :
				type = ServiceQualityCell.class;
				break;
			case 2 :
				type = ServiceQualityCell.class;
				break;
			case 3 :
				type = Severity.class;
				break;
			default :
				type = super.getColumnClass(columnIndex);
				break;
		}

		return type;
	}

	public ArrayList getSlaBusinessKeys() {
		
		ArrayList slaBKeys = new ArrayList();
		TableEntity entity = null;
		ArrayList entities = ((TableEntityNode)root).getTableEntities();
		
		Iterator itEntities = entities.iterator();
		
		while(itEntities.hasNext()) {
			
			entity = (ContractTableEntity)itEntities.next();
			
			if(entity != null) {
				
				// Every entity in the root must be a ContractTableEntity with a contract, or the
				// cast or call fails; null entries are skipped.
				slaBKeys.add(((ContractTableEntity)entity).getContract().getBusinessKey());
			}
		}
		
		return slaBKeys;
		
	}
	
public Set<String> getServiceNames() {
		
		Set<String> slaBKeys = new HashSet<String>();
		TableEntity entity = null;
		ArrayList entities = ((TableEntityNode)root).getTableEntities();
		
		Iterator itEntities = entities.iterator();
		
		while(itEntities.hasNext()) {
			
			entity = (ContractTableEntity)itEntities.next();
			
			if(entity != null) {
				
				SlaVersion contract =((ContractTableEntity)entity).getContract();
				// The set removes duplicates, so two contracts for the same SLA name and customer
				// give one service name.
				String serviceName = ServiceHelperImpl.makeServiceEntityName(contract.getSlaName(), contract.getCustomer().getName());
				slaBKeys.add(serviceName);
			}
		}
		
		return slaBKeys;
		
	}

	public void addTableEntities(TableEntity[] tableEntities) {
		
		TableEntity tmp = null;
		
		// Null entries are skipped, and any non-null entry that is not a ContractTableEntity makes
		// the cast fail.
		for(int i=0; i < tableEntities.length; i++ ) {
			
			tmp = tableEntities[i];
			
			if(tmp != null) {
				
					//add the SLA
					addContract((ContractTableEntity)tmp);
			}			
		}
	}
	
	/**
	 * Gets the corresponding customer from the customerGroup
	 * 
	 * @param customer
	 * 			the given customer
	 * @return
	 * 			return the Node corresponding to this customer
	 */
	private MapEntityNode getCustomer(String customer){
		
		CustomerGroupTreeTableNode tmp = (CustomerGroupTreeTableNode)root;
		return (MapEntityNode)tmp.getChildFromKey(customer);
	}
	
	/**
	 * Adds an individual contract denoted by the given ContractTableEntity.
	 * If the customer of the Contract is not already part of the Contract
	 * model, both the customer and the contract will be added respectively as a
	 * Node into the model. Otherwise only the contract is added.
	 * 
	 * @param entity
	 *            the ContractTableEntity to add
	 */
	private void addContract(ContractTableEntity entity)
	{
		CachedParty customer = entity.getContract().getCustomer();
		String customerName = (customer.getName());

		MapEntityNode node = getCustomer(customerName);

		// A contract whose SLA identifier is already under the customer is not added again; the
		// duplicate is only logged when debug tracing is on.
		if (node != null)
		{
			Object key = entity.getContract().getSlaIdentifier();
			boolean isChild =  node.isChildFromKey(key);
			
			if(!isChild){
				insertNodeInto(new ContractTreeTableNode(entity), node, node.getChildCount());
			}
			else{
				if(Trace.isDebug1On()){
					Trace.debug1("contractTreetablenode: entity already added:"+entity.toStringDebug());
				}
			}
		}
		else
		{
			// A new customer node gets its first contract before it is added to the model, so a
			// single insert event covers both.
			CustomerTreeTableNode customerNode = new CustomerTreeTableNode(
					customer);
			customerNode.insert(new ContractTreeTableNode(entity), 0);
			CustomerTreeTableNode root = (CustomerTreeTableNode)this.root;
			insertNodeInto(customerNode, root, root.getChildCount());
		}
	}
	
	
	
	public void removeTableEntities(ArrayList contractIds) {
		
		CustomerTreeTableNode customerNode = (CustomerTreeTableNode)this.root;
		customerNode.removeTableEntities(contractIds);
		// A full structure change is fired because removal can drop customers as well as contracts
		// at any depth.
		fireTreeStructureChanged(this, new Object[]{""}, null, null);
		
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
		ContractNode r = (ContractNode) root;
		r.search(criteria, set);
	}
}
