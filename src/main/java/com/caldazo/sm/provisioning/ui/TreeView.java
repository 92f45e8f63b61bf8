/*
 * A single-selection JTree whose nodes can carry Swing Actions. On mouse press and release, it
 * binds the selected ActionNode's actions to this tree and sends them to one ActionListListener.
 * On a popup trigger, it builds a context menu from the same actions, with null entries becoming
 * separators. A click on a menu item becomes an ActionNodeEvent for the node that was selected
 * when the menu opened, delivered to at most one ActionNodeListener.
 */
package com.caldazo.sm.provisioning.ui;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.ui.event.ActionListEventSource;
import com.caldazo.sm.provisioning.ui.event.ActionListListener;
import com.caldazo.sm.provisioning.ui.event.ActionNode;
import com.caldazo.sm.provisioning.ui.event.ActionNodeEvent;
import com.caldazo.sm.provisioning.ui.event.ActionNodeListener;
import com.caldazo.sm.provisioning.ui.event.TreeViewAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

public class TreeView extends JTree implements ActionListEventSource
{
    protected CTLogger category = null;
    /**
     * Variable contenant un lien vers l'ActionNodeListener en cours.
     */
    private transient ActionNodeListener actionNodeListener = null;

    /**
     * Variable contenant un lien vers l'ActionListListener en cours.
     */
    private transient ActionListListener actionListener = null;

    public TreeView()
    {
        // The logger is used when a popup action cannot be cast.
        category = LoggingManager.getLogger( getClass());
        initComponent();
        getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer( new TreeViewRenderer());
    }

    /**
     * Installe l'ecouteur souris qui met a jour les actions et affiche le menu contextuel.
     */
    private void initComponent()
    {
        // Both press and release are handled because platforms differ on which of the two reports
        // isPopupTrigger.
        addMouseListener( new java.awt.event.MouseAdapter()
        {
            public void mousePressed( java.awt.event.MouseEvent evt)
            {
                fireActionUpdate( evt);
                showTreeActionPopup( evt);
            }

            public void mouseReleased( java.awt.event.MouseEvent evt)
            {
                fireActionUpdate( evt);
                showTreeActionPopup( evt);
            }
        });
    }

    /**
     * The event itself is not read; this does the same work as the no-argument overload.
     */
    public void fireActionUpdate( MouseEvent me)
    {
        if( isSelectionEmpty())
        {
            return;
        }
        try
        {
            // A selected node that is not an ActionNode, or an action that is not a
            // TreeViewAction, throws ClassCastException and quietly skips the update. If no
            // ActionListListener is set, the NullPointerException goes to the generic catch and is
            // printed.
            ActionNode node = (ActionNode) getSelectionPath().getLastPathComponent();
            Action actions[] = node.getActions();

            for ( int i = 0; i < actions.length; i++)
            {
                // Null entries stand for separators in the popup, so there is nothing to bind for
                // them.
                if ( actions[ i] != null)
                {
                    ( (TreeViewAction) actions[ i]).setUI( this);
                }
            }

            actionListener.actionListEvent( actions);

        }
        catch (java.lang.ClassCastException e)
        {
            return;
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The same update for callers that have no mouse event.
     */
    public void fireActionUpdate()
    {
        if( isSelectionEmpty())
        {
            return;
        }
        try
        {
            ActionNode node = (ActionNode) getSelectionPath().getLastPathComponent();
            Action actions[] = node.getActions();

            for ( int i = 0; i < actions.length; i++)
            {
                if ( actions[ i] != null)
                {
                    ( (TreeViewAction) actions[ i]).setUI( this);
                }
            }

            actionListener.actionListEvent( actions);

        }
        catch (java.lang.ClassCastException e)
        {
            return;
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void showTreeActionPopup( MouseEvent evt)
    {
        if( isSelectionEmpty())
        {
            return;
        }
        // The menu opens only on the platform's popup trigger, not on every press or release.
        if ( evt.isPopupTrigger())
        {
            Object sel = getSelectionPath().getLastPathComponent();
            if ( !(sel instanceof ActionNode))
                return;
            ActionNode node = (ActionNode)sel; 
            
            Action actions[] = node.getActions();

            // A node with no actions gets no menu at all.
            if( actions == null || actions.length == 0)
            {
                return;
            }

            for ( int i = 0; i < actions.length; i++)
            {
                if ( actions[ i] != null)
                {
                    ( (TreeViewAction) actions[ i]).setUI( this);
                }
            }

            // A new popup is built for each trigger, so the menu always reflects the current
            // node's actions.
            JPopupMenu treePopup = new JPopupMenu();

            treePopup.addFocusListener( new java.awt.event.FocusAdapter()
            {
                public void focusLost( java.awt.event.FocusEvent evt)
                {
                    treePopupFocusLost( evt);
                }
            });

            for ( int i = 0; i < actions.length; i++)
            {
                TreeViewAction customAction = null;

                try
                {
                    // Casting a null entry yields null, which the else branch turns into a
                    // separator.
                    customAction = (TreeViewAction) actions[ i];
                }
                catch( java.lang.ClassCastException cce)
                {
                    category.error( 158, cce);
                    return;
                }
                if ( customAction != null)
                {
                    JMenuItem item = new JMenuItem();
                    item.setText( customAction.getDescription().getText());
                    item.setActionCommand( customAction.getDescription().getCommand());
                    // Items get a listener only if an ActionNodeListener is registered when the
                    // menu is built; otherwise clicking them does nothing.
                    if ( actionNodeListener != null)
                    {
                        // The listener captures this node, so the event names the node selected at
                        // popup time even if the selection changes later.
                        item.addActionListener( new MenuListener( this, node));
                    }
                    item.setMnemonic( customAction.getDescription().getMnemonic());

                    treePopup.add( item);
                }
                else
                {
                    treePopup.add( new JSeparator());
                }
            }

            treePopup.pack();
            treePopup.show( evt.getComponent(), evt.getX(), evt.getY());
            treePopup.setRequestFocusEnabled( true);
            treePopup.requestFocus();
        }
    }


    /**
     * Gives focus back to the tree once the popup stops holding it.
     */
    private void treePopupFocusLost( java.awt.event.FocusEvent evt)
    {
        requestFocus();
    }


    private class MenuListener implements ActionListener
    {
        private TreeView tree;
        private ActionNode node;
        MenuListener( TreeView tree, ActionNode node)
        {
            this.tree = tree;
            this.node = node;
        }

        public void actionPerformed( ActionEvent evt)
        {
            tree.fireActionNodeListenerActionPerformed( new ActionNodeEvent( tree, evt.getActionCommand(), node));
        }
    }

    /**
     * Only one listener is allowed; a second add throws TooManyListenersException until remove
     * clears the slot.
     */
    public synchronized void addActionNodeListener( ActionNodeListener listener) throws TooManyListenersException
    {
        if ( actionNodeListener != null)
        {
            throw new TooManyListenersException();
        }
        actionNodeListener = listener;
    }


    public synchronized void removeActionNodeListener( ActionNodeListener listener)
    {
        // Clears the slot whatever listener is passed in.
        actionNodeListener = null;
    }

    /**
     * Distribue un evenement a l'ActionNodeListener.
     * @param event L'evenement a  distribuer
     */
    private void fireActionNodeListenerActionPerformed( ActionNodeEvent event)
    {
        if( actionNodeListener == null)
        {
            return ;
        }
        actionNodeListener.actionPerformed( event);
    }

    /**
     * Accesseur qui retourne l'ActionListListener en service.
     * @return L'ActionListListener en service.
     */
    public ActionListListener getActionListListener()
    {
        return actionListener;
    }
    
    /**
     * Positionne l'ActionListListener.
     * @param actionListener L'ActionListListener a  positionner
     */
    public void setActionListListener(ActionListListener actionListener)
    {
        this.actionListener = actionListener;
    }

}
