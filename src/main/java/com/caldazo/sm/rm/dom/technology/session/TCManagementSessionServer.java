package com.caldazo.sm.rm.dom.technology.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryContent;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryKey;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue;
import com.caldazo.sm.rm.dom.technology.TechnologyValueResultIterator;
import com.caldazo.sm.rm.dom.technology.persist.ManagedTCDescriptor;
import com.caldazo.sm.rm.dom.technology.persist.ManagedTechnologyCategory;
import com.caldazo.sm.rm.dom.technology.provision.processor.TechnologyServiceProcessor;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyByName;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyByParent;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyInNameSet;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyNameByPKUID;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyPKUIDAndName;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyPKUIDByName;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.veto.VetoDeleteException;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteEvent;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteListener;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteManager;
import com.caldazo.sm.rm.om.common.GenericEntityKey;
import com.caldazo.sm.rm.om.sessions.GenericManagementServer;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.persist.PersistenceSession;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the Session Server Side implementation for the Technology Category.
 * All requests from the Client will go through here.
 */
 
public class TCManagementSessionServer extends GenericManagementServer 
                                       implements TCManagementSessionRemote {
    
    static final long serialVersionUID = -7293155179716218782L;
    
    /** The SQL persistence session. */
    private PersistenceSession persistSession = null;
    
    /** The filter builder for this type. */
    private FilterBuilder filterBuilder = null;
    
    /** The query for technologies by name. */
    private QueryForTechnologyByName queryByName = null;
    
    /** The query for technologies by parent. */
    private QueryForTechnologyByParent queryByParent = null;
        
    /** The vetoable delete event manager. */
    private VetoableDeleteManager vetoManager = null;
    
    /** The Provisioning Agents this service has. */
    private static final String[] PROVISIONING_AGENTS = { "technologyCategoryAgent" };
            
    /** A reference to the Resource Type Session Server. */
    private RTManagementSessionServer rtSession = null;
    
    /**
     * Constructor. for TCManagementSessionServer
     *
     * @exception RemoteException for RMI exceptions.
     */
    public TCManagementSessionServer() throws RemoteException {
        // associate this session with a type.
        super("TECHNOLOGYCATEGORY");
        vetoManager = new VetoableDeleteManager();
        initialise();
    }
        
    /**
     * initialise() method.
     *
     * @exception RemoteException for RMI exceptions.
     */
    private void initialise() throws RemoteException {
        PersistenceManager persistManager = PersistenceManager.getPersistenceManager ();
        
        try {
            // Register the TechnologyCategory descriptor.
            persistManager.register(new ManagedTCDescriptor());
            // Get a persistence session.
            persistSession = persistManager.getPersistenceSession ();
            // Get a filter builder.
            filterBuilder = new FilterSQLBuilder(persistManager.lookupRelation("TECHNOLOGYCATEGORY"));
            // query optimisation
            // 1. query for the name of the technology category to see if the technology exists.
            queryByName = new QueryForTechnologyByName();
            // 2. query for technologies by parent.
            queryByParent = new QueryForTechnologyByParent();
        } catch (Exception ex) {
            category.error(ex);
            throw new RemoteException(ex.getMessage());
        }
    }

    /**
     * doPhaseTwoInitialisation() method.
     * 
     * @exception Exception for RM exceptions.
     */
    public void doPhaseTwoInitialisation(RTManagementSessionServer rtSession) 
            throws Exception {
        
        this.rtSession = rtSession;

    }
            
    /**
     * Make a remote Session for the OM client.
     *
     * @exception RemoteException for RMI exceptions.
     * @exception OMIllegalStateException if something goes wrong getting values from OQE.
     */
    public Session makeProxy() throws RemoteException, OMIllegalStateException {
        return  new TCManagementSessionProxy(this);
    }

    /**
     * createEntityValue() method.
     * 
     * @param ev an EntityValue to be created.
     * @return the created EntityValue. 
     * @exception RemoteException for RMI exceptions.
     * @exception com.caldazo.om.exceptions.OMIllegalStateException if something goes wrong getting values from OQE.
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException if the attributes that need to be populated are not populated.
     * @exception com.caldazo.om.exceptions.CreateException if an error occurs while creating the object.
     * @exception com.caldazo.om.exceptions.DuplicateKeyException if the key of the entity value to be created already exists.
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException for Unsupported OM Operation for Resource Type.
     */
    public synchronized EntityValue createEntityValue(EntityValue ev) 
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,
                   CreateException, DuplicateKeyException,
                   com.caldazo.om.exceptions.UnsupportedOperationException {

        if (ev == null) {
            // log the error.
            throw new OMIllegalArgumentException(category.error(59));
        }

        String userName = ((TechnologyCategoryValue ) ev).getUserName();

        /*  
         * The parent is passed as a key in attribute PARENTKEY; it is
         * removed from the content and its primary key is stored in
         * attribute PARENTCATEGORY instead.
         */
        
        Content content = (Content)(ev);

        // Get the parent key.
        EntityKey parentKey = (EntityKey) content.remove("PARENTKEY");
        // The parent name is read before create because the value is replaced by the stored one
        // below and must have it restored.
        String parentCategoryName = ((TechnologyCategoryValue) ev).getParentCategoryName();
        
        // Adjust the parent category atribute.
        if (parentKey != null) {
            content.put("PARENTCATEGORY", parentKey.getPrimaryKey());
        }
                
        // search for another technology category with the same name.
        Collection coll = null;
        try {
            // As the name is unique, search for an object with the same name
            queryByName.setCategoryName((String) content.get("CATEGORYNAME")); 
            FilterExpression fe = queryByName.getFilterExpression(filterBuilder);
            coll = persistSession.find("TECHNOLOGYCATEGORY", fe);
        } catch (Exception ex) {
            throw new RemoteException(ex.getMessage());
        }
        
        // The name is unique, so any existing row with this name blocks the create. The check and
        // the save are not one database step; only this method's lock keeps two creates on this
        // server apart.
        if (coll.size() != 0) {
            // a technology category with the same name already exists.
            // TechnologyCategory <value> already exists.
            Object[] message = {content.get("CATEGORYNAME")};
            throw new DuplicateKeyException( category.error(60, message) );
        }
        
        // Set the creation date.
        content.put("CREATIONDATE", new Timestamp(System.currentTimeMillis()));

        ManagedTechnologyCategory mtc = null;
        
        try {
            // Try to create a Managed Technology Category.
            mtc = (ManagedTechnologyCategory)
                    persistSession.create("TECHNOLOGYCATEGORY", content);
            // Save the session.
            persistSession.save();  
                     
            // Then, get the entity key back.
            TechnologyCategoryKey tck = new TechnologyCategoryKey();
            tck.setPrimaryKey(mtc.getPKUID());
            
            // Set the Entity Value fields.
            ev = mtc.getEntityValue();
            // The value built from the stored object carries no key, parent key, parent name or
            // user name, so they are copied back from the request here.
            ev.setEntityKey(tck);
            if (parentKey != null) {
                ((TechnologyCategoryValue ) ev).setParentKey(parentKey);
                ((TechnologyCategoryValue ) ev).setParentCategoryName(parentCategoryName);
            }
            ((TechnologyCategoryValue ) ev).setUserName(userName);
    
            // log the trace message.
            if (category.isDebug1On()) {
                Object[] message = {ev};
                category.trace(68, message);
            }
            
            // Notify the listeners of the Create event.
            fireEventNotification(ev, "Create");
            return ev;
            
        } catch (Exception ex) {
            // rollback the changes done to the database.
            persistSession.rollback();
            // log the error message.
            Object[] message = {content, ex.getMessage()};
            throw new RemoteException(category.error(61, message));
        }
    }

    /** @see TCManagementSessionRemote#createEntityByValue(EntityValue) */
    public synchronized EntityKey createEntityByValue(EntityValue ev) 
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,
                   CreateException, DuplicateKeyException,
                   com.caldazo.om.exceptions.UnsupportedOperationException {
        return createEntityValue(ev).getEntityKey();
    }


    /**
     * removeEntityByKey() method.
     * 
     * @exception java.rmi.RemoteException for RMI exceptions.
     * @exception com.caldazo.om.exceptions.OMIllegalStateException if something goes wrong getting values from OQE.
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException if the key is null or invalid.
     * @exception com.caldazo.om.exceptions.ObjectNotFoundException if an error occurs while removing the object.
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException for Unsupported OM Operation for Value Type.
     */
    public synchronized void removeEntityByKey(EntityKey key) 
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,
                   ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {
        // get the entity value.
        TechnologyCategoryValue ev = 
                (TechnologyCategoryValue ) getEntityValueByKey(key, null);
        
        try {
            // Delete the technology Category.
            deleteTechnologyCategory(ev);
        } catch(Exception ex) {
            throw new RemoteException(ex.getMessage());
        }
    } 

    /**
     * deleteTechnologyCategory() method.
     * 
     * @param ev an EntityValue to be removed.
     * @exception com.caldazo.om.exceptions.OMException for general OM exceptions.
     * @exception com.caldazo.sm.rm.dom.veto.VetoDeleteException if the removal is vetoed by
     *                the client code with the callback routine executed.      
     */
    public synchronized void deleteTechnologyCategory(TechnologyCategoryValue ev) 
                                       throws OMException, VetoDeleteException {
        
        if (ev == null) {
            throw new OMIllegalArgumentException("The technology category to delete is null");           
        }
        
        EntityKey key = ev.getEntityKey();
        String userName = ((GenericEntityKey) key).getUserName();
        
        // Before deleting notify to all listeners wanting to veto the delete
        VetoableDeleteEvent vde = new VetoableDeleteEvent(key);
        // An empty response string means no listener vetoed; any text is the listeners' reasons
        // and stops the delete.
        String responses = vetoManager.fireVetoableDelete(vde);
        if (responses.length() != 0) {
            // the delete has been vetoed.
            Object[] message = {responses};
            throw new OMException(category.error(371, message));
        }

        // search for all technology categories with parent key.
        Collection coll = null;
        try {
            // A category that is still the parent of others cannot be deleted; the count of
            // children goes into the error message.
            queryByParent.setParentType((String) key.getPrimaryKey());
            FilterExpression fe = queryByParent.getFilterExpression(filterBuilder);
            coll = persistSession.find("TECHNOLOGYCATEGORY", fe);
        } catch (Exception ex) {
            // log the error message and throw an OM exception.
            throw new OMException(category.error(372, ex));
        }
        
        if (coll.size() != 0) {
            Object[] message = {ev.getCategoryName(), new Integer(coll.size())};
            throw new VetoDeleteException(category.error(374, message));            
        }

        try { 
            // Try to delete the Managed Technology Category.
            persistSession.delete("TECHNOLOGYCATEGORY", key.getPrimaryKey());
            // Save the persistSession.
            persistSession.save();
            
            // The user name is taken from the key before deleting and put on the value so the
            // Delete event carries it.
            ev.setUserName(userName);

            // log the trace message.
            if (category.isDebug1On()) {
                Object[] message = {ev};
                category.trace (396, message);
            }
            // Notify the listeners of the Delete event.
            fireEventNotification(ev, "Delete");
        } catch (Exception ex) {
            // rollback the changes done to the database.
            persistSession.rollback();
            // log the error message.
            Object[] message = {ev, ex.getMessage()};
            throw new OMException(category.error(373, message));
        }  
    }

    /**
     * getEntityValueByKey() method.
     * 
     * @exception java.rmi.RemoteException for RMI exceptions.
     * @exception com.caldazo.om.exceptions.OMIllegalStateException if something goes wrong getting values from OQE.
     * @exception com.caldazo.om.exceptions.ObjectNotFoundException if the object represented by the key is not found.
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException if the key is invalid.
     */
    public synchronized EntityValue getEntityValueByKey(EntityKey key, String[] attributes) 
            throws RemoteException, OMIllegalStateException, ObjectNotFoundException, 
                   OMIllegalArgumentException {
        try {   
            return findTechnologyCategoryByKey(key);
        } catch (Exception ex) {
            category.error(ex);
            throw new RemoteException(ex.getMessage());
        }
    }
    
    /**
     * findTechnologyCategoryByKey() method.
     * 
     * @param key the technology category primary key.
     * @return the technology value.
     * 
     * @exception com.caldazo.om.exceptions.OMException for general OM exceptions. 
     * @exception com.caldazo.om.exceptions.ObjectNotFoundException if the object is not found.
     */
    public synchronized TechnologyCategoryValue findTechnologyCategoryByKey(EntityKey key) 
                        throws OMException {
        if (key == null) {
            // log the error.
            throw new OMIllegalArgumentException(category.error(294));
        }
        
        Persistent pobj = null;
        // Get the technology category.
        try {
            // Get the object.
            pobj = persistSession.findByPK("TECHNOLOGYCATEGORY", key.getPrimaryKey());
        } catch (Exception ex) {
            throw new OMException(ex.getMessage());
        }
        
        if (pobj == null) {
            Object[] message = {key};
            throw new ObjectNotFoundException(category.error(295, message));
        }
        
        try {
            // get technology details if the object is find.
            TechnologyCategoryContent content = (TechnologyCategoryContent )
                                ((ManagedTechnologyCategory) pobj).getEntityValue();
            // Set the Key.
            content.setEntityKey(key);
            
            // Resolve the parent key and the parent category name.
            String parentCategoryPKUID = (String) content.get("PARENTCATEGORY");
            // PARENTCATEGORY holds only the parent's primary key; the key object and name are
            // built here. The name can be null if the lookup fails, since that lookup logs and
            // does not throw.
            if (parentCategoryPKUID != null) {

                // attach a parent key to the technology category.
                TechnologyCategoryKey tck = new TechnologyCategoryKey();
                tck.setPrimaryKey(parentCategoryPKUID);

                // complete information about the parent type.
                String parentName = searchForTechnologyNameByPKUID(parentCategoryPKUID);
                
                content.setParentKey(tck);
                content.setParentCategoryName(parentName);
                
            }
            // return the value.
            return content;
        } catch (Exception ex) {
            category.error(ex);
            throw new OMException(ex.getMessage());
        }
    }
    
    /*
     * Tag lists are not provided for technology categories; always returns null.
     */
    public synchronized List getTagListByRTKey(EntityKey rtk)
        throws RemoteException, OMIllegalStateException,
               OMIllegalArgumentException, com.caldazo.om.exceptions.UnsupportedOperationException {
        return null;
    }


    /**
     * queryEntityValues() method.
     * 
     * @param query a QueryValue for a list of elements.
     * @param attributes an array of attribute names, can be null
     * @return an EntityValueIterator.
     * @exception java.rmi.RemoteException for RMI exceptions.
     * @exception com.caldazo.om.exceptions.OMIllegalStateException if something goes wrong getting values from OQE.
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException if the QueryValue is null or invalid.
     * @see TCManagementSessionRemote#queryEntityValues(QueryValue, String[])
     */
    public synchronized EntityValueIterator queryEntityValues(QueryValue query, String[] attributes) 
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
        // Get technology details
        if (query == null) {
            // log the error.
            throw new OMIllegalArgumentException(category.error(50));
        }

        ResultSet result = null;
        try {
            
            QueryFilterFactory qff = (QueryFilterFactory) query;
            FilterExpression fe = qff.getFilterExpression(filterBuilder);

            // A query that yields no filter gives an empty iterator instead of a find over the
            // whole table.
            if (fe == null) {
                return new EntityValueIteratorImpl(new EntityValue[0]);
            }
                    
            // create the iterator.
            result = persistSession.find("TECHNOLOGYCATEGORY", fe, false);
            // The result set stays open inside the returned iterator, so it is closed here only on
            // failure; the caller must release the iterator.
            EntityValueIterator technologyCategories = 
                       new TechnologyValueResultIterator(result);
            // return the EntityValueIterator
            return technologyCategories;
            
        } catch (Exception ex) {
            // A failure before the find leaves result null, which close ignores.
            close(result);
            category.error(ex);
            throw new RemoteException(ex.getMessage());          
        } 
    }

    /**
     * setEntityByValue() method.
     * 
     * @param value an EntityValue that has the new values to be updated.
     * @exception java.rmi.RemoteException for RMI exceptions.
     * @exception com.caldazo.om.exceptions.OMIllegalStateException if something goes wrong getting values from OQE.
     * @exception com.caldazo.om.exceptions.ObjectNotFoundException if the object to be updated is not found.
     * @exception com.caldazo.om.exceptions.UpdateException if the update fails so don't apply it.
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException if the EntityValue is invalid.
     * @exception com.caldazo.om.exceptions.UnsupportedOperationException for Unsupported OM Operation for Resource Type.
     * @see TCManagementSessionRemote#setEntityByValue(EntityValue)
     */
    public synchronized void setEntityByValue(EntityValue value)  
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,
                   UpdateException, ObjectNotFoundException,
                   com.caldazo.om.exceptions.UnsupportedOperationException {
        // try to update the entity value.
        try {
            // modify the technology category.
            modifyTechnologyCategory((TechnologyCategoryValue) value);
        } catch (Exception ex) {
            throw new RemoteException(ex.getMessage());            
        }
    }        

    /**
     * modifyTechnologyCategory() method.
     * 
     * @param value the value to modify.
     * @exception com.caldazo.om.exceptions.OMException for general OM exceptions.
     * @return the modified EntityValue.
     */
    public synchronized TechnologyCategoryValue modifyTechnologyCategory(TechnologyCategoryValue value)

            throws OMException {
        if (value == null) {
            // log the error.
            throw new OMIllegalArgumentException(category.error(149));
        }
        
        String userName = value.getUserName();

        // validate the entity value and populate the update Content with the attributes populated.
        Map attributes = value.getAllPopulatedAttributes();
        
        // An empty value is not an error; it is returned unchanged with a warning.
        if ((attributes == null) || (attributes.size() == 0)) {
            // The value has no attributes populated - warn and return.
            category.warn(34);
            return value;
        }
        
        // only these attributes are settable:
        // the technology category name, the description and the package name.
        boolean isDescription = value.isPopulated("DESCRIPTION");
        boolean isCategoryName = value.isPopulated("CATEGORYNAME");
        boolean isPackageName = value.isPopulated("PACKAGENAME");
                
        // Populated attributes other than these three are ignored; if none of the three is present
        // nothing is written.
        if (!(isDescription || isCategoryName || isPackageName)) {
            // Nothing can be updated from what have been provided.
            category.warn(181);
            return value;
        }
         
        // Get the entity key.
        EntityKey entityKey = value.getEntityKey();
        ResultSet rs = null;
        try {  
            
            // check that the technology category exists.
            boolean isThere = doesObjectExist(entityKey);
            
            // The object must exist before the name check, so an unknown key is reported as not
            // found rather than as a duplicate name.
            if (!isThere) {
                // technology category does not exists as we have been asked to.
                Object[] message = {entityKey};
                throw new ObjectNotFoundException(category.error(122, message));
            }
            
            // keep the settable attributes and set them back after unpopulating.
            String categoryName = null;
            if (isCategoryName) {
                categoryName = value.getCategoryName();
            }
            
            String description = null;
            if (isDescription) {
                description = value.getDescription();
            }
            
            String packageName = null;
            if (isPackageName) {
                packageName = value.getPackageName();
            }     
                        
            // Every attribute is cleared and only the three settable ones are put back, so the
            // modify call below never writes the key, parent, creation date or user name.
            value.unpopulateAllAttributes();

            if (categoryName != null) {
                // Check for unique constraints if the technology category name was being changed.
                // get a fresh technology category
                queryByName.setCategoryName(categoryName);
                FilterExpression fe = queryByName.getFilterExpression(filterBuilder);
                rs = persistSession.find("TECHNOLOGYCATEGORY", fe, false);
                EntityValueIterator technologyCategories = new TechnologyValueResultIterator(rs);
                // we should check that it is the same entity
                EntityValue[] nextEVs = technologyCategories.getNext(1);
                // Only the first match is checked, which is enough while names are unique; no
                // match means the new name is free.
                if ((nextEVs != null) && (nextEVs.length == 1)) {
                    // check if it is updating the same object or not.
                    EntityKey key = nextEVs[0].getEntityKey();
                    // A row with the requested name that belongs to another key means the rename
                    // would duplicate a name; a match on the same key is the object keeping its
                    // own name.
                    if (!entityKey.equals(key)) {
                        Object[] message = {categoryName};
                        throw new UpdateException(category.error(62, message));
                    }
                }
                value.setCategoryName(categoryName);
            }
            
            // set the description if it is the case.
            if (description != null) {
                value.setDescription(description);
            }
            
            // set the package name.
            if (isPackageName) {
                value.setPackageName(packageName);
            }
            
            // modify the object.
            persistSession.modify("TECHNOLOGYCATEGORY", entityKey.getPrimaryKey(), (Content) value);   
            persistSession.save(); 

            // The object is re-read after saving so the caller gets stored values with the parent
            // key and parent name resolved, not the trimmed input value.
            TechnologyCategoryValue newValue = this.findTechnologyCategoryByKey(entityKey);

            // log the trace message.
            Object[] message = {newValue};
            category.trace(25, message);
            
            // put the user name into the new value.
            newValue.setUserName(userName);

            // Reload the Resource Type Cache.
            rtSession.rePopulateRTCache();

            // Notify the listeners of the Update event.
            super.fireEventNotification(newValue, "Update");
            // return the value of the modified object.
            return newValue;
        } catch (Exception ex) {
            // rollback the session.
            persistSession.rollback();
            Object[] message = {value, ex.getMessage()};
            throw new UpdateException(category.error(26, message));
        } finally {
            close(rs);        
        }
    }

    
    /**
     * addVetoableDeleteListener() method.
     *
     * @param vetoableListener the listener to be notified.
     * @exception RemoteException for RM exceptions.
     */
    public synchronized void addVetoableDeleteListener(VetoableDeleteListener vetoableListener) 
            throws RemoteException {
        // add the listener to be notified.
       vetoManager.addVetoableDeleteListener(vetoableListener);
    }
    
    
    /**
     * removeVetoableDeleteListener() method.
     * 
     * @param vetoableListener the listener to be removed.
     * @exception java.rmi.RemoteException for RMI exceptions.
     */
    public synchronized void removeVetoableDeleteListener(VetoableDeleteListener vetoableListener)
            throws RemoteException {
        // Remove the listener from the list.
        vetoManager.removeVetoableDeleteListener(vetoableListener);
    }   
    
    /* ******************************************************************* */
    /* *                private methods and constructor                  * */
    /* ******************************************************************* */
    
    /**
     * isNameUnique() method.
     * 
     * @param categoryName the technology category name.
     * @return true if the name is unique else false 
     * @exception Exception for any exception.
     */
    private boolean isNameUnique(String categoryName) throws Exception {
        queryByName.setCategoryName(categoryName);
        FilterExpression fe = queryByName.getFilterExpression(filterBuilder);
        Collection coll = persistSession.find("TECHNOLOGYCATEGORY", fe);
        return (coll.size() == 0);       
    } 
    
    /**
     * doesObjectExist() method.
     * 
     * @param tck a technology category key.
     * @return true if exists an object in DB with the PKUID of tck.
     *         false if not exists an object in DB with the PKUID of tck.
     * @exception Exception for any exception.    
     */
    private boolean doesObjectExist(EntityKey tck) throws Exception {

        QueryForTechnologyNameByPKUID qtnp = new QueryForTechnologyNameByPKUID();
        qtnp.setTechnologyPKUID((String ) tck.getPrimaryKey());

        ResultSet rs = null;
        String categoryName = null;

        try {
            rs = persistSession.find(qtnp.format(), false);
            // All rows are read and the last name kept; a null name in the row counts as not
            // existing.
            while ( rs.next() ) {
                categoryName = (String) rs.getString(1);
            }
        } finally {
            close(rs);
        }
        return (categoryName!=null);
    }

    
    
    /**
     * @param rs ResultSet to be closed.
     * @see java.sql.ResultSet
     */
    private void close(ResultSet rs) {
         
        if (rs == null) {
            return;
        }
        Statement stmt = null;
 
        try {
           // Closing the statement is what releases the result set here; if the statement cannot
           // be read, nothing is closed.
           stmt = rs.getStatement();
        } catch (SQLException sqlex) {
           // log the exception
           category.error(sqlex);
           return;
        }
 
        if (stmt != null) {
            try {
                // close this statement.
                stmt.close();
            } catch (SQLException sqlex) {
                // log the exception.
                category.error(sqlex);
            }
        } else {
            // log the warning.
            category.warn(516);  
        }
 
     stmt = null;
    }
    
    /* ******************************************************************* */
    /* *                PROVISIONING                                     * */
    /* ******************************************************************* */

    /**
     * Returns the provisioning agents of this service.
     */
    public String[] getProvisioningAgents(SecurityContext ctx) 
                            throws RemoteException {
        // The shared array is returned as is, so a caller that changes it changes the agent list
        // for every caller.
        return PROVISIONING_AGENTS;
    }

    /**
     * Processes a provisioning request for technology categories.
     */
    public synchronized ProvisioningStatus provision(ProvisioningRequest request, SecurityContext ctx) 
                                          throws ProvisionException, RemoteException {
        
        if (request == null) {
            throw new RemoteException(category.error(492));
        }
        
        // Each request gets its own processor, which calls back into this session.
        TechnologyServiceProcessor tspr = new TechnologyServiceProcessor(request, this); 

        return tspr.process(); 
    }    
    
    /* ******************************************************************* */
    /* *                IMPROVE PERFORMANCE                              * */
    /* ******************************************************************* */
        
    /** Searches for technology categories matching the given query. */
    public synchronized EntityValueIterator searchForTechnologyCategories(QueryValue query) 
                                         throws Exception {
        if (query == null) {
            throw new IllegalArgumentException(category.error(50));
        }
        
        
        // Load all technology names & PKUIDs into a hash table.
        QueryForTechnologyPKUIDAndName qtpn = new QueryForTechnologyPKUIDAndName();

        // All PKUIDs and names are loaded once so the iterator can fill in parent names from
        // memory instead of querying once per row.
        HashMap pkuidToNameMap = new HashMap();
        ResultSet rs = null;
        try {
            rs = persistSession.find(qtpn.format(), false);
            while ( rs.next() ) {
                String pkuid = (String) rs.getString(1);
                String name = (String) rs.getString(2);
                pkuidToNameMap.put(pkuid, name);
            }
        } finally {
            close(rs);
        }
        
        rs = null;
        try {

            QueryFilterFactory qff = (QueryFilterFactory) query;
            FilterExpression fe = qff.getFilterExpression(filterBuilder);

            if (fe == null) {
                return new EntityValueIteratorImpl(new EntityValue[0]);
            }
                    
            // create the iterator.
            rs = persistSession.find("TECHNOLOGYCATEGORY", fe, false);
            EntityValueIterator technologyCategories = 
                       new TechnologyValueResultIterator(rs, pkuidToNameMap);
            // return the EntityValueIterator
            return technologyCategories;
            
        } catch (Exception ex) {
            // The map-loading query is outside this try, so its failure skips this close; that
            // result set was already closed in the finally above.
            close(rs);
            category.error(ex);
            throw ex;
        } 
    }
       
    /** Returns the technology category with the given name, or null if none exists. */
    public synchronized TechnologyCategoryValue searchForTechnologyCategory(String categoryName) 
                                                throws Exception {
        QueryForTechnologyByName qtn = new QueryForTechnologyByName();
        qtn.setCategoryName(categoryName);
        EntityValueIterator tcv = null;
        try {
            // The iterator is released in finally, so the returned value must not depend on the
            // iterator staying open.
            tcv = searchForTechnologyCategories(qtn);
            EntityValue[] evs = tcv.getNext(1);
            if ((evs == null) || (evs.length == 0)) {
                return null;
            }
            return (TechnologyCategoryValue) evs[0];
        } finally {
            release(tcv);
        }
        
    }

    /** Returns the key of the technology category with the given name, or null if none exists. */
    public synchronized EntityKey searchForTechnologyCategoryKey(String categoryName) throws Exception {
        ResultSet rs = null;
        String pkuid = null;
        try {
            QueryForTechnologyPKUIDByName qftpn = new QueryForTechnologyPKUIDByName();
            qftpn.setTechnologyName(categoryName);
            rs = persistSession.find(qftpn.format(), false);
            // technology category names are unique, so at most one row is returned.
            while ( rs.next() ) {
                pkuid = (String) rs.getString(1);
            }
        } finally {
            close(rs);
        }
        if (pkuid == null) {
            return null;
        }
        TechnologyCategoryKey tck = new TechnologyCategoryKey();
        tck.setPrimaryKey(pkuid);
        return tck;
    }

    /**
     * searchForTechnologyCategoriesByName() method.
     * 
     * @param technologyCategoryNames the technology category names to search for.
     * @return a map with <k,v> = <String, TechnologyCategoryValue>
     * @exception Exception for communication or general purpose exceptions.
     */
    public synchronized Map searchForTechnologyCategoriesByName(List technologyCategoryNames) 
            throws Exception {

        if (technologyCategoryNames == null) {
            throw new IllegalArgumentException(category.error(495));
        }
        
        Map retMap = new HashMap();

        // Do not even execute iterator query if there are no names to search for.
        if (technologyCategoryNames.size() == 0) {
            return retMap;
        }

        EntityValueIterator tcvi = null;
        try {
            // Construct the query.
            QueryForTechnologyInNameSet ttnis = new QueryForTechnologyInNameSet();
            ttnis.setCategoryNames(technologyCategoryNames);
    
            tcvi =  this.searchForTechnologyCategories(ttnis);
            // Results are read in batches of 100 until an empty batch comes back. A category name
            // that appears twice keeps only the last value in the map.
            EntityValue[] evs = tcvi.getNext(100);
            TechnologyCategoryValue tcv = null;

            do {
                for (int i=0; i<evs.length; i++) {
                    tcv = (TechnologyCategoryValue) evs[i];
                    retMap.put(tcv.getCategoryName(), tcv);
                }
                evs = tcvi.getNext(100);
            } while (evs.length != 0);
        } finally {
            release(tcvi);
        }
        return retMap;
    }
        
    /**
     * searchForTechnologyNameByPKUID() method.
     * 
     * @param technologyPKUID the PKUID used as a primary key.
     * @return the technology category name from the given PKUID, or null if
     *         it is not found or the query fails.
     */
    private String searchForTechnologyNameByPKUID(String technologyPKUID) {
        // Query the technology category name for the given PKUID.
        String tcName = null;
        ResultSet rs = null;
        try {
            QueryForTechnologyNameByPKUID qtnp = new QueryForTechnologyNameByPKUID();
            qtnp.setTechnologyPKUID(technologyPKUID);
            rs = persistSession.find(qtnp.format(), false);
            // PKUIDs are unique, so at most one row is returned.
            while ( rs.next() ) {
                tcName = (String) rs.getString(1);
            }
        } catch (Exception ex) {
            category.error(ex);
            // Errors are logged and turned into null, so a failed lookup looks the same to callers
            // as a missing category.
            tcName = null;
        } finally {
            close(rs);
        }
        return tcName;
    }    
        
    /**
     * release() method.
     * 
     * @param iterator an EntityValueIterator remote reference to be released.
     */
    private void release(EntityValueIterator iterator) {
        if (iterator == null) return;
        
        try {
            // A remote failure while releasing is ignored so it cannot hide the result or the
            // exception of the caller.
            iterator.release();
        } catch(RemoteException ex) {
            // deliberately ignored
            return; 
        }
    }
}
