/*
 * Builds a tree model that groups KQI rows under category nodes directly below a root.
 * addTableEntities files each entity under the category named by its getCategory value, or under
 * "Default", and creates that category the first time it is needed. getTreePathForKQI walks the
 * same two levels to find the root, category and KQI path for a model name and a set of resources.
 * When a filtered node is inserted, the handler is notified either always or only for nodes with
 * critical or warning descendants, depending on a configuration property that is read once and
 * cached.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTreeTableEntityModel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreePath;

public abstract class KQITreeTableModel extends FilteredTreeTableEntityModel {

	/**
	 * Stays null until the first call to getAutoexpandProperty, which then caches the value for
	 * the life of the model.
	 */
	private String autoexpandProperty = null;

	public KQITreeTableModel(Object root, String[] columnNames) {
        super(root, columnNames);
    }

    @Override
    public boolean isSortable(int col) {
        return true ;
    }
	//------------------------------------------------------------------------------
    public void addTableEntities(TableEntity[] entities){
		if(entities!=null){
	    	KQITableEntity entity=null;
	    	Object category = null;
	    	for(int i=0;i<entities.length;i++){
	    		// Every entity must be a KQITableEntity; any other type throws ClassCastException
	    		// here.
	    		entity = (KQITableEntity)entities[i];
	    		category = entity.getCategory();
	    		if(category!=null)
	    			addKQINode(entity,category.toString());
	    		else
	    			addKQINode(entity, "Default");
	    	}//for
		}
	}

	//------------------------------------------------------------------------------
    protected void addKQINode(KQITableEntity entity, String category){
        // on travaille sur une copie du vecteur (risque d'acces concurrent)
        Vector v = new Vector();
        // Scans the unfiltered children, so a category currently hidden by the filter is reused
        // instead of being created twice.
        v.addAll(((FilteredTableEntityNode)this.root).getUnfilteredChildren());
        Enumeration categories = v.elements();
		Object tmpNode = null;
		CategoryNode categoryNode = null;
		boolean found = false;
		while(categories.hasMoreElements()){
			tmpNode = categories.nextElement();
			if(!(tmpNode instanceof CategoryNode))
				continue;
			categoryNode = (CategoryNode)tmpNode;
			// The first category whose name matches exactly, with case counted, receives the KQI.
			if (categoryNode.getCategory().equals(category)) {
				found = true;
				break;
			}
		}//wh
		if(found){
			KQITreeTableNode node = new KQITreeTableNode(entity);
			// Added at the end of the existing category through insertNodeInto, so listeners
			// receive an insert event.
			insertNodeInto(node, categoryNode, categoryNode.getChildCount());
		}
		else{
			categoryNode = createCategoryNode(category);
			KQITreeTableNode node = new KQITreeTableNode(entity);
			// The KQI is put into the new category without an event. Only the category's insertion
			// under the root fires one, and that single event covers both nodes. The root must be
			// a CategoryNode.
			categoryNode.insert(node,0);

			CategoryNode rootNode = (CategoryNode)root;
			insertNodeInto(categoryNode, rootNode, rootNode.getChildCount());
		}

    }  /* addKQINode() */
	//------------------------------------------------------------------------------
    protected CategoryNode createCategoryNode(String category){
    	CategoryNode c = new CategoryNode(category);
		return c;
	}
	//------------------------------------------------------------------------------
	public TreePath getTreePathForKQI(String model, String category, String[] resources){
		// Searches two levels. A missing category or a missing KQI returns null. A KQI matches
		// only when its model name equals the argument and equalResources accepts the resource
		// array.
		TableEntityNode node = (TableEntityNode)root;
		TableEntityNode tmpNode = null;
		Object[] nodesPath = new Object[3];
		nodesPath[0] = node;
    	boolean found = false;
		for(int i=0;i<node.getChildCount() && !found;i++){
			tmpNode = (TableEntityNode)node.getChildAt(i);
			if(tmpNode instanceof CategoryNode){
				if(((CategoryNode)tmpNode).getCategory().equals(category)){
					nodesPath[1] = tmpNode;
					found = true;
					node = tmpNode;
				}//if
			}//if
		}//for
		if(!found)
			return null;
		found = false;
		for(int i=0;i<node.getChildCount() && !found;i++){
			tmpNode = (TableEntityNode)node.getChildAt(i);
			if(tmpNode instanceof KQITreeTableNode){
				KQITreeTableNode kqiNode = (KQITreeTableNode)tmpNode;
				KQI kqi = kqiNode.getKQI();
				if(kqi.getKQIModelName().equals(model) && kqi.equalResources(resources)){
					nodesPath[2] = tmpNode;
					found = true;
					node = tmpNode;
				}//if
			}//if
		}//for
		if(!found)
			return null;
		return new TreePath(nodesPath);
	}

//------------------------------------------------------------------------------

	protected void afterInsertFilteredNode(FilteredTableEntityNode insertedNode)
	{

		// Does nothing without a handler. When the property is "true", ignoring case, every
		// inserted node is reported.
		if(handler!=null)
			if ("true".equalsIgnoreCase(getAutoexpandProperty())) {
	    		//affichage simple
    				handler.inserted(getPathToRoot(insertedNode));
	    		
	    	}else{
				// Filter that accepts only critical and warning states; the node is reported only
				// if it has a descendant in one of those states.
				ClauseFilterModel tempClauseFilterModel=new ClauseFilterModel();
				tempClauseFilterModel.setIndeterminateSelected(false);
				tempClauseFilterModel.setClearSelected(false);
				tempClauseFilterModel.setCriticalSelected(true);
				tempClauseFilterModel.setWarningSelected(true);
	    		//mise en cache du test
	        	boolean cache_AskAllowsChildren = getAskAllowsChildren();
				//mise à oui de la propriété
	        	setAsksAllowsChildren(true);
				if(insertedNode.hasDescendants(insertedNode,tempClauseFilterModel))
	    			handler.inserted(getPathToRoot(insertedNode));
				//rétablir la propriété AsksAllowsChildren du TreeModel
	        	setAsksAllowsChildren(cache_AskAllowsChildren);
	    		
	    	}
	}


	protected String getAutoexpandProperty() {
		if (null == autoexpandProperty) {
			// Set before the lookup so that a CTException, or a missing key, leaves "false". After
			// the first call the configuration is never read again.
			autoexpandProperty = "false";
			try {
				ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
				URLPropertiesConfiguration rca = (URLPropertiesConfiguration) manager.lookup("service/dom","slamonitor");
				autoexpandProperty = rca.getProperty("slamonitor.sla.detail.categoryfolders.autoexpand","false");
			} catch (CTException ignored) {
				autoexpandProperty = "false";
			}
		}
		return autoexpandProperty;
	}
}
