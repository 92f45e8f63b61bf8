package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

/**
 * A panel which supports switching between threshold and resource variable editors by using
 * a layout manager.
 */
public class VariableEditorPanel extends CardPanel
{
    /**
     * Component on right panel for modifying Resource variable.
     */
    private ResourceVariableEditorPanel resourceEditorPanel;
    
    /**
     * Component on right panel for modifying Threshold variable.
     */
    private ThresholdVariableEditorPanel thresholdEditorPanel;

    /**
     * Component on the right panel for displaying message when no variables
     * were found or selected.
     */
    private CTPanel noneSelectedPanel;
    
    /**
     * The state handle of the current panel.
     */
    private VariableEditStateHandler currentStateHandler;
    
    /**
     * The currently displayed variable edit state.
     */
    private VariableEditState varState;
    
    /**
     * Card keys, used both when the cards are added in initComponent and when showCard picks one;
     * they must stay in step.
     */
    private static final String CARD_PANEL_KEY_THRESHOLD = "THRESHOLD";
    private static final String CARD_PANEL_KEY_RESOURCE = "RESOURCE";
    private static final String CARD_PANEL_KEY_NONE = "NONE";
    
    /** 
     * Updates the visible editor depending on the variable type.
     */
    protected void setVariableEditState(VariableEditState ves)
    {
    	// Passing null is allowed and switches to the "none selected" card.
    	varState = ves;
    	updateDisplay();
    }
    
    /**
     * Saves the current variable edit state.
     */
    public void saveVariableEditState()
    {
    	// currentStateHandler is still the last editor shown; it is not cleared when the "none"
    	// card is shown.
    	if (currentStateHandler!= null)
    	{
    		currentStateHandler.saveState();
    	}
    }
    
    /**
     * Returns true if this panel currently has a variable editor state.
     * 
     * @return True if there is a state.
     */
    public boolean hasVariable()
    {
    	return varState != null;
    }
    
    /**
     * Updates the displayed values in the editor panels from the state object.
     */
    private void updateDisplay()
    {
    	if (hasVariable())
    	{
    		int varType = varState.getVariableType();
    		
    		switch (varType)
    		{
    			// The editor's fields are filled before it becomes the handler, so a later save
    			// writes to the newly set state.
    			case VariableEditState.SLA_VARIABLE_TYPE_THRESHOLD:
    			{
    				thresholdEditorPanel.setState(varState);
    				currentStateHandler = thresholdEditorPanel;
    				showCard(CARD_PANEL_KEY_THRESHOLD);
    				break;
    			}
    			case VariableEditState.SLA_VARIABLE_TYPE_RESOURCE:
    			{
    				resourceEditorPanel.setState(varState);
    				currentStateHandler = resourceEditorPanel;
    				showCard(CARD_PANEL_KEY_RESOURCE);
    				break;
    			}
    			// An unknown type shows the none card but leaves the previous handler in place.
    			default:
    			{
    				showCard(CARD_PANEL_KEY_NONE);
    				break;
    			}
    		}
    	}
    	else
    	{	
    		showCard(CARD_PANEL_KEY_NONE);
    	}
    	
    	repaint();
    }
    
    /**
     * Creates the editor panels and adds them as cards.
     */
    public void initComponent ()
    {
        // The editor panels must exist before initComponent adds them as cards and before
        // addVariableNameFieldListener is called.
        createThresholdEditorPanel();
        createResourceVariableEditorPanel();
        createNoneSelectedPanel();
        
        add(noneSelectedPanel, CARD_PANEL_KEY_NONE);
        add(thresholdEditorPanel, CARD_PANEL_KEY_THRESHOLD);
        add(resourceEditorPanel, CARD_PANEL_KEY_RESOURCE);
    }
    
    /**
     * Creates the threshold variable editor panel 
     * used in the section when a Threshold variable is selected
     *
     */
    private void createThresholdEditorPanel ()
    {	
    	thresholdEditorPanel = new ThresholdVariableEditorPanel ();
    	thresholdEditorPanel.initComponent();
    }
    
    /**
     * Creates the Resource variable editor panel 
     * used in the section when a Resource variable is selected
     *
     */
    private void createResourceVariableEditorPanel ()
    {
    	resourceEditorPanel = new ResourceVariableEditorPanel ();
    	resourceEditorPanel.initComponent();
    }

    /**
     * Creates the panel that is displayed when no variable is selected.
     */
    private void createNoneSelectedPanel()
    {
        noneSelectedPanel = new CTPanel(new BorderLayout ());
        CTLabel noValuesLabel = new CTLabel(VariableEditorBundle.getString("editor.noneselected.label.text"));
        noValuesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        noneSelectedPanel.setBorder(new TitledBorder(createDefaultBorder(), 
                VariableEditorBundle.getString("editor.noneselected.border.text")));
        noneSelectedPanel.add(noValuesLabel, BorderLayout.CENTER);
    }
        
    /**
     * Convenience method to construct a default border.
     * 
     * @return The Border specified.
     */
    private Border createDefaultBorder()
    {
    	return BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
                BorderFactory.createEmptyBorder(0,4,0,4));
    }
            
    /**
     * Adds a listener for events on the variable name field of both editors.
     * 
     * @param dl Listener that will be notified about events on the text field.
     */
    public void addVariableNameFieldListener(DocumentListener dl)
    {
    	// Both editors report to the same listener, so name edits are seen whichever card is
    	// visible.
    	thresholdEditorPanel.addNameFieldListener(dl);
    	resourceEditorPanel.addNameFieldListener(dl);
    }
    
    /**
     * If an invalid variable value is entered by the user, a dialog is displayed
     * indicating this.
     * 
     * @param errorMessage The error message to be displayed.
     */
    private void showErrorMessageDialog(String errorMessage)
    {
        CTMessageDialog errorDialog = CTMessageDialog.createInstance(this, true);
        errorDialog.showMessage(VariableEditorBundle.getString("error.dialog.title.text"),
                errorMessage);
    }
}
