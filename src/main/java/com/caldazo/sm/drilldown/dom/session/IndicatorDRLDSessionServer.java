package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeContent;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeFactory;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeKey;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeValue;
import com.caldazo.sm.drilldown.dom.persist.PersistentDRLDNodeDescriptor;
import com.caldazo.sm.drilldown.dom.persist.PersistentRPKQIDescriptor;
import com.caldazo.sm.drilldown.dom.query.QueryForConstituentKeys;
import com.caldazo.sm.drilldown.om.query.ResolverQueryFilterFactory;
import com.caldazo.sm.drilldown.om.sessions.GenericManagementServer;
import com.caldazo.sm.drilldown.persist.PersistenceManager;
import com.caldazo.sm.drilldown.persist.PersistenceSession;

import com.valvalia.dd.rca.DrilldownRankingEngine;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.dd.rca.dom.service.DRLDRCASession;
import com.valvalia.rca.spi.rank.Rankable;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Server side of the drill-down session. Every public operation is synchronized, so all callers
 * share one persistence session one call at a time.
 */
public class IndicatorDRLDSessionServer
                extends GenericManagementServer
                implements IndicatorDRLDSessionRemote
{
  //-- Constants

  public static final String CONFIGURATION_TYPE = "service";
  public static final String CONFIGURATION_NAME = "dom/drilldown";

  private static final String QUERY_SUBTREE_SCOPE_LEVEL_PARM =
          "com.caldazo.service.query.subtree.scope.level";

  private static final String ENTITY_TYPE_NAME = "SA_HST_KQIDRILLDOWN";
    
  //-- Fields
  static final long serialVersionUID = -8663429804093476286L;

  //-- Variables

  private PersistenceSession persistSession = null;
  private IndicatorDRLDNodeFactory factory = null;
  /**
   * Stays 0 when the configuration or the property is missing, or when the property is not a
   * number.
   */
  private int subTreeScopeLevel = 0;

  /**
  * Default constructor
  *
  * @exception RemoteException
  */
  public IndicatorDRLDSessionServer() throws RemoteException
  {
      super(ENTITY_TYPE_NAME);
      // Must run in the constructor, because persistSession and factory are null until it has run.
      initialise();
  }

  /**
  * Reads the subtree scope level and sets up the persistence session.
  *
  * @exception RemoteException
  */
  private void initialise() throws RemoteException
  {
    // the subtree scope level for recursive queries.
    ConfigurationManager cfgManager = ConfigurationManagerFactory.getInstance();
    URLPropertiesConfiguration drldPropCfg = null;
     try
    {
       drldPropCfg = (URLPropertiesConfiguration)
                      cfgManager.lookup(CONFIGURATION_TYPE,
                                          CONFIGURATION_NAME);
       
    }
    catch (CTException e)
    {
      // A failed configuration lookup is only logged; the server still starts with the default
      // scope level.
      category.error(e);
    }
  
    if (drldPropCfg != null)
    {
        try
        {
            String notchStr = drldPropCfg.getProperty(QUERY_SUBTREE_SCOPE_LEVEL_PARM);
            if (notchStr != null)
            {
                // Surrounding whitespace is trimmed, so a value such as " 3 " gives 3.
                this.subTreeScopeLevel = Integer.parseInt(notchStr.trim());                    
            }
        }
        catch (NumberFormatException nfe)
        {
            category.error(nfe);
            category.trace(32);
        }
 
    }

    Object[] logArgs = new Object[1];
    logArgs[0] = subTreeScopeLevel + "";
    category.trace(33, logArgs);

    // Both descriptors must be registered before the persistence session is obtained.
    PersistenceManager persistMgr = PersistenceManager.getPersistenceManager();
      
    try
    {
       factory = new IndicatorDRLDNodeFactory();
       // Register the EntityDescriptor for the content that was 
       // defined in the dom/persist package. 
       persistMgr.register(new PersistentDRLDNodeDescriptor());
       persistMgr.register(new PersistentRPKQIDescriptor());
       persistSession = persistMgr.getPersistenceSession();
    }
    catch (Exception ex)
    {
        // Any setup failure is rethrown as RemoteException, so the server is never built half set
        // up.
        throw new RemoteException(ex.getMessage());
    }
  }
  

  public Session makeProxy() throws RemoteException,OMIllegalStateException
  {
      return new IndicatorDRLDSessionProxy(this);
  }

  /**
  * Returns the entity descriptor associated with the manager.
   *
  * @return    The entity descriptor.
  * @exception OMIllegalStateException Thrown if an object of required type is not registered.
  * @exception RemoteException Thrown if a remoting exception occurs.
   */
  public EntityDescriptor getEntityDescriptor()
      throws OMIllegalStateException, RemoteException
  {
      // return the IndicatorDRLDNodeFactory's Entity descriptor
      return factory.getEntityDescriptor();
  }

  /**
  * Creates an entity from an EntityValue.
  * <b>Note:</b> The entity key of the value is set to a key holding the value's snapshot key.
  *
  * @param    value   The entity value.
   * @exception RemoteException Thrown if a remoting exception occurs.
  * @exception OMIllegalStateException Thrown if an object of required type is not registered.
  * @exception OMIllegalArgumentException Thrown if <code>value</code> is <code>null</code>.
  * @exception CreateException Thrown if the entity cannot be created due an internal error. 
   * @exception UnsupportedOperationException Thrown if the server does not support instance creation.
   */
   public synchronized EntityValue createEntityValue(EntityValue value)
      throws RemoteException, 
             OMIllegalStateException, 
             OMIllegalArgumentException, 
             CreateException, 
             com.caldazo.om.exceptions.UnsupportedOperationException
  {
      if (value == null)
      {
         throw new OMIllegalArgumentException(category.error(2));
      }

      // Throws ClassCastException if value is not an IndicatorDRLDNodeValue; this happens before
      // the try, so no rollback runs.
      IndicatorDRLDNodeValue drldValue = (IndicatorDRLDNodeValue)value;  // class cast

      // The snapshot key is read before the save so it can become the primary key of the returned
      // value.
      Object parentSnapshotKey = drldValue.getSnapshotKey();

      try
      {
           persistSession.create(ENTITY_TYPE_NAME, (IndicatorDRLDNodeContent)drldValue);
           // The save comes before the key is set; if the save fails, the value keeps its old key.
           persistSession.save();
           // set the entity key with the snapshot key as primary key and return the value.
           IndicatorDRLDNodeKey entityKey = new IndicatorDRLDNodeKey();
           entityKey.setPrimaryKey(parentSnapshotKey);
           drldValue.setEntityKey(entityKey);

           if (category.isDebug4On())
           {
              category.debug4("Successfully created the indicator drill down node " + drldValue.toString());
           }
           return drldValue;
      }
      catch (Exception ex)
      {
         // Undoes the pending create, so the shared session holds no half-finished work for the
         // next call.
         persistSession.rollback();
         Object[] args = new Object[2];
         args[0] = drldValue;
         args[1] = ex.getMessage();
         throw new RemoteException(category.error(7, args));
      }
  }
  
  /**
  * Creates an entity from an EntityValue and returns its key.
  *
  * @param    value   The entity value.
  * @exception OMIllegalArgumentException Thrown if <code>value</code> is <code>null</code>.  
  * @exception CreateException Thrown if the entity cannot be created due to an internal error.
   * @exception UnsupportedOperationException Thrown if the server does not support this operation.
   */
  public synchronized EntityKey createEntityByValue(EntityValue value)
                          throws RemoteException,
                                 OMIllegalStateException,
                                 OMIllegalArgumentException,
                                 CreateException,
                                 com.caldazo.om.exceptions.UnsupportedOperationException
  {
      // implement as invocation of createEntityValue
      return createEntityValue(value).getEntityKey();
  }

  /**
   * All non-null entries are created and saved once; one failure rolls back the whole batch.
   */
  public synchronized void createEntitiesByValue(EntityValue[] values) 
      throws RemoteException,
             OMIllegalArgumentException, 
             CreateException
  {
      if (values == null)
      {
         throw new OMIllegalArgumentException(category.error(21));
      }

      // Collects the created entries for the debug log and the error message, so on failure it
      // lists only the entries before the failing one.
      CTStringBuffer buf = new CTStringBuffer();

      try
      {
          IndicatorDRLDNodeContent content = null;
          for (int i = 0; i < values.length; i++)
          {
              // An entry that is not IndicatorDRLDNodeContent throws here, which also rolls back
              // the batch.
              content = (IndicatorDRLDNodeContent) values[i];
              // Null entries are skipped, so an all-null array or an empty array still calls save
              // with nothing created.
              if (content != null)
              {
                  persistSession.create(ENTITY_TYPE_NAME, content);
                  buf.append(content.toString());
                  buf.append("\n");
              }

          }
          persistSession.save();
          
           if (category.isDebug4On())
           {
              category.debug4("Successfully created the indicator drilldown nodes " + buf.toString());
           }
      }
      catch (Exception ex)
      {
         persistSession.rollback();
         Object[] args = new Object[2];
         args[0] = buf.toString();
         args[1] = ex.getMessage();
         throw new RemoteException(category.error(23, args));
      }
      
  }
  
  /**
  * This implementation of queryEntityValues uses in the ResolverQueryFilterFactory 
  * to build  filter expression and find the persistent records.
  *
  * @exception RemoteException Thrown if a remoting exception occurs.
  * @exception OMIllegalStateException Thrown if an object of required type is not registered.
  * @exception OMIllegalArgumentException Thrown if <code>query</code> is <code>null</code>.
  */
  public synchronized EntityValueIterator queryEntityValues(
          QueryValue query,
          String[] localNetEltAttributeNamesToExclude)
          throws RemoteException, OMIllegalStateException, OMIllegalArgumentException
  {
      if (query == null)
      {
          throw new OMIllegalArgumentException(category.error(10));
      }
      // The query must also be a ResolverQueryFilterFactory, or this cast fails outside the try.
      ResolverQueryFilterFactory filterFactory = (ResolverQueryFilterFactory)query;

      PersistenceManager persistMgr = PersistenceManager.getPersistenceManager();

      ResultSet rs = null;
      try
      {

         /*
          * For query of constituent keys, we know the direct master relationship
          * have only one master and use the master snapshot key to navigate
          * the tree structure knowing providing the master type name and 
          * snapshot key. 
          */

          if (query instanceof QueryForConstituentKeys  && 
              ((QueryForConstituentKeys)query).isRecursionMode())
          {

             // In recursion mode the depth is limited by subTreeScopeLevel, taken from
             // configuration (0 unless set).
             rs = persistSession.findConstituents(
                    filterFactory.getEntityName(), 
                       ((QueryForConstituentKeys)query).getParentSnapshotKey(), 
                         this.subTreeScopeLevel, false); 

          }
          else
          {
             // Let the filter factory produce filter expression 
             FilterBuilder filterBuilder = 
                new FilterSQLBuilder(persistMgr.lookupRelation(filterFactory.getEntityName()));

             FilterExpression filterExpr = filterFactory.getFilterExpression(filterBuilder);

             // if filter expression builders returns a null, no entity can qualify
             if (filterExpr == null)
             {
                // if no records, then return an iterator over an empty entity value array. 
                EntityValue[] noEntities = new EntityValue[0];
                // An empty iterator is returned without touching the database.
                return new EntityValueIteratorImpl(noEntities); 
             }
             rs = persistSession.find(filterFactory.getEntityName(), filterExpr, false); 
          }
          
          // The result set is not closed on success; the iterator takes it over.
          return filterFactory.makeEntityValueIterator(rs);

      }
      catch (Exception ex)
      {
          //close the result set
          this.close(rs);
          category.error(ex);
          throw new RemoteException(ex.getMessage());
      }
  }
   
  private void close(ResultSet rs)
  {
      if (rs == null) return;

      // Each close is tried on its own, so a failed result-set close still lets the statement be
      // closed.
      try { rs.close(); } catch (Exception ex) {}

      try 
      { 
          Statement st = rs.getStatement();
          st.close(); 
          st = null;
      } 
      catch (Exception ex) {}

      rs = null;


  }

  //-- Diagnose

  private DRLDRCASession rcaSession = null;

  /**
   * The ranking engine is set up from the configuration on first use.
   */
  private DrilldownRankingEngine getRankingEngine() throws OMIllegalStateException
  {
      try
      {
          return DrilldownRankingEngine.getInstance();
      }
      catch (Exception ex)
      {
          category.error(ex);
          throw new OMIllegalStateException(ex.getMessage());
      }
  }

  public synchronized int getCountConfiguration() throws OMIllegalStateException, RemoteException
  {
      return getRankingEngine().getMaxCount();
  }

  public synchronized CriteriaDescriptor getCriteriaDescriptor() throws OMIllegalStateException, RemoteException
  {
      return getRankingEngine().getCriteriaDescriptor();
  }

  public synchronized CriteriaDescriptor getDefaultCriteriaDescriptor() throws OMIllegalStateException, RemoteException
  {
      return getRankingEngine().getDefaultCriteriaDescriptor();
  }

  /**
   * Ranks the leaves of the tree under the given root snapshot by the given criteria (the current
   * ones when null) and returns the paths from the best ranked leaves up to the root.
   */
  public synchronized RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rankable, CriteriaDescriptor descriptor)
      throws OMIllegalArgumentException, OMIllegalStateException, RemoteException
  {
      if (rankable == null)
      {
          throw new OMIllegalArgumentException("No root snapshot given");
      }
      DrilldownRankingEngine engine = getRankingEngine();
      try
      {
          if (descriptor != null)
          {
              engine.setCriteriaDescriptor(descriptor);
          }
          if (rcaSession == null)
          {
              rcaSession = new DRLDRCASession();
          }
          engine.reset();
          Rankable[] leaves = rcaSession.getLeaves(rankable);
          for (int i = 0; i < leaves.length; i++)
          {
              engine.rank(leaves[i]);
          }
          return rcaSession.getFullPaths(engine.getCurrentDiagnosisResult());
      }
      catch (Exception ex)
      {
          category.error(ex);
          throw new OMIllegalStateException(ex.getMessage());
      }
      catch (Error er)
      {
          category.error(er);
          throw new OMIllegalStateException(String.valueOf(er.getMessage()));
      }
  }
}
