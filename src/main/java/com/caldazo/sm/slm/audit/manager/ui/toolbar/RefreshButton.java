package com.caldazo.sm.slm.audit.manager.ui.toolbar;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.slm.audit.manager.ui.commands.LoadAuditTypesCommand;
import com.caldazo.sm.slm.audit.manager.ui.commands.RefreshAuditRecordsCommand;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.command.UICommand;
import com.caldazo.sm.slm.ui.control.toolbar.ContextualToolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * The toolbar button that refreshes the audit types or audit records.
 * 
 */
public class RefreshButton extends CTButton implements ActionListener, ContextualToolbar
{

  /**
   * The command
   */
  protected UICommand command = null;

  public RefreshButton()
  {
    // load the resources for this button
    super.loadResources( "sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.menu.refresh" );

    // set the image for the refresh button
    ImageIcon icon = CTIcon.getIcon( "icon.refresh" );

    // Without the icon the button still works, showing only its loaded text.
    if( icon != null )
    {
      super.setIcon( icon );
    }

    // register the action listener
    super.addActionListener( this );

    // disable the refresh button
    super.setEnabled( false );
  }

  /**
   * A null selection leaves both the enabled state and the stored command unchanged.
   */
  public void validateState( final UIActivationNode selectedNode )
  {
    if( selectedNode == null )
    {
      return;
    }

    // set the state
    super.setEnabled( selectedNode.isEnabled( 302 ) ||
        selectedNode.isEnabled( 301 ) );

    // return from here if the button is not enabled
    if( !super.isEnabled() )
    {
      return;
    }

    // initialise the local variable
    int activationCode = selectedNode.getActivationCode();

    // The command is rebuilt on each valid selection so it refers to the current node.
    switch( activationCode )
    {
      case 301:
        this.command = new LoadAuditTypesCommand();
      break;

      case 302:
        this.command = new RefreshAuditRecordsCommand( selectedNode );
      break;

      default:
        // Enabled by isEnabled yet an unmatched code, this leaves no command, so a click does
        // nothing.
        this.command = null;
    }

    return;
  }

  public void actionPerformed( final ActionEvent actionEvent )
  {
    // Guards against clicks arriving before any enabling selection or with an unmatched code.
    if( command == null )
    {
      return;
    }

    command.execute();
  }
}
