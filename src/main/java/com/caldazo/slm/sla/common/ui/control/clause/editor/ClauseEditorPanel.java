/*
 * Edits one clause at a time in a card panel, showing either an editor card or an "empty" card
 * depending on whether a clause edit state is set. setClauseEditState copies the state into the
 * name, description, KQI and unit fields and into the rule and resource sub-panels, and
 * saveClauseState writes the fields back after committing any rule edit in progress. A one-shot
 * 500 ms timer, restarted by key events in the KQI name field and whenever that field is set in
 * code, looks up the cached KQI model and pushes it to the rule panel, locking the unit selector
 * when a model is found. validateClauseState checks a clause against all clauses and stops at the
 * first failure, and displayInvalidComponent later uses the recorded failure code to pick a tab.
 * initComponent must run before the methods that touch the fields or sub-panels.
 */
package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTFlexibleAlphaNumericDocument;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTWindowHelper;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserDialog;
import com.caldazo.slm.sla.common.ui.control.rule.editor.RuleEditorPanel;
import com.caldazo.slm.sla.common.ui.control.variable.editor.CardPanel;
import com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditState;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooser;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

public class ClauseEditorPanel extends CardPanel {

    private CTTextField clauseNameField;

    private CTTextArea descriptionArea;
    
    private CTTextField kqiNameField;

    private CTButton kqiSelectButton;

    private CTComboBox kqiUnitSelector;
        
    private RuleEditorPanel rulePanel;

    private ClauseEditorResourcesPanel clauseResourcesPanel;
        
    private CTTabbedPane tabPane;

    
    private CTPanel resourcePanel;
    
    private ClauseEditState clauseState;
    
    protected KQICacheService kqiCacheService;

    private SlaBase sla;
    
    
    /**
     * Failure codes written to the clause edit state by validateClauseState and read back by
     * displayInvalidComponent to decide which tab to bring forward.
     */
    private static final int INVALID_NAME = 0;

    private static final int INVALID_KQI_NAME = 1;

    private static final int INVALID_RESOURCE = 2;

    private static final int INVALID_RULE = 3;

    private static final int RESOURCE_TYPE_MISMATCH = 4;
    
    private static final int KQI_UNIT_MISMATCH = 5;
    
    private JComponent editorCard;
    
    private JComponent emptyCard;
        
    /**
     * Keys under which initComponent registers the two cards and which updateDisplay passes to
     * showCard.
     */
    private static final String CARD_PANEL_KEY_EDITOR = "EDITOR";
    
    private static final String CARD_PANEL_KEY_EMPTY = "EMPTY";
    
    /**
     * Threshold variables keyed by name, rebuilt by setVariableList and handed to the rule panel;
     * null until setVariableList runs.
     */
    private Map thresholdVars;

    /**
     * Resource variables keyed by name, rebuilt by setVariableList and handed to the clause
     * resources panel.
     */
    private Map resourceVars;    
    
    public static final int CLAUSE_NAME_MAX_LENGTH = 128;

    public static final int CLAUSE_DESC_MAX_LENGTH = 1024;

    /**
     * Size limit on the KQI name field's document.
     */
    public static final int CLAUSE_KQI_NAME_MAX_LENGTH = 512;
    
    
    /**
     * Maps a KQI model's resource type string to the display name compared with the clause's
     * resource type; while it is empty, any clause with a resource type and a found KQI model
     * counts as a mismatch, because the lookup yields null.
     */
    private HashMap resourceTypeNames = null;

    /**
     * Status listeners, called in the order they were added.
     */
    private List clauseStatusListeners = new ArrayList();


    /**
     * Debounce timer for KQI model lookup; the constructor makes it non-repeating and coalescing,
     * so a burst of restarts within 500 ms yields a single validateModel call on the Swing event
     * thread.
     */
    private Timer tempo = new Timer(500, new TimerListener());
    
    private class TimerListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            validateModel();
        }
    }
    
    /**
     * Each tempo.restart() resets the 500 ms delay, so validateModel runs once, 500 ms after the
     * last restart. The cache service may stay null; getKQIModel handles that.
     */
    public ClauseEditorPanel()
    {
        super();
		tempo.setCoalesce(true);
		tempo.setRepeats(false);
        initCacheService();
        resourceTypeNames = new HashMap();
    } 

    /**
     * Called from the constructor, so an override runs before any field initialisers of a
     * subclass.
     */
    protected void initCacheService()
    {
        ServiceManager mgr = ServiceManager.getServiceManager();
        kqiCacheService = (KQICacheService) mgr.lookupService(KQICacheService.class);                
    }


    /**
     * The parent is only needed by launchResourceChooser(true), which asks it for the selected
     * clauses.
     */
    protected void setParent(ClauseEditorBasePanel p) {
        this.parent = p;
    }
    
    private ClauseEditorBasePanel parent = null;
    
    /**
     * Passing null switches to the empty card; the fields and sub-panels must already exist, so
     * initComponent has to run first.
     */
    protected void setClauseEditState(ClauseEditState ces)
    {
        clauseState = ces;
        updateDisplay();
    }
    
    
    /**
     * The value is kept for layoutEditorBottomPanel and also forwarded if the rule panel already
     * exists, so it can be set before or after initComponent.
     */
    protected void setSlaBase( SlaBase sla ) {
        this.sla = sla;
        if ( this.rulePanel != null ) {
        	this.rulePanel.setSlaBase(this.sla);
        }
    }
    
    public boolean hasClause()
    {
        return clauseState != null;
    }
    
    /**
     * Fills every editor control from the clause state and then refreshes the resource type
     * status. setKqiNameField also restarts the timer, so the KQI model lookup and unit lock
     * follow 500 ms later rather than here.
     */
    private void updateDisplay()
    {        
        if (hasClause())
        {
            clauseNameField.setText(clauseState.getName());
            descriptionArea.setText(clauseState.getDescription());
            setKqiNameField(clauseState.getKqiModelName());
            kqiUnitSelector.setSelectedItem(clauseState.getKqiModelUnit());
            rulePanel.setClauseEditState(clauseState);
            clauseResourcesPanel.setClauseElements(clauseState.getResources());
            showCard(CARD_PANEL_KEY_EDITOR);                                            
        }
        else
        {
            showCard(CARD_PANEL_KEY_EMPTY);
        }                
        updateResourceTypeStatus();
    }
    
    /**
     * Builds both cards, registers them under their keys, then calls updateDisplay, which shows
     * the empty card until a clause is set.
     */
    public void initComponent()
    {
        createEditorCard();
        createEmptyCard();
            
        
        add(editorCard, CARD_PANEL_KEY_EDITOR);
        add(emptyCard, CARD_PANEL_KEY_EMPTY);
        
        updateDisplay();       
    }
    
    /**
     * Resolves the typed KQI name to a cached model and passes the result, null included, to the
     * rule panel. A found model forces the unit selector to the model's unit and disables it; no
     * model leaves the selector editable. The clause state is not touched here; the selector value
     * reaches it in saveClauseState.
     */
    private void validateModel() {

        
    	String md = kqiNameField.getText();
    	if (md != null) {
    		CachedKQIModel m = getKQIModel(md);
    		rulePanel.setKQIModel(m);
    		if (m != null) {
    			kqiUnitSelector.setSelectedItem(KqiUnitTypes.getUnitType(m.getUnitType()));
    			// Only an empty description is replaced, so text the user has typed is never
    			// overwritten by the model's description.
    			if (this.descriptionArea.getText() == null || this.descriptionArea.getText().length() == 0) {
    				descriptionArea.setText(m.getDescription());
    			}
    		} 
    		kqiUnitSelector.setEnabled(m == null);
    			
    	}
    	else {
    		rulePanel.setKQIModel(null);
    		kqiUnitSelector.setEnabled(true);
    	}
    }
    
    /**
     * Stacks the top form above the rule and resource tabs in a vertical box under one titled
     * border.
     */
    private void createEditorCard()
    {
        editorCard = new CTPanel(new BorderLayout());
        Box basePanel = new Box(BoxLayout.Y_AXIS);
        basePanel.add(layoutEditorTopPanel());
        basePanel.add(layoutEditorBottomPanel());
        editorCard.add(basePanel, BorderLayout.CENTER);
        editorCard.setBorder(new TitledBorder(createDefaultBorder(),
            ClauseEditorBundle.getString("editor.general.border.title.text")));
    }
    
    private void createEmptyCard()
    {
        emptyCard = new CTPanel(new BorderLayout());
        CTLabel noValuesLabel = new CTLabel(ClauseEditorBundle.getString("editor.noneselected.label.text"));
        noValuesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        emptyCard.setBorder(new TitledBorder(createDefaultBorder(),
            ClauseEditorBundle.getString("editor.noneselected.border.text")));
        emptyCard.add(noValuesLabel, BorderLayout.CENTER);
    }
    
    /**
     * Column 2 holds labels and column 4 grows; columns 5, 7 and 9 are 20dlu each. The name field
     * and description span columns 4 to 9 (width 6), while the KQI field spans 4 to 7 so the
     * chooser button can sit in column 9. Rows 2, 4, 6 and 8 hold name, description (50dlu tall),
     * KQI and unit.
     */
    private Component layoutEditorTopPanel()
    {
        FormLayout layout = new FormLayout(
            "5dlu, pref, 3dlu, pref:grow, 20dlu, 5dlu, 20dlu, 5dlu, 20dlu, 5dlu",
            "10dlu, 15dlu, 5dlu, 50dlu, 5dlu, 15dlu, 5dlu, 15dlu, 5dlu");
        PanelBuilder pBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        CTSizeDocument clauseNameDoc = new CTSizeDocument();
        clauseNameDoc.setSizeConstraint(CLAUSE_NAME_MAX_LENGTH);
        clauseNameField = new CTTextField(clauseNameDoc, "", 0);
        clauseNameField.setPreferredSize(new Dimension(100, 25));
        pBuilder.add(new CTLabel(ClauseEditorBundle.getString("editor.general.label.name.text"))
            , cc.xy(2, 2));
        pBuilder.add(clauseNameField, cc.xyw(4, 2, 6));
        
        pBuilder.add(new CTLabel(ClauseEditorBundle.getString("editor.general.label.description.text")),
            cc.xy(2, 4));
        CTFlexibleAlphaNumericDocument descDoc = new CTFlexibleAlphaNumericDocument(".,-!*+=:;#'@?/%");
        descDoc.setSizeConstraint(CLAUSE_DESC_MAX_LENGTH);
        descriptionArea = new CTTextArea(10, 10);
        descriptionArea.setPreferredSize(new Dimension(200, 100));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        
        CTScrollPane scrollPane = new CTScrollPane(descriptionArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        pBuilder.add(scrollPane, cc.xyw(4, 4, 6));

        CTSizeDocument kqiNameDoc = new CTSizeDocument();
        kqiNameDoc.setSizeConstraint(CLAUSE_KQI_NAME_MAX_LENGTH);
        kqiNameField = new CTTextField(kqiNameDoc, "", 0);
        
        // Any typing in the KQI name field restarts the delayed model validation.
        kqiNameField.addKeyListener(new KeyListener () {
		
			@Override
			public void keyTyped(KeyEvent e) {
				tempo.restart();
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				tempo.restart();
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				tempo.restart();
				
			}
		});
        
        
        // Opens the modal KQI chooser, which can set the KQI name and unit directly.
        kqiSelectButton = new CTButton("...");
        kqiSelectButton.setToolTipText(ClauseEditorBundle.getString("editor.kqi.button.tooltip"));
        
        kqiSelectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                launchKQIChooser();
            }
        });

        kqiUnitSelector = createKqiUnitSelector();        
        
        // The selector sits at WEST with a 50-pixel strut in CENTER, so it keeps its own width
        // instead of stretching across the growing column.
        CTPanel selectorPanel = new CTPanel(new BorderLayout());
        selectorPanel.add(kqiUnitSelector, BorderLayout.WEST);
        selectorPanel.add(Box.createHorizontalStrut(50), BorderLayout.CENTER);
        
        pBuilder.add(new CTLabel(ClauseEditorBundle.getString("editor.kqi.label.name.text")),
            cc.xy(2, 6));
        pBuilder.add(kqiNameField, cc.xyw(4, 6, 4));
        pBuilder.add(kqiSelectButton, cc.xy(9, 6));
        pBuilder.add(new CTLabel(ClauseEditorBundle.getString("editor.kqi.label.unit.text")), 
            cc.xy(2, 8));
        pBuilder.add(selectorPanel, cc.xy(4, 8));

        JPanel p = pBuilder.getPanel();
        

        return p;
    }
    
    /**
     * Items follow the order of KqiUnitTypes.getSupportedUnits. getHeight is still 0 here because
     * the combo has not been laid out, so only the 120-pixel minimum width has effect.
     */
    private CTComboBox createKqiUnitSelector(){
        CTComboBox combo = new CTComboBox();
        combo.setMinimumSize(new Dimension(120, combo.getHeight()));
        List units = KqiUnitTypes.getSupportedUnits();
        Iterator i = units.iterator();
        while(i.hasNext())
        	combo.addItem(i.next());
        
        return combo;
    }
    
    /**
     * The rule panel receives the current SLA, threshold variables and cache service before its
     * own initComponent; if setVariableList has not run yet it gets null, and setVariableList
     * later pushes the real map.
     */
    private Component layoutEditorBottomPanel()
    {
        tabPane = new CTTabbedPane();
        tabPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        
        this.rulePanel = new RuleEditorPanel( );
        rulePanel.setSlaBase(sla);
        rulePanel.setThresholdVariables(thresholdVars);
        rulePanel.setKqiService(kqiCacheService);
        
        rulePanel.initComponent();
        
        resourcePanel = new CTPanel(new BorderLayout());
        clauseResourcesPanel = new ClauseEditorResourcesPanel();
        clauseResourcesPanel.setResourceVariables(resourceVars);
        clauseResourcesPanel.addTableMouseListener(new ClauseResourceTableMouseListener());
        
        CTButton resourceEditButton = new CTButton(ClauseEditorBundle.getString("editor.resource.button.text"));
        resourceEditButton.setToolTipText(ClauseEditorBundle.getString("editor.resource.button.tooltip"));
        resourceEditButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae)
            {
                launchResourceChooser(false);
            }
        });
        

        
        // With rows fixed at 1, GridLayout ignores the column count and makes one column per
        // component, here 6; right-to-left orientation puts the resource button in the rightmost
        // cell, with five struts filling the rest.
        CTPanel buttonPanel = new CTPanel(new GridLayout(1, 5));
        buttonPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,7,5));
        
        buttonPanel.add(resourceEditButton);

        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(Box.createHorizontalStrut(20));
        
        resourcePanel.add(clauseResourcesPanel, BorderLayout.CENTER);
        resourcePanel.add(buttonPanel, BorderLayout.SOUTH);
        
        tabPane.add(ClauseEditorBundle.getString("editor.rule.tab.text"), rulePanel);
        tabPane.add(ClauseEditorBundle.getString("editor.resource.tab.text"), resourcePanel);
        
        return tabPane;
    }
         
     
    /**
     * Etched outline with 4 pixels of padding on left and right, used under the titled borders of
     * both cards.
     */
    private Border createDefaultBorder()
    {
        return BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(0, 4, 0, 4));        
    }
    
    /**
     * The chooser is modal, so show() blocks until it closes and the selection is read afterwards.
     * A chosen model is written straight into the clause state (name and unit), unlike typed
     * edits, which reach the state only on save. Without a selection the unit selector is
     * re-enabled, and validateModel then re-checks whatever name is in the field.
     */
    private void launchKQIChooser()
    {
        KQIChooser kqiChooser = new KQIChooser();
        kqiChooser.setModal(true);
        kqiChooser.setSelectedKQIName(kqiNameField.getText());        
        CTWindowHelper.centerOnScreen(kqiChooser);
        kqiChooser.show();    
                   
        CachedKQIModel ckm = kqiChooser.getSelectedKQIModel();
        if (ckm != null) {
        	String modelName = ckm.getModelName();
            clauseState.setKqiModelName(modelName);
            clauseState.setKqiModelUnit(KqiUnitTypes.getUnitType(ckm.getUnitType()));             
            setKqiNameField(modelName);
            kqiUnitSelector.setSelectedItem(KqiUnitTypes.getUnitType(ckm.getUnitType()));
            rulePanel.setKQIModel(ckm);
            kqiUnitSelector.setEnabled(false);
        }
        else {
        	kqiUnitSelector.setEnabled(true);
        }
        
        validateModel();
        updateResourceTypeStatus();
        kqiChooser.dispose();
    }

    

    /**
     * Rule editing is stopped first so a cell still being edited is committed before
     * saveRuleState. Only the name is trimmed; description and KQI name are stored as typed.
     * Requires initComponent, since stopEditing uses the rule panel.
     */
    public void saveClauseState()
    {
    	stopEditing();
        if (clauseState != null)
        {
            clauseState.setName(clauseNameField.getText().trim());
            clauseState.setDescription(descriptionArea.getText());
            clauseState.setKqiModelName(kqiNameField.getText());
            clauseState.setKqiModelUnit((KqiUnitTypes) kqiUnitSelector.getSelectedItem());
            rulePanel.saveRuleState();
        }
    }

    /**
     * The KQI name is trimmed before lookup, and a found model limits the chooser to its resource
     * type. After the modal dialog closes, the clause's resources are replaced with whatever the
     * chooser returns and the table and status are refreshed. With updateAllSelected, the same
     * elements go to every clause the parent reports as selected, so setParent must have been
     * called; clauseState must be non-null.
     */
    public void launchResourceChooser(boolean updateAllSelected)
    {
        String kqiName = kqiNameField.getText().trim();
        CachedKQIModel kqi = getKQIModel(kqiName);
        final ResourceChooserDialog resourceChooser = new ResourceChooserDialog();
        resourceChooser.setModal(true);
        if (kqi != null) resourceChooser.setResourceType(kqi.getResourceType());
        
        resourceChooser.setData(clauseState.getResources());
    
        CTWindowHelper.centerOnScreen(resourceChooser);
        resourceChooser.show();
        clauseState.setResources(resourceChooser.getClauseElements());
        clauseResourcesPanel.setClauseElements(clauseState.getResources());


        updateResourceTypeStatus();
        
          if (updateAllSelected) {
             Object tmp[] = parent.getSelectedClauses();
             if(tmp != null)
	          for (int i = 0; i < tmp.length; i++) {
		        ClauseEditState ces = (ClauseEditState)tmp[i];
		        ces.setResources(resourceChooser.getClauseElements());
              }
          }
    }

    /**
     * Returns null when no cache service was found, so callers treat "no service" like "unknown
     * model".
     */
    private CachedKQIModel getKQIModel (String modelName) {
    	if (kqiCacheService != null)
    		return kqiCacheService.getCachedKQIModel(modelName);
    	else
    		return null;
    }
    
    /**
     * The listener is attached to the name field's document, so it fires on every insert or
     * removal, typed or set in code.
     */
    public void addClauseNameFieldListener(DocumentListener dl) {
        clauseNameField.getDocument().addDocumentListener(dl);
    }
    
    /**
     * Checks run in a fixed order: non-empty name, unique name, no swapped rename, non-empty KQI
     * name, unit match, resource type match, rule states. The first failure shows one error dialog
     * and returns false. A failure code is recorded for the name, KQI name, unit, resource type
     * and rule cases; duplicate and swapped name failures leave the stored code unchanged.
     */
    public boolean validateClauseState(ClauseEditState ces, ListModel allClauseStates) {
    	String[] swappedClauseNames = null;
    	
        if ((ces.getName() != null) && (ces.getName().length() != 0)) {               	
            if (isUniqueClauseName(ces, allClauseStates)) {   
            	if((swappedClauseNames = clauseNamesSwapped(ces, allClauseStates)) == null) {
            		if ((ces.getKqiModelName() != null) && (ces.getKqiModelName().length() != 0)) {   
                        if (kqiUnitMatch(ces))
                        {
                            if (resourceTypesMatch(ces)) {
                                 
                                if (validateRuleStates(ces)) {
                                    return true;
                                } else {
                                    ces.setValidationState(INVALID_RULE);
                                    showRuleErrorMessageDialog(ces.getErrorMessage());
                                    return false;
                                }
                            } else {
                                ces.setValidationState(RESOURCE_TYPE_MISMATCH);
                                showRuleErrorMessageDialog(ClauseEditorBundle.getString("error.clause.resourcetype."
                                    + "mismatch.text"));
                                return false;
                            }
                        } else {
                        	ces.setValidationState(KQI_UNIT_MISMATCH);
                        	// INVALID is shown for both units if the model lookup returns null.
                        	KqiUnitTypes selectedUnit = KqiUnitTypes.INVALID;
                        	KqiUnitTypes modelUnit = KqiUnitTypes.INVALID;
                        	CachedKQIModel ckm = getKQIModel(ces.getKqiModelName());
                        	if (ckm != null) {
                        		selectedUnit = ces.getKqiModelUnit();
                        		modelUnit = KqiUnitTypes.getUnitType(ckm.getUnitType());
                        	}                        	
                        	showRuleErrorMessageDialog(MessageFormat.format(ClauseEditorBundle.getString("error.clause.kqi.unit.mismatch.text"),
                        			selectedUnit, modelUnit));
                        	return false;                        	
                        }
                    } else {
                        ces.setValidationState(INVALID_KQI_NAME);
                        showRuleErrorMessageDialog(ClauseEditorBundle.getString("error.invalid.clause.kqi.text"));
                        return false;
                    }
            	}
            	else {
            		// The four names fill the message in the order new name, old name, other
            		// clause's name, other clause's old name.
            		showRuleErrorMessageDialog(MessageFormat.format(ClauseEditorBundle.getString("error.swapped.clause.name.text"), 
            				(Object [])swappedClauseNames));
            		return false;
            	}
            } else {
                showRuleErrorMessageDialog(ClauseEditorBundle.getString("error.duplicate.clause.name.text"));
                return false;
            }
        }
        else {        	
            ces.setValidationState(INVALID_NAME);
            showRuleErrorMessageDialog(ClauseEditorBundle.getString("error.invalid.clause.name.text"));
            return false;
        }                
    }

    /**
     * Delegates to the rule panel, which also supplies the error message that validateClauseState
     * then shows.
     */
    private boolean validateRuleStates(ClauseEditState ces) {
        return rulePanel.validateClauseStateRules(ces);        
    }
    
    /**
     * Loads the clause into the editor, then uses its stored failure code: resource codes bring
     * the resources tab forward, a rule failure brings the rule tab forward and highlights the
     * broken rule, and any other code leaves the current tab as it is.
     */
    public void displayInvalidComponent(ClauseEditState ces)
    {
        setClauseEditState(ces);
        int validationState = ces.getValidationState();
        switch (validationState)
        {
            case RESOURCE_TYPE_MISMATCH:
            case INVALID_RESOURCE:
                tabPane.setSelectedComponent(resourcePanel);
                break;
                
            case INVALID_RULE:
                tabPane.setSelectedComponent(rulePanel);
                rulePanel.selectBrokenRule(ces);

                break;
            case KQI_UNIT_MISMATCH:
            default:
                break;
        }
    }    

    private void showRuleErrorMessageDialog(String errorMessage)
    {
        CTMessageDialog errorDialog = CTMessageDialog.createInstance(this, true);
        errorDialog.showMessage(ClauseEditorBundle.getString("error.dialog.title.text"), errorMessage);        
    }
 
    /**
     * Builds fresh maps on each call. The threshold test comes first, so a variable flagged both
     * ways lands only in the threshold map, and a later variable with the same name replaces an
     * earlier one. The maps are pushed to the sub-panels only if they exist; otherwise
     * layoutEditorBottomPanel picks them up.
     */
    public void setVariableList(List variableEditStates) {
    	
		thresholdVars = new HashMap();
		resourceVars = new HashMap();

		Iterator i = variableEditStates.iterator();
		while (i.hasNext()) {
			VariableEditState v = (VariableEditState) i.next();
			if (v.isThresholdVariable()) {
				thresholdVars.put(v.getName(), v);
			} else if (v.isResourceVariable()) {
				resourceVars.put(v.getName(), v);
			}

		}
		if (rulePanel != null) {
		this.rulePanel.setThresholdVariables(thresholdVars);
		}
		
		if (clauseResourcesPanel != null)  {		
			this.clauseResourcesPanel.setResourceVariables(resourceVars);
		}
		
        
    } 
    

    /**
     * setText does not raise key events, so the timer is restarted here to make a change made in
     * code also trigger validateModel. The tooltip shows the model's friendly name, or is cleared
     * when there is no model or the name is empty.
     */
    private void setKqiNameField(String kqiName) {
    	kqiNameField.setText(kqiName);
    	tempo.restart();
    	CachedKQIModel ckm = getKQIModel(kqiName);
    	if (ckm != null && ckm.getFriendlyName() != null && ckm.getFriendlyName().length() > 0) {    		
        	kqiNameField.setToolTipText(ckm.getFriendlyName());
        } else {
        	kqiNameField.setToolTipText(null);    		
        }
      }
    
    /**
     * Skips the clause itself by equals and fails on the first other clause with exactly the same
     * name (case-sensitive); an empty list counts as unique.
     */
    private boolean isUniqueClauseName(ClauseEditState ces, ListModel allClauseStates) {    	
        
        int numServices = allClauseStates.getSize();
        ClauseEditState nextEditState = null;
        for (int i = 0; i < numServices; i++)
        {
            nextEditState = (ClauseEditState)allClauseStates.getElementAt(i);
            if (nextEditState.equals(ces) == false)
            {
                if (nextEditState.getName().equals(ces.getName()))
                    return false;
            }
        }        
        return true;
    }
    
    /**
     * Only runs for a renamed clause and returns the first other clause whose old name equals this
     * clause's new name. Example: this clause went from "A" to "B" and another from "B" to "A";
     * the result is {"B", "A", "A", "B"}. Returns null when there is no such clause.
     */
    private String[] clauseNamesSwapped(ClauseEditState ces, ListModel allClauseStates) {    	
        
    	if (ces.clauseRenamed()) {
	        int numServices = allClauseStates.getSize();
	        ClauseEditState nextEditState = null;
	        for (int i = 0; i < numServices; i++)
	        {
	            nextEditState = (ClauseEditState)allClauseStates.getElementAt(i);
	            
	            if (nextEditState.hasClause() && nextEditState.equals(ces) == false)
	            {
	            	if (nextEditState.getOldClauseName().equals(ces.getName())) {
	            		return new String[] {ces.getName(), ces.getOldClauseName(),
	            				   				nextEditState.getName(), nextEditState.getOldClauseName()};
	            				   					            					
	            	}
	            }
	        }
    	}
        return null;
    }
    
    /**
     * A double-click (click count 2 or more) anywhere in the resource table opens the chooser for
     * the current clause only.
     */
    private class ClauseResourceTableMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() >= 2)
            {
                launchResourceChooser(false);                
            }            
        }
    }   
    
    /**
     * Sends status 1 with a mismatch warning naming the clause, or status 2 with an OK message;
     * without a clause it sends the general OK message with status 2.
     */
    private void updateResourceTypeStatus() {
    	if (hasClause()) {
    		String clauseName = clauseState.getName();
    		if (!resourceTypesMatch(clauseState))
    		{
    			notifyClauseStatusChanged(MessageFormat.format(ClauseEditorBundle.getString("clause.editor.status.warning.rt.mismatch"),clauseName),
    					1);
    			return;
    		}
    		
    		notifyClauseStatusChanged(MessageFormat.format(ClauseEditorBundle.getString("clause.editor.clause.status.ok"),clauseName), 2);
    	
    	}
    	else
    		notifyClauseStatusChanged(ClauseEditorBundle.getString("clause.editor.status.ok"), 2);
	}

    /**
     * Reports a mismatch only when the clause has a non-empty resource type, its KQI model is
     * found, and that model's resource type name differs. Example: clause type "Router", model
     * type mapped to "Switch", so the result is false; with no model, or an empty clause type, the
     * result is true.
     */
    private boolean resourceTypesMatch(ClauseEditState clause) {
    							
    	
        if (clause != null)
        {
        	String resourceTypeName = clause.getResourceType();
        	String kqiModelName = clause.getKqiModelName();        	 
        	        
	         if (resourceTypeName != null && resourceTypeName.length() > 0) {
	         	
	         	CachedKQIModel ckm = getKQIModel(kqiModelName);
	         	
	         	if (ckm != null) { 
	                    String kqiRT = ckm.getResourceType().toString();
	                    String kqiRTName = getResourceTypeName(kqiRT);
	                    if (!resourceTypeName.equals(kqiRTName)) {                                                    
	                        return false;
	                    }
	         	}
         	}
        }                       
        return true;
    }

	public void setResourceTypeNames(HashMap resourceTypeNames) {
		this.resourceTypeNames = resourceTypeNames;
	}
	
    /**
     * Returns null for a key that is not in the map.
     */
    private String getResourceTypeName(String key) {
        return (String) resourceTypeNames.get(key);
    }
    
    /**
     * An unknown KQI name counts as a match; otherwise the clause's stored unit must equal the
     * unit derived from the model.
     */
    private boolean kqiUnitMatch(ClauseEditState clause) {
    	CachedKQIModel ckm = getKQIModel(clause.getKqiModelName());
    	if (ckm != null) {
    		KqiUnitTypes selectedUnit = clause.getKqiModelUnit();
    		KqiUnitTypes modelUnit = KqiUnitTypes.getUnitType(ckm.getUnitType());
    		if (!selectedUnit.equals(modelUnit)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    public void addClauseStatusListener(ClauseStatusListener csl) {
    	clauseStatusListeners.add(csl);
    }
    
    /**
     * One event object is built and passed to every listener.
     */
    private void notifyClauseStatusChanged(String msg, int status) {
    	ClauseStatusEvent cse = new ClauseStatusEvent(msg, status);
    	Iterator i = clauseStatusListeners.iterator();
    	while(i.hasNext()) {
    		((ClauseStatusListener)i.next()).clauseStatusChanged(cse);
    	}
    }
    
	/**
	 * Re-runs the resource type check for callers that change things this panel does not watch,
	 * such as the resource type names.
	 */
	public void refreshStatus() {
		updateResourceTypeStatus();
	}
	
    /**
     * Forwards to the rule panel, so initComponent must have run first.
     */
    public void stopEditing(){
        this.rulePanel.stopEditing();

    } 
}
