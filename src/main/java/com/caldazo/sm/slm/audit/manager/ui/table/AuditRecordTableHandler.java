package com.caldazo.sm.slm.audit.manager.ui.table;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordDataFactory;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.audit.manager.ui.commands.LoadAuditRecordsCommand;
import com.caldazo.sm.slm.audit.manager.ui.commands.RefreshAuditRecordsCommand;
import com.caldazo.sm.slm.audit.manager.ui.loader.AuditRecordDataLoader;
import com.caldazo.sm.slm.audit.manager.ui.loader.AuditTypeNameConverter;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.dialog.AsyncLoaderDialog;

import java.awt.Frame;
import java.util.HashMap;

/**
 * This class is responsible for loading the audit records
 * on the demand.
 * 
 */
public class AuditRecordTableHandler
{

  /**
   * Singleton for this class
   */
  private static AuditRecordTableHandler handler = new AuditRecordTableHandler();

  /**
   * The audit record table
   */
  protected AuditRecordTable auditRecordTable = null;

  /**
   * Logger whose error(int) call supplies the message text for the IllegalArgumentExceptions
   * thrown below.
   */
  protected CTLogger category = null;

  /**
   * One model per audited type, keyed by the activation node's string form; raw map, so callers
   * cast values to AuditRecordTableModel.
   */
  protected HashMap models = null;

  /**
   * This should be accessed through 
   * getAuditRecordTableHandler()
   */
  private AuditRecordTableHandler()
  {
    // set up the category
    this.category = LoggingManager.getLogger( getClass() );

    this.models = new HashMap();
  }

  /**
   * Sets the audit record table. Does not allow null.
   */
  public void setAuditRecordTable( final AuditRecordTable auditRecordTable )
  {
    // Null is rejected up front so refresh and populate can treat a null table as "not yet set"
    // rather than a caller error.
    if( auditRecordTable == null )
    {
      throw new IllegalArgumentException( category.error( 9 ) );
    }

    this.auditRecordTable = auditRecordTable;
  }

  /**
   * Refresh the audit records for the given audited type.
   * 
   * @param command the command
   */
  public synchronized void refresh( final RefreshAuditRecordsCommand command )
  {
    if( command == null )
    {
      throw new IllegalArgumentException( category.error( 16 ) );
    }

    // Until a table is set, a refresh is silently ignored rather than reported.
    if( auditRecordTable == null )
    {
      return;
    }

    UIActivationNode activationNode = command.getUIActivationNode();
    String auditedType = activationNode.toString();

    // The key is the node's toString(), so it must match the string used when the model was
    // registered or populated.
    AuditRecordTableModel model = (AuditRecordTableModel) models.get( auditedType );

    // Only types that already have a model can be refreshed; an unknown type is ignored rather
    // than given a new model.
    if( model == null )
    {
      return;
    }

    // Rows are cleared before reloading so the reload does not append duplicates to the existing
    // rows.
    model.removeAll();

    try
    {
      this.loadAuditRecords( model, auditedType );
    }
    catch( Exception exception )
    {
      // Refresh failures are reported through the command, unlike populate, which only prints the
      // stack trace.
      command.display( false, exception );
    }

    return;
  }

  /**
   * Populate the audit record table with the
   * audit records for the specified audited
   * type. The data will only be loaded if
   * does not exist already.
   * 
   * @param command the command
   */
  public synchronized void populate( final LoadAuditRecordsCommand command )
  {
    if( command == null )
    {
      throw new IllegalArgumentException( category.error( 16 ) );
    }

    if( auditRecordTable == null )
    {
      return;
    }

    UIActivationNode activationNode = command.getUIActivationNode();
    String auditedType = activationNode.toString();

    AuditRecordTableModel model = (AuditRecordTableModel) models.get( auditedType );
    // First visit to a type creates and caches its model, so later visits reuse the loaded rows.
    if( model == null )
    {
      // create a new model
      model = new AuditRecordTableModel();
      model.setAuditedType( auditedType );
      models.put( auditedType, model );
    }

    // set the new model
    auditRecordTable.setModel( model );
    // The sorter listener is added on every populate, after the new model is installed.
    auditRecordTable.addSorterListener();

    // A model that already has rows is shown as is; only an empty model triggers a load, so an
    // empty result is queried again next time.
    if( model.getRowCount() != 0 )
    {
      return;
    }

    // populate the table for the given audited type
    try
    {
      this.loadAuditRecords( model, auditedType );
    }
    catch( Exception exception )
    {
      exception.printStackTrace();
    }

    return;
  }

  /**
   * Loads the audit records for the audited type into the model
   * while showing a progress dialog.
   * 
   * @param model the audit record table model
   * @param auditedType the audited type
   * 
   * @throws Exception exception occured while loading
   */
  private void 
    loadAuditRecords( final AuditRecordTableModel model, final String auditedType ) throws Exception
  {

    AuditTypeNameConverter reverser = AuditTypeNameConverter.getAuditTypeNameConverter();

    String[] auditedTypes = reverser.reverseAuditTypeName( auditedType );
    // An empty or null list is only logged; the loader is still built and started with it.
    if( ( auditedTypes == null ) || ( auditedTypes.length == 0 ) )
    {
      category.debug1( "No audited types to query for." );
    }

    AuditRecordDataLoader loader = new AuditRecordDataLoader( model, auditedTypes );

    // The dialog has no parent frame; the loader is passed as two separate arguments and again to
    // startAsync.
    AsyncLoaderDialog dialog =
        new AsyncLoaderDialog( (Frame) null, true, true, loader, loader );
    CTUILocalResource bundle = AuditUIBundle.getUILocalResource();

    String title = bundle.loadString( "slm.audit.table.progress.title" );
    dialog.setTitle( title );

    String message = bundle.loadString( "slm.audit.table.progress.message" );

    dialog.startAsync( message, loader );
  }

  /**
   * Adds a record the audit server has just made to the rows of its type, where they are
   * loaded or shown (an empty model not shown loads all its records when first shown).
   */
  public synchronized void add( final SMAuditRecord record ) throws OMIllegalStateException
  {
    AuditRecordTableModel model = (AuditRecordTableModel) models.get( AuditTypeNameConverter
        .getAuditTypeNameConverter().convertAuditTypeName( record.getTypeOfEntity() ) );
    if( model != null && ( model.getRowCount() != 0
        || ( auditRecordTable != null && auditRecordTable.getModel() == model ) ) )
    {
      model.addTableRowData( AuditRecordDataFactory.getAuditRecordDataFactory().makeAuditRecordData( record ) );
    }
  }

  /**
   * Register a table model for an audited type
   * 
   * @param model the audit record table model
   * @param auditedType the audited type
   */
  public synchronized void register( final AuditRecordTableModel model, final String auditedType )
  {
    // A null auditedType is not checked here, but setAuditedType rejects null or empty with
    // IllegalArgumentException before the put.
    if( model == null )
    {
      throw new IllegalArgumentException( category.error( 10 ) );
    }

    model.setAuditedType( auditedType );
    // Replaces any model already registered under this type without clearing the old one.
    models.put( auditedType, model );
  }

  /**
   * Registers an empty table model for the specified
   * audited type. If it already exists, it does nothing.
   */
  public synchronized void register( final String auditedType )
  {
    // Keeps an existing model and its loaded rows instead of replacing them.
    if( models.containsKey( auditedType ) )
    {
      return;
    }

    AuditRecordTableModel model = new AuditRecordTableModel();
    model.setAuditedType( auditedType );
    models.put( auditedType, model );
  }

  /**
   * Unregister the table model for an audited type
   * 
   * @param auditedType the audited type
   */
  public synchronized void unregister( final String auditedType )
  {
    // The removed model is emptied so anything still holding it shows no stale rows.
    AuditRecordTableModel model = (AuditRecordTableModel) models.remove( auditedType );

    if( model != null )
    {
      model.removeAll();
    }
  }

  /**
   * Unregisters all the table models
   */
  public synchronized void clear()
  {
    // Unlike unregister, the dropped models keep their rows.
    models.clear();
  }

  /**
   * Unregister the table model for an audited type
   * 
   * @param model the audit record table model
   */
  public synchronized void unregister( final AuditRecordTableModel model )
  {
    if( model == null )
    {
      return;
    }

    // Removes by the model's own audited type, which may be a different model registered under the
    // same key.
    models.remove( model.getAuditedType() );
    model.removeAll();
  }

  /**
   * Gets the audit record table handler
   * 
   * @return AuditRecordTableHandler the audit record table
   *         handler
   */
  public static AuditRecordTableHandler getAuditRecordTableHandler()
  {
    return handler;
  }

}
