/*
 * A toolbar button that opens the properties of the selected audit node. It starts disabled;
 * validateState turns it on when the node allows activation code 303 and then remembers that node.
 * A click builds a properties command for the remembered node, sets the desktop frame as its
 * parent and runs it.
 */
package com.caldazo.sm.slm.audit.manager.ui.toolbar;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.audit.manager.ui.commands.AuditPropertiesCommand;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.control.toolbar.ContextualToolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * The toolbar button that shows the properties of the selected node.
 * 
 */
public class PropertiesButton extends CTButton implements ActionListener, ContextualToolbar
{

  /**
   * The selected node for this toolbar
   */
  protected UIActivationNode context = null;

  public PropertiesButton()
  {
    // load the resources
    AuditUIBundle.getUILocalResource();

    // Text for the button is read from the audit application bundle under the properties key.
    super.loadResources( "sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.button.properties" );

    // set the icon
    ImageIcon icon = CTIcon.getIcon( "icon.properties" );

    // The icon is set only when it is found.
    if( null != icon )
    {
      super.setIcon( icon );
    }

    // register the action listener
    super.addActionListener( this );

    // set the enable state
    super.setEnabled( false );
  }

  public void validateState( final UIActivationNode selectedNode )
  {
    // A null selection leaves both the enabled state and the remembered node as they were.
    if( selectedNode == null )
    {
      return;
    }

    super.setEnabled( selectedNode.isEnabled( 303 ) );

    if( super.isEnabled() )
    {
      // The node is kept only while the button is enabled, so a node that disables the button does
      // not replace the earlier one.
      this.context = selectedNode;
    }

    return;
  }

  public void actionPerformed( final ActionEvent actionEvent )
  {
    AuditPropertiesCommand command = new AuditPropertiesCommand( context );

    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    command.setUIParent( toolkit.getDesktopFrame() );
    command.execute();
  }
}
