/*
 * Wraps one AuditRecordData as both a table row and an activation node with code 303. getValueAt
 * maps the index constants to the record's values, and two entities are equal when their records'
 * entity keys are equal.
 */
package com.caldazo.sm.slm.audit.manager.ui.table;

import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordData;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.control.table.CTTableEntity;
import com.caldazo.sm.slm.ui.data.DataAccessor;

import java.text.SimpleDateFormat;

public class AuditRecordTableEntity implements CTTableEntity, UIActivationNode {
    public static final int DATE_INDEX = 0;
    public static final int NAME_INDEX = 1;
    public static final int ENTITY_TYPE_INDEX = 2;
    public static final int ENTRY_TYPE_INDEX = 3;
    public static final int USER_NAME_INDEX = 4;
    public static final int ADDITIONAL_INFO_INDEX = 5;
    
    protected AuditRecordData accessor = null;
    /**
     * Pattern of abbreviated month, day, four-digit year and 12-hour time with an AM/PM marker;
     * AuditRecordPage formats log dates with this same instance.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy hh:mm a");
    
    public AuditRecordTableEntity(AuditRecordData accessor)
    {
        super();
        // A null record is rejected here and in setDataAccessor, so neither method ever stores
        // null.
        if(accessor == null) {
            throw new IllegalArgumentException(); 
        }
        this.accessor = accessor;
    }
    public Object getValueAt(int index) {
        switch(index) {
            case DATE_INDEX:
                return accessor.getLogDate();
            case NAME_INDEX:
                return accessor.getNameOfEntity();
            case ENTITY_TYPE_INDEX:
                // The entity type is upper-cased for the table only; the property page shows it as
                // stored.
                return accessor.getTypeOfEntity().toUpperCase();
            case ENTRY_TYPE_INDEX:
                return accessor.getEntryType();
            case USER_NAME_INDEX:
                return accessor.getUserName();
            case ADDITIONAL_INFO_INDEX:
                return accessor.getAddInfo();
        }
        // Any index outside 0 to 5 yields null.
        return null;
    }
    public DataAccessor getDataAccessor() {
        return accessor;
    }
    public void setDataAccessor(DataAccessor accessor) {
        if(accessor == null) {
            throw new IllegalArgumentException();
        }
        // The cast makes any accessor that is not AuditRecordData throw ClassCastException.
        this.accessor = (AuditRecordData)accessor;
    }
    /**
     * @return the activation code of an audit record node
     */
    public int getActivationCode()
    {
        return 303;
    }
    public boolean equals(int code)
    {
        return code == 303;
    }
    public boolean isEnabled(int code) {
        // Only code 303 is accepted, which PropertiesItem checks and RefreshItem's 301 and 302
        // checks never match, so a selected record enables properties but not refresh.
        return code == 303;
    }
    public boolean equals(Object o) {
        AuditRecordTableEntity ace;
        if(o == null || (!(o instanceof AuditRecordTableEntity)))
            return false;
        ace = (AuditRecordTableEntity)o;
        // retrieve the AuditRecord values from the accessors.
        AuditRecordData data = (AuditRecordData)ace.getDataAccessor();
        try {
            // Casting to Object makes equals run on the key whatever its declared type; any
            // exception, such as from a null key, makes the entities unequal.
            return ((Object)accessor.getEntityKey()).equals(data.getEntityKey());
        } catch(Exception e) {
            return false;
        }
    }
    public String toString() {
        return accessor.getNameOfEntity();
    }
}
