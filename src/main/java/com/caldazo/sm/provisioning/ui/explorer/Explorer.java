package com.caldazo.sm.provisioning.ui.explorer;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.plaf.basic.CTTreeTableUI;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.ui.TreeView;
import com.caldazo.sm.provisioning.ui.event.ActionListEventSource;
import com.caldazo.sm.provisioning.ui.event.ActionListListener;
import com.caldazo.sm.provisioning.ui.event.ActionNodeEvent;
import com.caldazo.sm.provisioning.ui.event.ActionNodeListener;
import com.caldazo.sm.provisioning.ui.event.TreeViewAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Tree on the left, and on the right the view registered for the selected node's viewer class; it
 * passes the node actions on to its own listener.
 */
public class Explorer extends CTPanel implements ActionListEventSource,
												 ActionListListener {

	/**
	 * category permet d'activer le système de log.
	 * 
	 */
	protected CTLogger category = null;
	
	
	/**
	 * Objet ensemble de viewers enregistrées pour 
	 * la navigation de l'explorer
	 * 
	 */
	private HashMap views = new HashMap();


	/**
	 * Objet courant de visualisation
	 * 
	 */
	private JComponent currentView;


	/**
	 * Objet représentant l'action à effectuer
	 * lorsqu'une action réalisabe apparaît
	 * 
	 */
	private ActionListListener actionListener = null;

	
	/**
	 * Panel vide visualisable s'il n'y a pas encore de node choisi
	 * 
	 */
	private EmptyPanel emptyPanel;

	/**
	 * Object permettant d'afficher un titre
	 */
	private JLabel viewTitleLabel;
	
	/**
	 * Variable pannel de données
	 */
	private JPanel dataPanel;
	
	/**
	 * Variable JTree
	 */
	private TreeView tree;
	
	/**
	 * Variable split pane
	 */
	private CTSplitPane splitPane;
	
	/**
	 * Constructeur
	 * 
	 */
	public Explorer() {
		category = LoggingManager.getLogger(this.getClass());
		
		initComponents();

		// Requires initComponents to have created the tree first.
		tree.grabFocus();
		
	}

	
	/**
	 * 
	 * le titre de la vue
	 */
	public void setViewTitle(String viewTitle) {
		viewTitleLabel.setText(viewTitle);
	}
	
	/**
	 * 
	 * le titre de la vue
	 */
	public String getViewTitle() {
		return viewTitleLabel.getText();
	}

	// implémentation de l'interface ActionListEventSource
	
	/**
	 * Définit l'objet à appeler lorsque des actions sont disponibles
	 * 
	 */
	public void setActionListListener(ActionListListener actionListener) {
		this.actionListener = actionListener;
	}


	
	/**
	 * retourne l'objet à appeler lorsque des actions sont disponibles
	 * 
	 */
	public ActionListListener getActionListListener() {
		return actionListener;
	}


	
	
	
	
	
	
	public boolean isTreeEnabled() {
		return tree.isEnabled();
	}

	public void setTreeEnabled(boolean active) {
		tree.setEnabled(active);
	}

	
	
	/**
	 * initialise les composants de l'explorer
	 *  
	 */
	private void initComponents() {
		CTTitlePanel contentPanel = new CTTitlePanel("Explorer");
		JScrollPane treeScrollPane = new JScrollPane();
		contentPanel.setContent(treeScrollPane);
		treeScrollPane.setBorder(BorderFactory.createEmptyBorder());

		splitPane = new CTSplitPane();
		tree = new TreeView();
		// The explorer registers itself so it can set the UI of each action before passing the
		// list on.
		tree.setActionListListener(this);
		dataPanel = new CTPanel();
		viewTitleLabel = new JLabel();
		emptyPanel = new EmptyPanel();
		currentView = emptyPanel;

		//======== this ========
		this.setLayout(new BorderLayout(0, 5));

		//======== Navigation Tree ========
		treeScrollPane.setPreferredSize(new Dimension(250, 400));
		// Keeps the tree pane from shrinking below 250x400 when the split pane is resized.
		treeScrollPane.setMinimumSize(new Dimension(250, 400));
		treeScrollPane.setAutoscrolls(true);
		treeScrollPane.setDoubleBuffered(true);
		treeScrollPane.setSize(0, 0);

		//---- tree ----
		tree.setShowsRootHandles(true);
		tree.setLargeModel(true);
		tree.setMinimumSize(null);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {			
				navigationTreeValueChanged(evt);
			}
		});
		// Any model change reselects the current path, which rebuilds the view and the action
		// list.
		tree.getModel().addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) {refreshView();}
			public void treeNodesInserted(TreeModelEvent e) {refreshView();}
			public void treeNodesRemoved(TreeModelEvent e) {refreshView();}
			public void treeNodesChanged(TreeModelEvent e) {refreshView();}
		});
		
		// ajout du gestionnaire de menu contextuel
		try {
			// menu contextuel
			tree.addActionNodeListener(this.new MenuHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		treeScrollPane.setViewportView(tree);
		// Set after the tree is placed in the viewport.
		tree.setUI(new CTTreeTableUI());

		CTPanel tmp = new CTPanel(new BorderLayout());
		tmp.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 0));
		tmp.add(contentPanel);
		splitPane.setLeftComponent(tmp);

		//======== data panel ========
		dataPanel.setLayout(new BorderLayout(3, 3));

		//---- Title label ----
		viewTitleLabel.setText("   ");
		viewTitleLabel.setBorder(new CompoundBorder(
			new SoftBevelBorder(SoftBevelBorder.LOWERED),
			new EmptyBorder(new Insets(2, 2, 2, 2))));


		//---- view ----
		dataPanel.add(currentView, BorderLayout.CENTER);
		dataPanel.setPreferredSize(new Dimension(600, 600));

		splitPane.setRightComponent(dataPanel);
		splitPane.setBorder(null);
		this.add(splitPane, BorderLayout.CENTER);
	}


	/**
	 * appelé lorsqu'une sélection est faite dans l'arbre
	 *  
	 */
	private void navigationTreeValueChanged(TreeSelectionEvent evt) {
		Class viewerClass = null;
		// Defaults to the empty panel; every path without a usable viewer ends here.
		JComponent view = emptyPanel;

		// ne réinstancie pas s'il n'y a pas de sélection dans le tree
		if (tree.isSelectionEmpty()) {
			// réinitialise les actions
			Action[] actions = new Action[0];
			// Clearing the selection also sends an empty action array, so listeners drop stale
			// actions.
			actionListEvent(actions);
			// cache la vue courante
			view = emptyPanel;
			// Swaps the panel only when it changes, so the same component is never added twice.
			if (currentView != view) {
				currentView.setVisible(false);
				dataPanel.remove(currentView);
				
				currentView = view;
				dataPanel.add(currentView, BorderLayout.CENTER);
			}
			
			return;
		}

		// Only the last component counts; with several paths selected, getSelectionPath returns
		// the first.
		Object sel = tree.getSelectionPath().getLastPathComponent();

		// récupère la classe de vue associée au noeud
		if ( sel instanceof ExplorerNode ) {		
			viewerClass = ((ExplorerNode)sel).getViewerClass();
			// construit la liste des actions possibles
			actionListEvent(((ExplorerNode)sel).getActions());
		}


		// Viewers are cached per class: one instance is shared by every node with the same viewer
		// class and reused across selections.
		if (viewerClass != null) {
			// si une instance associée à la classe
			// existe déjà, utilise cette instance
			view = (JComponent)views.get(viewerClass);

			// sinon tente d'en créer une
			if ( view == null ) {
				Object obj;
				try {
					// Needs a public no-arg constructor; any failure falls back to the empty panel
					// without logging.
					obj = viewerClass.newInstance();
				} catch (Exception e) {
					obj = null;
				}

				// si la création réussie, enregistre dans le hashtable
				if ( (obj != null) && (obj instanceof JComponent) ) {
					view = (JComponent)obj;
					// Hidden until display has been called with the node, so stale content is not
					// shown.
					view.setVisible(false);
				
					views.put(viewerClass, obj);				
				} else {
					// affiche le pannel vide par défaut
					view =  emptyPanel;
				}
			}			

		} else {
			// affiche le pannel vide par défaut
			view =  emptyPanel;
		}


		if (currentView != view) {
			currentView.setVisible(false);
			dataPanel.remove(currentView);
			currentView = view;
			dataPanel.add(currentView, BorderLayout.CENTER);
		}

		// The title is the node's toString.
		setViewTitle(sel.toString());
		// associe le view si c'est un explorer view
		if ( (currentView instanceof ExplorerView) &&
			 (sel instanceof ExplorerNode) ) {

			ExplorerView explView = (ExplorerView)currentView;
			ExplorerNode explNode = (ExplorerNode)sel;
			// The cached viewer receives the new node on each selection and must fully reset its
			// content.
			explView.display(this, explNode);
		}
				
		currentView.setVisible(true);
	}

	
	/**
	 * retourne le tree
	 *  
	 */
	public JTree getTree() {
		return tree;
	}
	
	/**
	 * retourne la vue associée à l'explorer
	 *  
	 */
	public JComponent getView() {
		return currentView;
	}

	
	
	
	/**
	 * rafraichit la vue d'affichage
	 *  
	 */
	public void refreshView() {
		// No selection means nothing to redisplay.
		if (tree.isSelectionEmpty()) {
			return;
		}

		TreePath sel = tree.getSelectionPath();
		// Clearing and then restoring the path makes the selection listener fire again, rebuilding
		// the view; clearing alone also sends an empty action list.
		tree.clearSelection();
		tree.setSelectionPath(sel);
	}

	
	
	/**
	 * déclanchée par le tree lorsque des actions sont disponibles
	 *  
	 */
	public void actionListEvent(Action[] actions) {
		
		// définit la boîte de dialogue courante
		// pour les actions retournées
		for (int i = 0; i < actions.length; i++) {
			// Définit l'explorer et donc le tree associé à l'action
			if (actions[i] != null) {
				((TreeViewAction)actions[i]).setUI(tree);
			}
		}

		// lance l'évènement à l'objet suivant et qui peut lui-même
		// éventuellement le propager s'il s'agit d'une autre
		// implémentation de l'interface ActionListListener
		if (actionListener != null) {
			try {
				actionListener.actionListEvent(actions);
			} catch (ClassCastException cce) {
				category.error(157, cce);
				return;
			}
		}

	}

	
	
    /**
	 * 
	 * Appel la méthode de JPanel, et force une mise à jour du splitpane
     */
    public void setVisible(boolean visible) {  
		// Resizing to zero and back forces a new layout of the split pane before the panel is
		// shown.
		Dimension temp = dataPanel.getSize();
		dataPanel.setSize(0,0);
		dataPanel.setSize(temp);
		
		super.setVisible(visible);
	}

    
	
	
    /**
	 * 
	 * classe gérant le menu contenant les items de pop up de Tree View
     */
	private class MenuHandler implements ActionNodeListener {
	
		Explorer explorer;
		
		MenuHandler(Explorer explorer) {
			this.explorer = explorer;
		}
	
		public void actionPerformed(ActionNodeEvent evt) {
			// The node of the event must also implement ActionNodeListener; the node itself runs
			// the command.
			ActionNodeListener node = (ActionNodeListener)evt.getNode();
			node.actionPerformed(evt);
			
			// Focus returns to the tree once the action has run.
			Explorer.this.tree.grabFocus();

		}
	}
	  
	
}
