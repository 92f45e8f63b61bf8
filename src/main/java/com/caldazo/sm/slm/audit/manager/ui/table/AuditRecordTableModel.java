/*
 * Holds the rows of audit records for one audited type and supports sorting them and showing one
 * record's properties. Rows enter only as AuditRecordData accessors, each wrapped in an
 * AuditRecordTableEntity before the base model stores it. Delete and update leave the rows as they
 * are, so rows leave only through removeAll. The model also serves as the property visitor:
 * displayRowProperties passes the selected node and this model to the audit property handler, and
 * visit fills a property table from the node's record.
 */
package com.caldazo.sm.slm.audit.manager.ui.table;

import com.caldazo.gui.control.table.CTSortTableModel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditPropertyHandler;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.audit.manager.ui.commands.AuditPropertiesCommand;
import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordData;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;
import com.caldazo.sm.slm.ui.control.table.DateComparator;
import com.caldazo.sm.slm.ui.control.table.EntityComparator;
import com.caldazo.sm.slm.ui.data.DataAccessor;
import com.caldazo.sm.slm.ui.property.PropertyTableModel;
import com.caldazo.sm.slm.ui.property.PropertyTableVisitor;

import java.util.Collections;
import java.util.Date;

/**
 * The table model for the audit records. The first column
 * holds the log date of the audit record.
 * 
 */
public class AuditRecordTableModel extends CTBasicTableModel implements CTSortTableModel, PropertyTableVisitor
{

  /**
   * The name of the audited type
   */
  protected String auditedType = null;

  public AuditRecordTableModel()
  {
    // Column names come from AuditRecordTableColumns; sortColumn treats column 0 as the log date
    // column.
    super( AuditRecordTableColumns.getColumnNames() );
  }

  public String getAuditedType()
  {
    return auditedType;
  }

  /**
   * Sets the audited type
   * 
   * @param auditedType the audited type, neither null nor empty
   */
  public void setAuditedType( final String auditedType )
  {
    // The handler uses this value as its map key, so an empty name is rejected as well as null.
    if( ( auditedType == null ) || ( auditedType.length() == 0 ) )
    {
      throw new IllegalArgumentException( "Illegal name for an audited type" );
    }

    this.auditedType = auditedType;

    return;
  }

  public void removeAll()
  {
    super.removeAll();
  }

  public synchronized int addTableRowData( final DataAccessor dataAccessor )
  {
    // Returns -1 for null or for any accessor that is not AuditRecordData, so the caller can tell
    // that no row was added.
    if( ( dataAccessor == null ) || ( !( dataAccessor instanceof AuditRecordData ) ) )
    {
      return -1;
    }

    AuditRecordData auditRecordData = (AuditRecordData) dataAccessor;

    AuditRecordTableEntity tableEntity = new AuditRecordTableEntity( auditRecordData );

    // Returns whatever the base model's addTableEntity returns for the new entity.
    return super.addTableEntity( tableEntity );
  }

  /**
   * Leaves the rows unchanged; the handler empties a model through removeAll instead.
   */
  public synchronized void deleteTableRowData( final DataAccessor dataAccessor )
  {
  }

  public synchronized void updateTableRowData( final DataAccessor dataAccessor )
  {
  }

  public void visit( final UIActivationNode activationNode, final PropertyTableModel propertyTableModel )
  {
    if( ( activationNode == null ) || ( propertyTableModel == null ) )
    {
      return;
    }

    // The cast requires the node's accessor to be AuditRecordData; any other type throws
    // ClassCastException.
    AuditRecordData auditData = (AuditRecordData) activationNode.getDataAccessor();

    CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
    String name = bundle.loadString( "slm.audit.property.entityname.control.text" );

    propertyTableModel.addTableRowData( name, auditData.getNameOfEntity() );

    name = bundle.loadString( "slm.audit.property.entitytype.control.text" );
    propertyTableModel.addTableRowData( name, auditData.getTypeOfEntity() );

    name = bundle.loadString( "slm.audit.property.entrytype.control.text" );
    propertyTableModel.addTableRowData( name, auditData.getEntryType() );

    name = bundle.loadString( "slm.audit.property.username.control.text" );
    propertyTableModel.addTableRowData( name, auditData.getUserName() );

    name = bundle.loadString( "slm.audit.property.logdate.control.text" );
    Date date = auditData.getLogDate();

    // A missing log date is shown as empty text instead of being passed to the formatter.
    if( date == null )
    {
      propertyTableModel.addTableRowData( name, "" );
    }
    else
    {
      // Uses the entity's static formatter, so dates look the same here and in the table.
      propertyTableModel.addTableRowData( name, AuditRecordTableEntity.formatter.format( date ) );
    }

    name = bundle.loadString( "slm.audit.property.additional.control.text" );
    propertyTableModel.addTableRowData( name, auditData.getAddInfo() );

    return;
  }

  public void doubleClicked( final UIActivationNode selectedNode )
  {
    if( selectedNode == null )
    {
      return;
    }

    // Show the properties for the selected node.
    AuditPropertiesCommand command = new AuditPropertiesCommand( selectedNode );

    // A double-click opens the same properties command that the toolbar's properties button runs.
    command.execute();
  }

  public void sortColumn( final int columnNumber, final boolean ascending )
  {
    // Column 0 holds dates and is ordered by date; every other column uses the entity comparator.
    // Both branches sort the container in place and then fire a data change so views redraw.
    if( columnNumber == 0 )
    {
      // Sort according to date.
      Collections.sort( container, new DateComparator( columnNumber, ascending ) );
      fireTableDataChanged();
    }
    else
    {
      // Sort according to entities.
      Collections.sort( container, new EntityComparator( columnNumber, ascending ) );
      fireTableDataChanged();
    }
  }

  public boolean isSortable( final int columnNumber )
  {
    // Reports every column, whatever its number, as sortable.
    return true;
  }

  /**
   * Displays the properties of the selected entity.
   * 
   * @param  selectedNode  Audit log entry selected from the table.
   */
  public void displayRowProperties( UIActivationNode selectedNode )
  {
    // The handler receives this model as the visitor that fills the property table.
    AuditPropertyHandler propertyHandler = AuditPropertyHandler.getAuditPropertyHandler();
    propertyHandler.accept( selectedNode, this );
  }
}
