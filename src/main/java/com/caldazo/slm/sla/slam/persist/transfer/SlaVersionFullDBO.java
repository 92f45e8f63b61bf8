/*
 * Turns one SLA version into a database transfer object and back, adding alarm, email and SNMP
 * action lists to the clause and info handling of the parent class. To write, the constructor
 * compares an original and an updated Sla. It marks each action as added, updated or deleted,
 * wraps each one in a typed DBO and packs each kind into its own SQL array through the persister.
 * writeSQL then emits these arrays after the parent's fields and the version id, in the same order
 * readSQL reads them back. To read, buildSla rebuilds an Sla from those arrays, regrouping the
 * email rows, which hold one contact each, by action id.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.persist.transfer.BaseDBO;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.persist.transfer.ClauseDBO;
import com.caldazo.slm.sla.common.persist.transfer.ClauseElementDBO;
import com.caldazo.slm.sla.common.persist.transfer.InfoDBO;
import com.caldazo.slm.sla.common.persist.transfer.SlaFullDBO;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaClause;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlaVersionFullDBO extends SlaFullDBO
{
    private static final CTLogger LOGGER = LoggingManager.getLogger(SlaVersionFullDBO.class);
    
    public static final String TYPE_IDENTITY = "sla-version-full";
   
    private static String sqlTypeName = null;   

    private Array alarmActionArray    = null;
    private Array emailActionArray    = null;
    private Array snmpActionArray     = null;
    
    private SlaVersionIdDBO versionId = null;
    private List<AlarmActionDBO> alarmActionDelta = new ArrayList<AlarmActionDBO>();
    private List<EmailActionDBO> emailActionDelta = new ArrayList<EmailActionDBO>();
    private List<SnmpActionDBO>   snmpActionDelta = new ArrayList<SnmpActionDBO>();
    private final Map<Long, EmailAction> emailActions = new HashMap<Long,EmailAction>(); 
    private EmailAction currentEmailAction = null;

    
    public SlaVersionFullDBO()
    {
        super(SlaVersionFullDBO.TYPE_IDENTITY);
    }

    public SlaVersionFullDBO(Sla sla, Persister persister)
    {
        this(null, sla, persister);
    }

    
    public SlaVersionFullDBO(Sla orig, Sla updated, Persister persister)
    {
        super(SlaVersionFullDBO.TYPE_IDENTITY);
        
        // With no original this is a new version, so the version id record is an add (2);
        // otherwise it is an update (3). It is built before the action deltas because on an add
        // its constructor writes the generated version id into the updated Sla.
        this.versionId = new SlaVersionIdDBO(updated, orig==null ? (short) 2 : (short) 3, persister);      
        this.init(orig, updated, persister);
        // Email actions are compared apart from the other actions because each one becomes one
        // database row per contact, not one row per action.
        makeActionDelta(getNonEmailActions(orig), getNonEmailActions(updated));
        makeEmailActionDelta(getEmailActions(orig), getEmailActions(updated));
        
        BaseDBO[] inputArray = null;
        
        // Each delta list becomes a typed SQL array; the string is the array type the persister
        // uses for that element DBO.
        AlarmActionDBO[] alarmDbos = alarmActionDelta.toArray(new AlarmActionDBO[alarmActionDelta.size()]);
        this.alarmActionArray = super.persister.makeArray("sla-alarm-action-list", alarmDbos);
        
        EmailActionDBO[] emailDbos = emailActionDelta.toArray(new EmailActionDBO[emailActionDelta.size()]);
        this.emailActionArray = super.persister.makeArray("sla-email-action-list", emailDbos);
        
        SnmpActionDBO[] snmpDbos = snmpActionDelta.toArray(new SnmpActionDBO[snmpActionDelta.size()]);
        this.snmpActionArray = super.persister.makeArray(SnmpActionDBO.TABLE_TYPE_IDENTITY, snmpDbos);
        
        inputArray = null;
        // After this point the delta lists are null, so the addToDelta methods can only be used
        // during construction; only the packed arrays are kept and written.
        alarmActionDelta = null;
        emailActionDelta = null;
        snmpActionDelta = null;
    }

    // Operations: 2 = add, 3 = update, 1 = delete
    private void makeActionDelta(List<SlaAction> orig, List<SlaAction> updated)
    {
        // A null original (a brand new SLA) counts as having no actions, so every updated action
        // becomes an add.
        if ( orig == null )
            orig = Collections.emptyList();
        
        // Matching uses equals through indexOf. For example, orig [A, B] and updated [B, C] yield
        // C as an add, B as an update paired with the original B, and A as a delete.
        for (SlaAction o : updated) 
        {
            int index = orig.indexOf(o);             

            if (index == -1)
                this.addToDelta(o, null, (short) 2);
            else
                this.addToDelta(o, orig.get(index), (short) 3);
        }
                
        for (SlaAction o : orig) 
        {
            int index = updated.indexOf(o);
            
            // A deleted action exists only in the original, so it is passed as the object to
            // delete, with no counterpart.
            if (index == -1)
                this.addToDelta(o, null, (short) 1);
         }
        
    }

    /**
     * Same add, update and delete comparison as makeActionDelta, but for email actions, whose rows
     * are produced per contact.
     */
    private void makeEmailActionDelta(List<EmailAction> orig, List<EmailAction> updated)
    {
        if ( orig == null )
            orig = Collections.emptyList();
        
        for (EmailAction o : updated) 
        {
            int index = orig.indexOf(o);             

            if (index == -1)
                this.addToDelta(o, null, (short) 2);
            else
                this.addToDelta(o, orig.get(index), (short) 3);
        }
                
        for (EmailAction o : orig) 
        {
            int index = updated.indexOf(o);
            
            if (index == -1)
                this.addToDelta(o, null, (short) 1);
         }   
    }
    
    private void addToDelta(EmailAction updated, EmailAction orig, short operation)
    {
        // A new email action gets its generated key and version id before any contact rows are
        // built, because each row is made from currentEmailAction.
        if ( operation==2 )
        {
            updated.setId(persister.generateKey());
            updated.setSlaVersionId(this.getSlaInstanceId());
        }
       
        // Shared with the contact-level addToDelta, which needs the parent action to build each
        // row; it is set only for the length of this call.
        currentEmailAction = updated;
        
        // A deleted action deletes every one of its contacts without comparing them. An action
        // with no contacts produces no rows at all, whatever the operation.
        if (operation==1)
        {
            EmailActionContact[] contacts = updated.getContacts();
            for (int i=0, len=contacts.length; i<len; i++)
			{
				this.addToDelta(contacts[i], null, operation);
			}
        }
        else
        {
            // For an add there are no original contacts, so every contact becomes an add. For an
            // update the contacts are compared against the original action's contacts.
            this.makeEmailActionContactDelta(orig==null ? null : Arrays.asList(orig.getContacts()),
                                             Arrays.asList(updated.getContacts()));
        }
        
        currentEmailAction = null;
    }
    
    /**
     * Compares contacts with equals in the same way as the action-level methods: new contacts are
     * adds, matched ones are updates and contacts left only in the original are deletes.
     */
    private void makeEmailActionContactDelta(List<EmailActionContact> orig, List<EmailActionContact> updated)
    {
        if ( orig == null )
            orig = Collections.emptyList();
        
        for (EmailActionContact o : updated) 
        {
            int index = orig.indexOf(o);             

            if (index == -1)
                this.addToDelta(o, null, (short) 2);
            else
                this.addToDelta(o, orig.get(index), (short) 3);
        }
                
        for (EmailActionContact o : orig) 
        {
            int index = updated.indexOf(o);
            
            if (index == -1)
                this.addToDelta(o, null, (short) 1);
         }
        
    }
    
    private void addToDelta(EmailActionContact updated, EmailActionContact orig, short operation)
    {
        EmailActionContact contact = updated;
        // One email row joins the current parent action with a single contact and the operation,
        // so an action with three contacts yields three rows.
        emailActionDelta.add(new EmailActionDBO(currentEmailAction, contact, operation, persister));
    }
    
    private void addToDelta(SlaAction updated, SlaAction orig, short operation)
    {
        // Sorts by runtime type into the alarm or SNMP list; an action of any other type adds no
        // row.
        if (updated instanceof AlarmAction)
        {
            AlarmAction action = (AlarmAction)updated;
            alarmActionDelta.add(new AlarmActionDBO(action,operation, persister, this.getSlaInstanceId()));
        }
        else if (updated instanceof SnmpAction)
        {
            SnmpAction action = (SnmpAction)updated;
            snmpActionDelta.add(new SnmpActionDBO(action, operation, persister, this.getSlaInstanceId() ));
        }
    }

    /**
     * Returns null for a null Sla, and makeEmailActionDelta treats that as no original actions.
     */
    private List<EmailAction> getEmailActions(Sla s)
    {
        if ( s == null )
            return null;
        
        return s.getActionList().getEmailActions();
    }
    
    /**
     * Keeps every action that is not an EmailAction, in list order, so alarm and SNMP actions can
     * be compared together.
     */
    private List<SlaAction> getNonEmailActions(Sla s)
    {
        if ( s == null )
            return null;
        
        List<SlaAction> list = new ArrayList<SlaAction>();
        
        for (SlaAction action: s.getActionList())
        {
            if (!(action instanceof EmailAction))
                list.add(action);            
        }
        
        return list;
    }
    public Array getAlarmActionArray()
    {
        return alarmActionArray;
    }

    public Array getEmailActionArray()
    {
        return emailActionArray;
    }
    
    public Array getSnmpActionArray()
    {
        return snmpActionArray;
  
    }

    public SlaVersionIdDBO getVersionId()
    {
        return versionId;
    }

    /**
     * Reads fields in exactly the order writeSQL writes them, after the parent's own fields;
     * changing one order without the other would misread the stream.
     */
    public void readSQL(SQLInput stream, String typeName)
    throws SQLException
    {
        super.readSQL(stream, typeName);
        this.versionId = (SlaVersionIdDBO)stream.readObject();
        this.alarmActionArray = stream.readArray();
        this.emailActionArray = stream.readArray();
        this.snmpActionArray = stream.readArray();
    }
    
    public Sla buildSla(SlaView view)
    throws SlaPersistenceException
    {
        // The parent fills the common SLA fields into a new Sla, and the version id record then
        // sets its SLA id, version id and package name.
        super.buildSla(view, new Sla(view));
        if( LOGGER.isDebug3On() ) LOGGER.debug3("SlaVersionFullDBO: buildSla: view=" + view);
        
        this.versionId.buildSla((Sla)this.sla);
        
        try 
        {            
            ResultSet results   = null;                        
            Array array         = this.alarmActionArray;
            
            // Actions are unpacked only for the maximum view; any other view returns the Sla
            // without actions.
            if (view.equals(SlaView.VIEW_MAXIMUM) && array != null)
            {
                results = array.getResultSet();
                AlarmActionDBO dbo = null;
                try 
                {
                    while (results.next()) 
                    {
                        // In a JDBC array result set, column 1 holds the element index and column
                        // 2 holds the element itself.
                        dbo = (AlarmActionDBO) results.getObject(2);
                        ((Sla)this.sla).addAction(dbo.getAction());
                    }                       
                }
                finally
                {
                    // Closed in finally, so a failing row does not leave the result set open.
                    results.close();
                }
            }
            
            array = this.emailActionArray;
            
            if (view.equals(SlaView.VIEW_MAXIMUM) && array != null)
            {
                results = array.getResultSet();
                try 
                {
                    while (results.next()) 
                    {
                        // Email rows are merged by action id instead of being added one by one;
                        // see addEmailAction.
                        this.addEmailAction((EmailActionDBO) results.getObject(2));
                    }                       
                }
                finally
                {
                    results.close();
                }
            }
            
            array = this.snmpActionArray;
            
            if (view.equals(SlaView.VIEW_MAXIMUM) && array != null)
            {
                results = array.getResultSet();
                SnmpActionDBO dbo = null;
                try 
                {
                    while (results.next()) 
                    {
                        dbo = (SnmpActionDBO) results.getObject(2);
                        ((Sla)this.sla).addAction(dbo.getAction());
                    }                       
                }
                finally
                {
                    results.close();
                }
            }
        }
        catch(SQLException e) 
        {
            // Any JDBC failure while unpacking arrays is rethrown as the persistence exception
            // that callers of buildSla handle.
            throw new SlaPersistenceException(e);
        }
                
        return (Sla)this.sla;
    }
       
    public void writeSQL(SQLOutput stream)
    throws SQLException
    {
        super.writeSQL(stream);
        stream.writeObject(this.versionId);
        stream.writeArray(this.alarmActionArray);
        stream.writeArray(this.emailActionArray);
        stream.writeArray(this.snmpActionArray);
    }

    public String getSQLTypeName() 
    throws SQLException
    {
        // The type name is cached in a static field shared by all instances; the parent resolves
        // it on the first call only.
        if ( SlaVersionFullDBO.sqlTypeName == null )
        {
            SlaVersionFullDBO.sqlTypeName = super.getSQLTypeName();
        }
        return SlaVersionFullDBO.sqlTypeName;
    }

    /**
     * Rows with the same action id share one EmailAction. For example, three rows for action 7
     * with contacts a, b and c give one action 7, added to the Sla once, that holds all three
     * contacts.
     */
    void addEmailAction(EmailActionDBO actionDbo)
    {
        Long key = new Long(actionDbo.getActionId());
        
        EmailAction action = this.emailActions.get(key);
        if( action == null )
        {
            action = actionDbo.getAction();
            ((Sla)this.sla).addAction(action);
            emailActions.put(key, action);
        }
        
        try
        {
            // If a contact cannot be added, the error is logged and the row is skipped, so the
            // remaining rows still load.
            action.add(actionDbo.getContact());
        } 
        catch (SlaManagementException e)
        {
            LOGGER.error(e);
        }
    }
    
    protected String getClauseElementTableTypeIdentity()
    {
        return "sla-clause-element-list";
    }

    protected String getClauseTableTypeIdentity()
    {
        return "sla-clause-list"; 
    }

	/**
	 * Uses the version id, not the SLA id, as the owner id; new alarm, SNMP and email actions are
	 * stamped with this value.
	 */
	protected long getSlaInstanceId() 
	{
		return ((Sla)this.sla).getVersionId();
	}

	/**
	 * The factory hooks below let the parent build slam-specific DBOs; the casts require a
	 * SlaClause and an Sla.
	 */
	protected ClauseDBO makeClauseDBO(Clause clause, long slaId, short operation, KeyGenerator keyGenerator)
	{
		return new SlaClauseDBO((SlaClause)clause, slaId, operation, keyGenerator);
	}
	
	protected ClauseElementDBO makeClauseElementDBO(ClauseElement element, long clauseId, short operation, KeyGenerator keyGenerator)
	{
		return new SlaClauseElementDBO(element, clauseId, operation, keyGenerator);
	}

	protected InfoDBO makeInfoDBO(SlaBase sla) 
	{
		return new SlaInfoDBO((Sla)sla);
	}

	@Override
	public void debug(StringBuilder buffer)
	{
		// Adds the three action arrays after the parent's debug output.
		super.debug(buffer);
		
		debug(alarmActionArray, "alarmActionArray", buffer);
		debug(emailActionArray, "emailActionArra", buffer);
		debug(snmpActionArray,  "snmpActionArray", buffer);
		
	}
	
}
