/*
 * Shows a modal picker that lists resources, lets the user narrow them by resource type, and
 * writes the chosen resource name into a text field. There are two Glazed Lists tables on
 * ResourceChooserPanel: an available list (selectEventList) and a defined list
 * (selectedEventList). Rows move between them with the define and undefine buttons. show() starts
 * a PopulateAllWorker, which is handed this dialog. Changing the type filter replaces it with a
 * PopulateByTypeWorker. The public methods populateWithResourceTypes, buildDialogList,
 * populateWithResources, updateProgress and stopProgress are the entry points the dialog exposes
 * for filling itself. A type cache maps type primary keys to user labels, and an isLoading flag
 * keeps the move buttons disabled while a load is running.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.resname;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.UniqueList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.PopulateAllWorker;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.PopulateByTypeWorker;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooser;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntityFactory;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.UniqueTypeComparator;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.AbstractResourceWorker;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ResourceChooserDialog
       extends CTDialog implements ResourceChooser
{
   
  /**
   * Current type filter. It stays null until setResourceType, the type listener or
   * populateWithResourceTypes sets it, and closeDialog resets it to null. repopulate starts no
   * worker while it is null, and both add-named paths read its primary key.
   */
  private ResourceTypeKey resourceTypeKey = null;
  /**
   * Resource type cache: resource type primary key to user label
   */
  private Map resourceTypes = null;
  
  /**
   * List of resource strings (ClauseElements)
   */
  private ArrayList resourceList = new ArrayList();
  
  /**
   * List of predefined ClauseElements
   */
  private ArrayList resourceElementList = null;
  
  
  /**
   * Starts disabled and is only enabled by populateWithResourceTypes once the type cache holds at
   * least one entry.
   */
  private CTButton okButton = new CTButton();
  private CTButton cancelButton = new CTButton();
  
  private ResourceChooserPanel content = null;
  private CTTable selectTable = null;
  private CTTable selectedTable = null;
  private CTProgressStatusBar status = new CTProgressStatusBar();
  
  /**
   * Static, so every new dialog reloads it in its constructor and the value is shared by all
   * instances.
   */
  private static String MSG_START = null;
  
  /**
   * Replaced by populate and repopulate and cleared by stopWorker. Being volatile, a read from any
   * thread sees the latest reference.
   */
  private volatile AbstractResourceWorker worker;

  /**
   * Filter type listener
   */
  private ResourceTypeListener typeBoxActionListener = null;
     
  /**
   * A deduplicated view of the defined list, built with UniqueTypeComparator; Glazed Lists keeps
   * it in step as the defined list changes.
   */
  private UniqueList uniqueTypeList = null;
  
  private static String RT_CONFLICT_TITLE;
  private static String RT_CONFLICT_MESSAGE;
  
  /**
   * True between startProgress and stopProgress. The list listeners check it so define and
   * undefine cannot be enabled during a load.
   */
  private boolean isLoading = false;
  
  private CTLogger logger = LoggingManager.getLogger(this.getClass());
  
  /**
   * Turns ClauseElements, ResourceValues, group values and name/type pairs into the
   * ResourceListEntity rows both tables hold.
   */
  private ResourceListEntityFactory eventListFactory = ResourceListEntityFactory.getFactory();

	/**
	 * Receives the chosen resource name when select() runs.
	 */
	private JTextField target = null;
  
	/**
	 * The lists and the type map are created before init(), because init() wires listeners that
	 * use them. The static strings are reloaded from the bundle each time.
	 */
	public ResourceChooserDialog(JTextField target){
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
		this.target = target;
		resourceElementList = new ArrayList();
		resourceTypes = new HashMap();
		CTUILocalResource bundle = ResourceChooserBundle.getUILocalResource();
		setTitle(bundle.loadString("chooser.resource.dialog.title"));
		MSG_START = bundle.loadString("chooser.resource.status.start.string");
		RT_CONFLICT_TITLE =
			bundle.loadString("chooser.resource.conflict.dialog.title");
		RT_CONFLICT_MESSAGE =
			bundle.loadString("chooser.resource.conflict.dialog.message");
		init();
	}

	private void init()
	{
		/*
		 * initialize dialog
		 */
		this.remove(this.getLogoPanel());
		// Sets a starting size only; the dialog stays resizable.
		this.setSize(300, 480);
		this.setResizable(true);
		this.content = new ResourceChooserPanel();

		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		// --------------------------------------------------
		// Command Panel
		// --------------------------------------------------
		CTCommandPanel commandPanel = new CTCommandPanel();
		commandPanel.setBorder(BorderFactory.createEmptyBorder(6, 8, 4, 8));

		CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
		commandPanel.add(buttonPanel);

		okButton.loadResources("gui/monitor/sqm/ResourceChooser", "chooser.resource.ok");
		okButton.addActionListener(new OkButtonListener());
		okButton.setEnabled(false);
		buttonPanel.addItem(okButton);
		buttonPanel.addSeparator();

		cancelButton.loadResources("gui/monitor/sqm/ResourceChooser", "chooser.resource.cancel");
		cancelButton.addActionListener(new CancelButtonListener());
		buttonPanel.addItem(cancelButton);

		// Indices 0 and 2 match the order of the additions above: ok, separator, cancel.
		buttonPanel.makeSameSize(
			new int[]{ 0, 2 });

		status.setBorder(BorderFactory.createEmptyBorder(0, 8, 4, 8));
		CTPanel footerPanel = new CTPanel(new BorderLayout());
		footerPanel.add(status, BorderLayout.NORTH);
		footerPanel.add(commandPanel, BorderLayout.SOUTH);

		//add main panel
		CTPanel main = new CTPanel(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		main.add(this.content, java.awt.BorderLayout.CENTER);
		main.add(footerPanel, java.awt.BorderLayout.SOUTH);
		this.getContentPane().add(main);

		//selection tables
		this.selectTable = content.getResourceSelectTable();
		this.selectedTable = content.getResourceSelectedTable();

		//uniq available list
		this.uniqueTypeList =
			new UniqueList(this.content.selectedEventList, new UniqueTypeComparator());

		// Called only after the two tables are fetched, because initKeyListeners attaches
		// listeners to selectTable and selectedTable.
		initActionKeyListeners();
		initKeyListeners();
		
		/*
		 * handle mouse event on select
		 */
		this.selectTable.addMouseListener(new MouseAdapter()
		{
			/* (non-Javadoc)
						 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
						 */
			public void mouseClicked(MouseEvent event)
			{
				// Only a left double-click that leaves at least one row selected picks a resource,
				// the same as OK with a selection.
				if ((SwingUtilities.isLeftMouseButton(event)) &&
						(event.getClickCount() == 2) &&
						(selectTable.getSelectedRowCount() > 0))
				{
					select();
				}
			}
		}
		);
		
	}
	
	/**
	 * Keeps the type listener in a field so populateWithResourceTypes can detach it and reattach
	 * it while it refills the combo box.
	 */
	private void initActionKeyListeners()
	{

		/*
		 * handle resource type filter selection
		 */
		this.typeBoxActionListener = new ResourceTypeListener();
		content.resourceTypeFilterList.addActionListener(this.typeBoxActionListener);

		/*
		 * handle define button 
		 */
		content.defineButton.addActionListener(new DefineResourceListener());

		/*
		 * handle undefine button 
		 */
		content.undefineButton.addActionListener(new UndefineResourceListener());

		/* handle,'add named resource' button */
		content.addResourceButton.addActionListener(new AddNamedResourceListener());
	}

	private void initKeyListeners()
	{

		/* find text field key binding */
		content.findTextField.addKeyListener(
			new KeyAdapter()
			{
				/* (non-Javadoc)
								 * @see java.awt.event.KeyAdapter#keyTyped(java.awt.event.KeyEvent)
								 */
				public void keyTyped(KeyEvent event)
				{
					// Both extra checks matter: the interval runs from 0 to rowCount-1, so an
					// empty table would give an invalid range. With 5 rows, rows 0 to 4 get
					// selected.
					if (event.getKeyChar() == '\n' &&
						ResourceChooserDialog.this.content.findTextField.getText().length() != 0 &&
						selectTable.getRowCount() != 0)
					{
						// select all in list being searched
						content.selectEventModel.getListSelectionModel()
								  .setSelectionInterval(0, selectTable.getRowCount() - 1);
					}
				}
			});

		/* add resource text field key binding */
		content.addResourceTextField.addKeyListener(
			new KeyAdapter()
			{
				/* (non-Javadoc)
								 * @see java.awt.event.KeyAdapter#keyTyped(java.awt.event.KeyEvent)
								 */
				public void keyTyped(KeyEvent event)
				{
					if (event.getKeyChar() == '\n')
					{
						// Trimmed before the length check. For example "  host1 " becomes "host1"
						// (length 5) and is accepted, while text of 65 or more characters is
						// ignored and left in the field.
						String resourceText = content.addResourceTextField.getText().trim();
						int resourceTextLength = resourceText.length();
						if ((resourceTextLength > 0) && (resourceTextLength < 65))
						{
							try
							{
								// The cached user label for the current type becomes the row's
								// type. If that type is not cached, nothing is added, but the
								// field is still cleared below.
								String pkuid = (String) resourceTypeKey.getPrimaryKey();
								Object rt = resourceTypes.get(pkuid);
								if (rt != null)
								{
									addNamedResource(resourceText, (String) rt);
								}
							} catch (OMIllegalStateException ex)
							{
								if (logger.isDebug4On())
								{
									logger.debug4(
										"ResourceChooser:Cannot resolve resource type=" +
										resourceTypeKey,
										ex);
								}
							}
							content.addResourceTextField.setText("");
						}
					}
				}
			}
			);

		// Escape in either table closes the dialog through closeDialog, so the worker is stopped
		// and the cache cleared just as with Cancel.
		this.selectTable.addKeyListener(
			new KeyAdapter()
			{

				/* (non-Javadoc)
								 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
								 */
				public void keyPressed(KeyEvent event)
				{

					// Close dialog on ESC key press
					if (event.getKeyChar() == 0x1b)
					{
						ResourceChooserDialog.this.closeDialog();
						event.consume();
					}
				}
			});

		this.selectedTable.addKeyListener(
			new KeyAdapter()
			{

				/* (non-Javadoc)
								 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
								 */
				public void keyPressed(KeyEvent event)
				{
					// Close dialog on ESC key press
					if (event.getKeyChar() == 0x1b)
					{
						ResourceChooserDialog.this.closeDialog();
						event.consume();
					}
				}
			});
	}

	/**
	 * Sets each button from the current contents of its list, then adds listeners that enable a
	 * button only while its list is non-empty and no load is running. Each call adds another
	 * listener pair.
	 */
	private void initTableSelectionListeners()
	{
		// Multiple Selected list listener must enable
		// the undefine button when list items are available
		EventList selectedList = content.selectedEventModel.getEventList();
		// Sets the state at once, because the listener below only reacts to later changes.
		if(!selectedList.isEmpty()) {
		  content.undefineButton.setEnabled(true);    
		}
		selectedList.addListEventListener(new ListEventListener() {
		  public void listChanged(ListEvent evt) {
		    content.undefineButton.setEnabled(
		        evt.getSourceList().size() != 0 && !isLoading); //and loading not happening
		  }
		});	
		
		// Not Selected list listener must enable/disable
		// the add button when list items are available/unavailable
		EventList availableList = content.selectEventModel.getEventList();
		if(!availableList.isEmpty()) {
        content.defineButton.setEnabled(true);    
    }
		availableList.addListEventListener(new ListEventListener() {
      public void listChanged(ListEvent evt) {
        content.defineButton.setEnabled(
            evt.getSourceList().size() != 0 && !isLoading); //and loading not happening
      }
    }); 
		
	}

	// ===============================================
	// RESOURCE TYPE methods 
	// ===============================================
	public void setResourceType(ResourceTypeKey rtKey)
	{
		this.resourceTypeKey = rtKey;
	}

	/**
	 * Return resource type
	 * @return ResourceTypeKey
	 */
	public ResourceTypeKey getResourceType()
	{
		return this.resourceTypeKey;
	}

	/**
	 * The argument must be an ArrayList, otherwise the cast fails. resourceList becomes the
	 * caller's own list object, while resourceElementList appends a copy of its items. Calling it
	 * twice therefore accumulates elements in resourceElementList.
	 */
	public void setData(List resources)
	{
		resourceList = (ArrayList) resources;
		resourceElementList.addAll(resourceList);
	}

	public List getData()
	{
		return resourceList;
	}

	public List getClauseElements()
	{
		return resourceElementList;
	}

	/**
	 * Marks loading and clears the available list before starting the worker. Unlike repopulate, a
	 * null type key is only logged and the worker still starts. The defined table is then filled
	 * from resourceList right away, without waiting for the worker.
	 */
	public void populate()
	{
		this.startProgress();
		content.selectEventList.clear();
		worker = new PopulateAllWorker(this);
		if(this.resourceTypeKey == null) {
			if (logger.isDebug3On()) {
				logger.debug3("ResourceChooser: No resource type has been pre-selected.");
			}
		}
		worker.start();
		if(resourceList == null)
		{
			if (logger.isDebug3On()) {
				logger.debug3("ResourceChooser: List of predefined resources is null");
			}
			resourceList = new ArrayList();
		} else
		{
			populateSelectedTable();
		}
	}


	/**
	 * Marks the current worker finished before replacing it. The new worker starts only when a
	 * type key is set.
	 */
	private void repopulate()
	{
		stopWorker();
		this.startProgress();
		this.content.selectEventList.clear();
		this.worker = new PopulateByTypeWorker(this);
		if (this.resourceTypeKey == null)
		{
			if (this.logger.isDebug2On())
			{
				this.logger.debug2("The Resource Type key cannot be null");
			}
		} else
		{
			this.worker.start();
		}
	}

	/**
	 * 启动进度条
	 */
	public void startProgress()
	{
		status.startProgress();
		status.setStatus(MSG_START, 2);
		isLoading = true;
		
		//disable if enabled
		content.defineButton.setEnabled(false);
		content.undefineButton.setEnabled(false);
		
	}

	public void updateProgress(String progress, int type)
	{
		status.setStatus(progress, type);
	}

	/**
	 * Re-enables a move button only if its list has rows. A button whose list is empty stays
	 * disabled from startProgress.
	 */
	public void stopProgress()
	{
		status.stopProgress();
		isLoading = false;
		EventList selectedList = content.selectedEventModel.getEventList();
		if(!selectedList.isEmpty()) {
		  content.undefineButton.setEnabled(true);    
		}
		EventList availableList = content.selectEventModel.getEventList();
		if(!availableList.isEmpty()) {
		  content.defineButton.setEnabled(true);        
		}
	}

	/**
	 * @see com.caldazo.gui.dialog.CTDialog#show()
	 */
	public void show()
	{
		// Loading starts before super.show(), because showing a modal dialog blocks the caller
		// until the dialog closes.
		this.center();
		this.populate();
		super.show();
	}

	/**
	 * @see com.caldazo.gui.dialog.CTDialog#closeDialog()
	 */
	public void closeDialog()
	{
		// A failure while stopping the worker is logged, so the cleanup and closing below still
		// run.
		try
		{
			stopWorker();
		} catch (Exception ex)
		{
			logger.error(ex);
		}
		// With the cache cleared and the key null, the next populateWithResourceTypes computes the
		// default type again from scratch.
		resourceTypes.clear();
		resourceTypeKey = null;
		((ResourceChooserPanel) content).cleanUp();
		super.closeDialog();
	}

	/**
	 * Calls setFinished on the current worker, if there is one, and drops the reference, so a
	 * later call does nothing.
	 */
	private void stopWorker()
	{
		if(worker != null)
		{
			worker.setFinished();
		}
		worker = null;
	}

	// ===============================================
	// LOCAL UTILITY methods
	// ===============================================

	private void populateSelectedTable()
	{
		// Every ClauseElement in resourceList becomes a row in the defined list. Any other object
		// is logged at debug2 and dropped.
		if (logger.isDebug4On()) {
			logger.debug4("Resource Chooser: populating selected table");     
		}  
		ResourceListEntity eventListEntity = null;
		Iterator iter = resourceList.iterator();
		Object elm = null;
		while (iter.hasNext())
		{
			elm = iter.next();
			// Skip filter elements that are not ClauseElements ...
			if (elm instanceof ClauseElement) { 
			  // make selected list entity
			  eventListEntity = eventListFactory.makeResourceListEntity((ClauseElement) elm);
			  content.selectedEventList.add(eventListEntity); 
			} else {
			  if (logger.isDebug2On()) {
		      logger.debug2("ResourceChooser: discarded bad resource node:" + elm);
			  }                   
			}

		}
	}

	/**
	 * Each value is handled in its own try, so one bad value is logged and the rest still load.
	 * The label may be null when the type is not cached. A row already in the defined list, by
	 * ResourceListEntity equality, is not added to the available list.
	 */
	protected void populateWithResources(ResourceValue[] values)
	{
		ResourceListEntity tableEntity = null;
		ResourceValue resourceValue = null;
		//populate
		for (int i = 0; i < values.length; i++)
		{
			try
			{
				resourceValue = values[i];
				String rtKey =
					(String) resourceValue.getResourceTypeKey().getPrimaryKey();
				String rtName = (String) resourceTypes.get(rtKey);
				tableEntity =
					eventListFactory.makeResourceListEntity(resourceValue, rtName);
				if (tableEntity != null)
				{
					if (!content.selectedEventList.contains(tableEntity))
					{
						content.selectEventList.add(tableEntity);
					}
				}
			} catch (Exception ex)
			{
				logger.error(ex);
			}

		}
	}

	/**
	 * Each value is cast to ResourceGroupValue. A value of any other kind throws
	 * ClassCastException, which the catch below logs before moving to the next value.
	 */
	protected void populateWithResourceGroups(ResourceValue[] values)
	{
		ResourceListEntity tableEntity = null;
		ResourceGroupValue resourceValue = null;
		//populate
		for (int i = 0; i < values.length; i++)
		{
			try
			{
				resourceValue = (ResourceGroupValue) values[i];
				String rtKey =
					(String) resourceValue.getResourceTypeKey().getPrimaryKey();
				String rtName = (String) resourceTypes.get(rtKey);
				tableEntity =
				eventListFactory.makeResourceListEntity(resourceValue, rtName);
				if (tableEntity != null)
				{
					if (!content.selectedEventList.contains(tableEntity))
					{
						content.selectEventList.add(tableEntity);
					}
				}
			} catch (Exception ex)
			{
				logger.error(ex);
			}

		}
	}
	
	/**
	 * Refills the type combo box and cache, then picks the type to show. With no key set, the type
	 * whose label matches the first predefined ClauseElement wins; otherwise the type whose key
	 * matches wins. Example: values [A, B] and the first element has type label "B", so B is
	 * chosen during the loop. If nothing matches, values[0] is used after the loop.
	 */
	public void populateWithResourceTypes(ResourceTypeValue[] values)
	{
		if (logger.isDebug4On())
		{
			logger.debug4(
				"ResourceChooser: Populating Resource Types [" + values.length + "]");
		}
		// filter tool bar lists
		this.content.resourceTypeFilterList.reset();
		// turn listener off
		this.content.resourceTypeFilterList.removeActionListener(
			this.typeBoxActionListener);
		
		//populate type cache
		for (int i = 0; i < values.length; i++)
		{
			ResourceTypeValue type = values[i];
			try
			{
				Object pKey = type.getEntityKey().getPrimaryKey();
				this.resourceTypes.put(pKey, type.getUserLabel());
				// cache and add filter type ...
				this.content.resourceTypeFilterList.addItem(type);
				// compute default ...
				if (this.resourceTypeKey == null)
				{
					// A first element that is not a ClauseElement throws ClassCastException, which
					// the catch below logs for this type.
					if (!this.resourceList.isEmpty())
					{
						ClauseElement ce =
							(ClauseElement) this.resourceList.get(0); //always
						// first
						String ceType = ce.getResourceType();
						if (type.getUserLabel().equals(ceType))
						{
							this.setResourceType((ResourceTypeKey) type.getEntityKey());
							this.content.resourceTypeFilterList.setSelectedItem(type);
						}
					}
				} else if (pKey.equals(this.resourceTypeKey.getPrimaryKey()))
				{
					this.content.resourceTypeFilterList.setSelectedItem(type);
				}
			} catch (Exception ex)
			{
				this.logger.error(ex);
			}
		}
		// At least one type is cached, so a default can be set and the type controls and OK
		// enabled. Otherwise they keep their current state.
		if (this.resourceTypes.size() != 0)
		{
			// Set default type - defined list or first in combo list
			if (this.resourceTypeKey == null)
			{
				ResourceTypeValue defaultRT = (ResourceTypeValue) values[0];
				if (this.logger.isDebug3On())
				{
					this.logger.debug3("ResourceChooser: " + "Setting default resource type=" + defaultRT);
				}
				try
				{
					this.setResourceType((ResourceTypeKey) defaultRT.getEntityKey());
					this.content.resourceTypeFilterList.setSelectedItem(values[0]);
				} catch (OMIllegalStateException ex)
				{
					logger.error(ex);
				}
			} 
			// turn listener on
			this.content.resourceTypeFilterList.addActionListener(
				this.typeBoxActionListener);
			// enable ALL
			this.content.resourceTypeFilterList.setEnabled(true);
			this.content.addResourceButton.setEnabled(true);
			this.content.addResourceTextField.setEnabled(true);
			this.okButton.setEnabled(true);
		} else
		{
			if (this.logger.isDebug1On())
			{
				this.logger.debug1("ResourceChooserNo Resource Types were found. Controls are disabled.");
			}
		}
		if (this.logger.isDebug3On())
		{
			this.logger.debug3(
				"ResourceChooser: Finished populating resource types cache.");
		}
		// Runs whether or not any types were found, so the move buttons always get their
		// listeners.
		this.initTableSelectionListeners();
	}
	
	/**
	 * Build list of resources used to populate list in worker
	 * @param values
	 * @return the available list
	 */
	public List buildDialogList(ResourceValue[] values)
	{
		ResourceValue resourceValue = null;
		// values.length is only an upper bound, because failed conversions and rows already
		// defined are skipped.
		List tableEntities = new ArrayList(values.length);
		//populate
		for (int i = 0; i < values.length; i++)
		{
			try
			{
				resourceValue = values[i];
				String rtKey =
					(String) resourceValue.getResourceTypeKey().getPrimaryKey();
				String rtName = (String) resourceTypes.get(rtKey);
				ResourceListEntity tableEntity =
					eventListFactory.makeResourceListEntity(resourceValue, rtName);
				if (tableEntity != null)
				{
					// Reads the defined rows through the panel getter rather than the field, and
					// returns the result instead of adding it, unlike
					// populateWithResources(ResourceValue[]).
					if (!content.getSelectedList().contains(tableEntity))
					{
						tableEntities.add(tableEntity);
					}
				}
			} catch (Exception ex)
			{
				logger.error(ex);
			}
		}
		return tableEntities;
	}
	
	/**
	 * The panel inserts an already built list, such as one returned by buildDialogList.
	 */
	public void populateWithResources(List values)
	{
		this.content.addToSelectList(values);
	}
	
	/**
	 * Not Implemented in dialog
	 * @param message
	 */
	public void updateFailed(String message) {}
	
	/**
	 * Does nothing, like updateFailed.
	 */
	public void updateSuceeded(String message) {}
	
  /**
   * Add named resource to list
   * @param resourceName
   */
  private void addNamedResource(String resourceName, String resourceType)
  {
    // Goes straight into the defined list. No duplicate check is made here, unlike the array-based
    // populate methods.
    ResourceListEntity newEntity =
      eventListFactory.makeResourceListEntity(resourceName, resourceType);
    content.selectedEventList.add(newEntity);
  }
	
  // ===============================================
  // ACTION LISTENERS
  // ===============================================
	class ResourceTypeListener implements ActionListener
	{
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event)
		{
			// A null selection leaves the type key unchanged.
			Object item = content.resourceTypeFilterList.getSelectedItem();
			ResourceTypeValue rt = null;
			if (item != null)
			{				
				rt = (ResourceTypeValue) item;
				try
				{
					ResourceChooserDialog.this.setResourceType(
						(ResourceTypeKey) rt.getEntityKey());
				} catch (OMIllegalStateException ex)
				{
					logger.error(ex);
				}
			}
			// If getEntityKey throws, the key keeps its earlier value, and since rt is non-null a
			// repopulate still runs for that earlier type.
			if (rt != null && ResourceChooserDialog.this.resourceTypeKey != null)
			{
				ResourceChooserDialog.this.repopulate();
			}
		}
	} 

	/**
	 * Action for ok button
	 */
	class OkButtonListener implements ActionListener
	{
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event)
		{
			// With no row selected, a single-option message box is shown and the dialog stays
			// open.
			if (content.selectTable.getSelectedRow() < 0) {
				JOptionPane.showConfirmDialog(content,
						"Please select a resource name.",
						"Please select a resource name.",
						JOptionPane.DEFAULT_OPTION);
			} else {
				select();				
			}
		}
	} 
	
	private void select() {
		// Clearing this makes getClauseElements return an empty list once a name has been picked.
		resourceElementList.clear();
		// Takes the first selected row, which must hold a ResourceListEntity.
		ResourceListEntity entity = (ResourceListEntity)content.selectEventModel.getEventList().get(0);
		// Only the resource name is written; the type is not copied.
		target.setText(entity.getResourceName());
		closeDialog();		
	}

	/**
	 * Action for cancel button
	 */
	class CancelButtonListener implements ActionListener
	{
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event)
		{
			closeDialog();
		}
	} 
  
	/**
	 * handle add resource event for not-selected list 
	 */
	class DefineResourceListener implements ActionListener
	{

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event)
		{
			// get selection
			EventList currentSelection =
				content.selectEventModel.getEventList();
			// add to selected list
			content.selectedEventList.addAll(currentSelection);
			// remove from available list
			for(int i = 0, size = currentSelection.size(); i < size; i++) {
				// size is read once, and index 0 is removed that many times, because the list
				// shrinks on every removal. For example, 3 selected rows give three remove(0)
				// calls. The rows are added to the defined list first so they still exist to copy.
				currentSelection.remove(0);			
			}			
		}
	} 


	/**
	 * handle undefine resource event for defined list 
	 */
	class UndefineResourceListener implements ActionListener
	{

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event)
		{
			//get selection
			EventList currentSelection =
				content.selectedEventModel.getEventList();
			//add to available
			content.selectEventList.addAll(currentSelection);
      //remove from selected list
			for(int i = 0, size = currentSelection.size(); i < size; i++) {
				// Same pattern as define, in the other direction: copy the selected rows to the
				// available list, then remove index 0 size times.
				currentSelection.remove(0);       
			}  			
		}
	}

  
  /**
   * handle the add named button
   */
  class AddNamedResourceListener implements ActionListener
  {

    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent arg0)
    {
      // Unlike the Enter key path, the text is not trimmed and has no upper length limit. The
      // field is only cleared when it was non-empty.
      String resourceId = content.addResourceTextField.getText();
      if(resourceId.length() != 0)
      { 
        try {
          String pkey = (String)resourceTypeKey.getPrimaryKey();
          Object rt = resourceTypes.get(pkey);
          if(rt != null) {
            addNamedResource(resourceId, (String)rt);                 
          }      
        } catch (OMIllegalStateException ex) {
          if(logger.isDebug3On()) {
            logger.debug3(
                "ResourceChooser: Cannot resolve resource type=" + resourceTypeKey,
                ex);
          }
        } 	
        //reset
        content.addResourceTextField.setText("");
      }
    }
  }
}
