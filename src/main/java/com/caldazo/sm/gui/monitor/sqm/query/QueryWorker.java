package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.CategoryNode;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.KQINode;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.RootNode;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.SQMNode;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * SQM QueryWorker. Takes input from a query, runs the query, and prepares the results 
 * for display by notifying a GUI controller object.
 * 
 */
public class QueryWorker extends Thread 
{
	private static final CTLogger LOG = LoggingManager.getLogger(QueryWorker.class);
	// The controller object which ran this query
	protected QueryController controller = null;
	// Is this worker stopped ?
	private boolean stopped = false;
	// Query parameters 
	protected QueryBuilderPanel.QueryClause[] params = null;

	/**
	 * Constructor. 
	 * 
	 * @param params the set of parameters to run the query 
	 * @param ctrl the controller object which ran the query
	 */
	public QueryWorker(QueryBuilderPanel.QueryClause[] params, QueryController ctrl) 
	{
		// Name the thread for debug purpose
		setName("Query Worker");
		// Associated controller object
		this.controller = ctrl;
		// Query parameters
		this.params = params;
		// Set thread priority
		setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 * Main method performing the query and preparing the results
	 */
	public void run() 
	{
		if (LOG.isDebug4On()) 
		{
			LOG.debug4("Executing QueryWorker");	
		}
		// If no parameters, the thread stops
		if (params == null || params.length == 0)  
		{	
			if (LOG.isDebug3On()) 
			{
				LOG.debug3("QueryWorker stopping. Params is null or empty.");
			}
			stopped = true;
			// Notification to the controller 
			controller.queryFinished(false);	
			return;
		}
		try 
		{
			// Build a List of KQIEntities based on parameters values
			List<KQIEntity> entities = formatParams(params);
			// Hand the List of entities to the controller object
			controller.setQueryResult(entities);
		}
		catch (Exception ex) 
		{
			LOG.error(ex);
			stopped = true;
			// Notification to the controller			
			controller.queryFinished(true);
			return;
		}
		// Notification to the controller
		controller.queryFinished(true);
	}

	/**
	 * Take input data from parameters array to build the KQIEntities
	 *  
	 * @param params
	 * @return the list of KQIEntity objects built from the set of parameters
	 */	
	protected List<KQIEntity> formatParams(QueryBuilderPanel.QueryClause[] params) 
	{
		List<KQIEntity> kqiEntities = new ArrayList<KQIEntity>();
		
		CachedKQIModel cachedKqi = null;
	
		// The first pass only picks up the KQI model, so the resource clauses in the second pass
		// see it whatever order the clauses come in. If several "modelname" clauses carry a model,
		// the last one wins.
		for (QueryBuilderPanel.QueryClause param : params)
		{
			// The parameter attribute name
			String attribute = param.attribute;
	
			if ("modelname".equals(attribute))				
			{
				// The property data
				Object data = param.data;
		
				// The display string representing the property
				param.value.getText();
		
				if(data instanceof CachedKQIModel)
				{
					cachedKqi = (CachedKQIModel)data;
				}
			}
		}
		
		// Every "resourcetype_fk" clause expects a two-element List array: clause elements at
		// index 0 and resource key arrays at index 1, matched by position. Any other data aborts
		// the whole query.
		for (QueryBuilderPanel.QueryClause param : params) 
		{
			// The parameter attribute name
			String attribute = param.attribute;

			if ("resourcetype_fk".equals(attribute))
			{
				// The property data
				Object data = param.data;
				// The display string representing the property
				String valueText = param.value.getText();

				if(data instanceof List[])
				{
					List[] queryData = (List[])data;
					List<ClauseElement> clauseElements = queryData[0];
					List<Integer[]> resourceKeys = queryData[1];
					
					// The key list must be at least as long as the clause list, because entry i of
					// each describes the same selection.
					for(int i = 0; i < clauseElements.size(); i++)
					{
						ClauseElement clauseElement = clauseElements.get(i);
						Integer[] keyArray = resourceKeys.get(i);
						// When no "modelname" clause supplied a model, cachedKqi is still null
						// here and makeKQIEntity fails on it.
						kqiEntities.add(makeKQIEntity(cachedKqi, clauseElement.getResources(), keyArray, valueText));
					}
				}
				else
				{
					throw new IllegalArgumentException("Cannot resolve resources");
				}
			}
		}	

		return kqiEntities;
	}

	/**
	 * Build a KQIEntity from a KQI model and its selected resources.
	 * Each resource's rollup level name is resolved through the matching base type.
	 */
	protected KQIEntity makeKQIEntity(CachedKQIModel model, SlaResource[] clauseElements, Integer[] keys, String valueText)
	{
		KQIEntity node = new KQIEntity();

		// The resource type is looked up by its display text, so valueText must match a name known
		// to RTCache.
		CachedResourceType cachedRT = RTCache.getInstance().getResourceType(valueText);
		CachedResourceType[] rtArray = cachedRT.getBaseTypes();

		node.setCategory(model.getCategory());
		node.setRollupId(0);
		node.setCombined(model.isCombined());
		node.setModelName(model.getModelName());

		try
		{
			KqiModelKey modelKey = (KqiModelKey)model.getModelKey();
			node.setModelKey(modelKey);		
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException(e);
		}

		String[] resourceNames = new String[clauseElements.length];
		String[] levelNames = new String[clauseElements.length];
		int[] resourceIds = new int[clauseElements.length];

		// Resource i is read against base type i, so the base types must line up with the
		// resources and be at least as many. A resource's rollup index selects a level of its own
		// base type. For example, rollup index 1 on the second resource names level 1 of
		// rtArray[1].
		for(int i = 0; i < clauseElements.length; i++)
		{
			resourceNames[i] = clauseElements[i].getName();
			// Keys are matched to resources by position. A null key here throws.
			resourceIds[i] = keys[i].intValue();
			int rollupLevelIndex = clauseElements[i].getRollupIndex();
			RollupLevel[] rlLevels = rtArray[i].getLevels();
			levelNames[i] = rlLevels[rollupLevelIndex].getName();
		}

		node.setResourceNames(resourceNames);
		node.setResourceIds(resourceIds);
		node.setResourceType(valueText);
		node.setResourceLevels(levelNames);
		node.setEntityKey(KQIEntity.makeEntityKey(model.getModelName(), resourceNames));

		return node;
	}

	/**
	 * Format the List of KQIEntities into an SQMNode object 
	 * in order to fit to the TreeTable model
	 * 
	 * @param entities
	 * @return a tree formatted SQMNode
	 */
	protected SQMNode formatEntities(List<KQIEntity> entities) 
	{
		// The root node
		RootNode results = new RootNode(SQMBundle.getString("result.table.root"));
		// The result tree
		Map<String, CategoryNode> nodes = new HashMap<String, CategoryNode>();
       
		// Entities are grouped under one CategoryNode per category name and keep their list order
		// inside it. Null entities and entities without a category are dropped.
		for (KQIEntity entity : entities) 
		{
              if (entity == null)
              {
                    if (LOG.isDebug4On()) 
					{
                         LOG.debug4("QueryWorker: Null SQM entity.");
                    }
                    continue;
              }
              // Find the category of the entity
			String category = entity.getCategory();
			if (category != null) 
			{
				// First find out if a Category node exist whith the same
				// category name
  
				CategoryNode cat = (CategoryNode) nodes.get(category);

				// If no one found, create it
                
				if (cat == null) 
				{
					cat = new CategoryNode(category);
					nodes.put(category, cat);
				}
                 
				// Insert the entity into it
				cat.insert(new KQINode(entity), cat.getChildCount());
			}
			else 
			{
              if (LOG.isDebug4On()) 
			  {
                   LOG.debug4("QueryWorker: null SQM category.");
              }
			}
		}
        
		// Categories come from a HashMap, so their order under the root is not stable between
		// runs.
		for (CategoryNode node : nodes.values())  
		{
			results.insert(node, results.getChildCount());
		}
       
		return results;
	}
}
