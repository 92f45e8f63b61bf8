/*
 * Modal dialog that collects one combination entry and hands it to the owning CombinablePanel: a
 * variable name, a KQI model picked through a selection dialog, a weight, and temporal and
 * resource aggregation choices. The constructor builds the layout first and then fills the two
 * aggregation combos from UIAggregation, based on the edited model's resource type and
 * periodicity. To edit an existing entry, callers use populateFields and setIsUpdate after
 * construction, because the combos must already hold their items. The OK listener checks name,
 * first letter, KQI and weight in that order and stops at the first failure with an error message.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTAlphaNumericDocument;
import com.caldazo.gui.control.text.CTBoundedNumericDocument;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTLogoPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.provisioning.editor.KqiModelLabel;
import com.caldazo.sm.provisioning.editor.KqiModelSelection;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.CombinablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

public class CreateCombinedKqiDialog extends CTDialog
{ 
	/**
	 * Shared width of 150 for the left-hand labels, so that every field in the five rows starts at
	 * the same x position.
	 */
	private final Dimension LABEL_DIMENSION = new Dimension(150, 17);
	/**
	 * Narrower filler width of 80, placed to the right of each aggregation combo so the combo does
	 * not stretch across the row.
	 */
	private final Dimension DUMMY_LABEL_DIMENSION = new Dimension(80,17);
	
	private CTTextField nameTextField = null;
	private CTLabel nameLabel = null;
	
	private CTLabel kqiModelLabel = null;
	private KqiModelLabel kqiModelValueLabel = null;
	private CTButton searchKqiButton = null;
	
	private CTTextField weightTextField = null;
	private CTLabel weightLabel = null;
	
	private CTLabel temporalAggregationLabel;
	private CTComboBox temporalAggregationCombi = null;
	
	private CTComboBox resourceAggregationCombi = null;
	private CTLabel resourceAggregationLabel = null;
	
	private CTButton okButton = null;
	private CTButton cancelButton = null;
	
	private CombinablePanel combinablePanel = null;
	/**
	 * Wraps the model being edited. Its resource type, breakdown and periodicity decide what the
	 * combos offer and what the KQI search receives.
	 */
	private CachedKQIModel kqiModel = null;
	
	/**
	 * False unless setIsUpdate is called. The OK listener forwards it unchanged to
	 * addParameterActionPerformed.
	 */
	private boolean isUpdate = false;
	private KQICacheService cacheService = null;
	
	public CreateCombinedKqiDialog(CombinablePanel parent, KqiModelValue modelValue)
	{
		// The window that holds the parent panel's root pane is cast to Dialog, so the panel must
		// sit inside a Dialog; any other window type throws ClassCastException. The true argument
		// makes this dialog modal.
		super((Dialog)parent.getRootPane().getParent(), true);
		
		ServiceManager mgr = ServiceManager.getServiceManager();
		// Needed only by populateFields, to find out whether an existing KQI name refers to a
		// combined model.
		cacheService = (KQICacheService)mgr.lookupService(KQICacheService.class);

		this.combinablePanel = parent;
		kqiModel = new CachedKQIModel(modelValue);
		
		CTLogoPanel logoPanel = getLogoPanel();
		// The inherited logo panel is taken out before initComponent adds the data and command
		// panels to the content pane.
		getContentPane().remove(logoPanel);
		
		// The order matters: initComponent creates the combos, and initValues then fills them, so
		// it would fail on null fields if run first.
		initComponent();
		initValues();
		center();
	}
	
	private void initComponent()
	{
		setResizable(false);
		setSize(new Dimension(480, 250));
		setTitle("Combination Details");
		
		ButtonListener buttonListener = new ButtonListener();
		
		CTPanel mainPanel = new CTPanel();
		mainPanel.setLayout(new GridBagLayout());
		
		CTPanel internalDataPanel = new CTPanel();
		// Five rows with an 8-pixel vertical gap: name, KQI model, weight, temporal aggregation
		// and resource aggregation.
		internalDataPanel.setLayout(new GridLayout(5, 1, 0, 8));
		
		EmptyBorder emptyBorder = new EmptyBorder(6,6,0,6);
		CompoundBorder compoundBorder = new CompoundBorder(emptyBorder, new EtchedBorder());
		mainPanel.setBorder(compoundBorder);

		
		CTPanel namePanel = new CTPanel();
		this.nameLabel = new CTLabel();
		this.nameTextField = new CTTextField();

		CTPanel kqiNamePanel = new CTPanel();
		this.kqiModelLabel = new CTLabel();
		this.kqiModelValueLabel = new KqiModelLabel();
		this.searchKqiButton = new CTButton();
		
		CTPanel weightPanel = new CTPanel();
		this.weightLabel = new CTLabel();
		this.weightTextField = new CTTextField();
		
		CTPanel temporalAggregationPanel = new CTPanel();
		this.temporalAggregationLabel = new CTLabel();
		this.temporalAggregationCombi = new CTComboBox();

		CTPanel resourceAggregationPanel = new CTPanel();
		this.resourceAggregationCombi = new CTComboBox();
		this.resourceAggregationLabel = new CTLabel();
		
		CTCommandPanel commandPanel = new CTCommandPanel();
		CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
		this.okButton = new CTButton();
		this.cancelButton = new CTButton();
		
		this.okButton.setText("OK");
		this.okButton.setPreferredSize(new Dimension(68, 25));
		this.okButton.setMaximumSize(new Dimension(68, 25));
		this.okButton.setMinimumSize(new Dimension(68, 25));
		
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				String tmpWeight = null;
				Double weight = null;
				
				String name = nameTextField.getText();
				String kqiName = kqiModelValueLabel.getKqiName();
				
				// An empty name stops here and shows the general naming message before the
				// first-letter check can read charAt(0).
				if (name == null || name.length() == 0)
				{
					handleNameError();
					return;
				}
				
				char firstChar = name.charAt(0);
				// Character.isLetter accepts any Unicode letter. For example, "1abc" is rejected
				// and "a1" passes.
				if(!Character.isLetter(firstChar))
				{
					handleCharError();
					return;
				}
				
				// The KQI name is read from the display label, which searchKqiPerformed or
				// populateFields set. A label that was never filled blocks OK.
				if (kqiName == null || kqiName.length() == 0)
				{
					handleKqiError();
					return;
				}
				
				// Only parsability is checked here: " 0.5 " trims to 0.5 and passes, while "" or
				// "abc" makes new Double throw, which shows the weight error.
				tmpWeight = weightTextField.getText().trim();
				try
				{
					weight = new Double(tmpWeight);
				}
				catch (Exception e)
				{
					handleWeightError();
					return;
				}
				
				// A combo that initValues emptied and disabled returns no selection, so the
				// matching aggregation is sent as null.
				UIAggregationItem temp = (UIAggregationItem)temporalAggregationCombi.getSelectedItem();
				String tempAgg = null;
				if (temp != null)
				{
					tempAgg = temp.getName();
				}
				
				temp = (UIAggregationItem)resourceAggregationCombi.getSelectedItem();
				String resourceAgg = null;
				if(temp!=null){
					resourceAgg = temp.getName();
				}
				
				
				combinablePanel.addParameterActionPerformed(name, kqiName, weight, tempAgg, resourceAgg, isUpdate);
			}
		});
		
		buttonPanel.addItem(okButton);
		
		this.cancelButton.setText("Cancel");
		this.cancelButton.setPreferredSize(new Dimension(68, 25));
		this.cancelButton.setMaximumSize(new Dimension(68, 25));
		this.cancelButton.setMinimumSize(new Dimension(68, 25));
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				CreateCombinedKqiDialog.this.closeDialog();
			}
		});
		
		buttonPanel.addSeparator();
		buttonPanel.addItem(cancelButton);
		// Indices 0 and 2 match the order in which items were added to the panel: OK, then the
		// separator, then Cancel.
		buttonPanel.makeSameSize(new int[] { 0, 2 });
		buttonPanel.setBorder(new EmptyBorder(0, 0, 3, 2));
		commandPanel.add(buttonPanel);
		
		namePanel.setLayout(new BorderLayout(4, 0));
		this.nameLabel.setText("Variable Name:");
		this.nameLabel.setPreferredSize(LABEL_DIMENSION);
		this.nameLabel.setDisplayedMnemonic(KeyEvent.VK_V);
		namePanel.add(nameLabel, BorderLayout.WEST);
		
		CTAlphaNumericDocument nameDoc = new CTAlphaNumericDocument(2, 4);
		nameDoc.setSizeConstraint(10);
		this.nameTextField.setDocument(nameDoc);
		this.nameTextField.setPreferredSize(new Dimension(220, 21));
		this.nameTextField.setMinimumSize(new Dimension(220, 21));
		this.nameTextField.setMaximumSize(new Dimension(220, 21));
		
		namePanel.add(this.nameTextField, BorderLayout.CENTER);
		
		internalDataPanel.add(namePanel);
		
		kqiNamePanel.setLayout(new BorderLayout(4, 0));
		this.kqiModelLabel.setText("KQI Model:");
		this.kqiModelLabel.setPreferredSize(LABEL_DIMENSION);
		this.kqiModelLabel.setDisplayedMnemonic(KeyEvent.VK_M);
		kqiNamePanel.add(kqiModelLabel, BorderLayout.WEST);
		
		// Border style 1 is BevelBorder.LOWERED, so the read-only model name looks sunken like an
		// input field.
		this.kqiModelValueLabel.setBorder(new SoftBevelBorder(1));
		this.kqiModelValueLabel.setPreferredSize(new Dimension(220, 21));
		this.kqiModelValueLabel.setMinimumSize(new Dimension(220, 21));
		this.kqiModelValueLabel.setMaximumSize(new Dimension(220, 21));
		kqiNamePanel.add(kqiModelValueLabel, BorderLayout.CENTER);
		
		this.searchKqiButton.setText("...");
		this.searchKqiButton.setPreferredSize(new Dimension(21, 21));
		this.searchKqiButton.setMaximumSize(new Dimension(21, 21));
		this.searchKqiButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		this.searchKqiButton.setMinimumSize(new Dimension(21, 21));

		// The search button goes through the shared ButtonListener, which sends it to
		// searchKqiPerformed.
		this.searchKqiButton.addActionListener(buttonListener);
		
		kqiNamePanel.add(searchKqiButton, BorderLayout.EAST);
		
		internalDataPanel.add(kqiNamePanel);
		
		weightPanel.setLayout(new BorderLayout(4, 0));
		this.weightLabel.setText("(0 \u2264 Weight \u2264 1):");
		this.weightLabel.setDisplayedMnemonic(KeyEvent.VK_W);
		weightLabel.setPreferredSize(LABEL_DIMENSION);
		weightLabel.setLabelFor(weightTextField);
		weightPanel.add(weightLabel, BorderLayout.WEST);
		
		// This empty label takes the EAST slot of the weight row, so the weight field in CENTER
		// stays narrow.
		CTLabel dummyLabel1 = new CTLabel();
		dummyLabel1.setPreferredSize(LABEL_DIMENSION);
		
		// The document is bounded to the same 0.0 to 1.0 range that the weight label shows.
		CTBoundedNumericDocument weightDoc = new CTBoundedNumericDocument(new Double(0.0), new Double(1.0));
		weightDoc.setSizeConstraint(20);
		this.weightTextField.setDocument(weightDoc);
		this.weightTextField.setPreferredSize(new Dimension(110, 21));
		this.weightTextField.setMaximumSize(new Dimension(110, 21));
		this.weightTextField.setMinimumSize(new Dimension(110, 21));
		
		weightPanel.add(weightTextField, BorderLayout.CENTER);
		weightPanel.add(dummyLabel1,BorderLayout.EAST);
		
		internalDataPanel.add(weightPanel);
	
		
		
		CTLabel dummyLabel2 = new CTLabel();
		dummyLabel2.setPreferredSize(DUMMY_LABEL_DIMENSION);
		
		temporalAggregationPanel.setLayout(new BorderLayout(4, 0));
		this.temporalAggregationLabel.setText("Temporal Aggregation:");
		this.temporalAggregationLabel.setPreferredSize(LABEL_DIMENSION);
		this.temporalAggregationLabel.setDisplayedMnemonic(KeyEvent.VK_T);
		temporalAggregationLabel.setLabelFor(temporalAggregationCombi);
		temporalAggregationPanel.add(temporalAggregationLabel, BorderLayout.WEST);
		
		this.temporalAggregationCombi.setPreferredSize(new Dimension(180, 21));
		this.temporalAggregationCombi.setMinimumSize(new Dimension(180, 21));
		this.temporalAggregationCombi.setMaximumSize(new Dimension(180, 21));
		
		temporalAggregationPanel.add(this.temporalAggregationCombi, BorderLayout.CENTER);
		
		temporalAggregationPanel.add(dummyLabel2, BorderLayout.EAST);
		
		internalDataPanel.add(temporalAggregationPanel);
		
		
		CTLabel dummyLabel3 = new CTLabel();
		dummyLabel3.setPreferredSize(DUMMY_LABEL_DIMENSION);
		
		resourceAggregationPanel.setLayout(new BorderLayout(4, 0));
		this.resourceAggregationLabel.setText("Resource Aggregation:");
		this.resourceAggregationLabel.setPreferredSize(LABEL_DIMENSION);
		this.resourceAggregationLabel.setDisplayedMnemonic(KeyEvent.VK_R);
		resourceAggregationLabel.setLabelFor(resourceAggregationCombi);
		resourceAggregationPanel.add(resourceAggregationLabel, BorderLayout.WEST);
		
		this.resourceAggregationCombi.setPreferredSize(new Dimension(180, 21));
		this.resourceAggregationCombi.setMinimumSize(new Dimension(180, 21));
		this.resourceAggregationCombi.setMaximumSize(new Dimension(180, 21));
		
		resourceAggregationPanel.add(this.resourceAggregationCombi, BorderLayout.CENTER);
		
		resourceAggregationPanel.add(dummyLabel3, BorderLayout.EAST);
		
		internalDataPanel.add(resourceAggregationPanel);
		// Default GridBagConstraints keep the data panel at its preferred size, centred inside
		// mainPanel.
		mainPanel.add(internalDataPanel, new GridBagConstraints());

		getContentPane().add(BorderLayout.CENTER, mainPanel);
		
		getContentPane().add(BorderLayout.SOUTH, commandPanel);
	}
	
	/**
	 * Fills the fields from an existing entry. The weight must not be null, because toString is
	 * called on it. If the KQI name is not in the cache, the label is marked as combined. An
	 * aggregation name selects the first combo item whose getName equals it; for example, a name
	 * matching the fourth temporal item selects index 3. A null name, a name with no match, or a
	 * combo emptied by initValues leaves the selection as it was.
	 */
	public void populateFields(String name, String kqiName, Double weight, String temporalAggregation, String resourceAggregation)
	{
		nameTextField.setText(name);
		weightTextField.setText(weight.toString());
		
		CachedKQIModel kmv = cacheService.getCachedKQIModel(kqiName);
		
		if (kmv != null)
			kqiModelValueLabel.setKqiName(kqiName, kmv.isCombined());
		else
			kqiModelValueLabel.setKqiName(kqiName, true);

		UIAggregationItem tempAggr;
		for(int i = 0; i < temporalAggregationCombi.getModel().getSize(); i++)
		{
			tempAggr = (UIAggregationItem)temporalAggregationCombi.getItemAt(i);
			if(tempAggr.getName().equals(temporalAggregation))
			{
				temporalAggregationCombi.setSelectedIndex(i);
				break;
			}
		}
		
		UIAggregationItem resAggr;
		for(int i = 0; i < resourceAggregationCombi.getModel().getSize(); i++)
		{
			resAggr = (UIAggregationItem)resourceAggregationCombi.getItemAt(i);
			if(resAggr.getName().equals(resourceAggregation))
			{
				resourceAggregationCombi.setSelectedIndex(i);
				break;
			}
		}		
	}
	
	/**
	 * Each handle*Error method shows a modal error owned by this dialog. The OK listener then
	 * returns, so the dialog stays open for corrections.
	 */
	private void handleNameError()
	{
		CTMessageDialog.createInstance(this, true).showErrorMessage("Validation Error", "The name cannot be empty.\n\nNames must be constituted of letters and digits, but must begin with a letter."); 
	}
	
	private void handleCharError()
	{
		CTMessageDialog.createInstance(this, true).showErrorMessage("Validation Error", "The name must begin with a letter."); 
	}
	
	private void handleKqiError()
	{
		CTMessageDialog.createInstance(this, true).showErrorMessage("Validation Error", "A kqi model must be chosen ");
	}
	
	private void handleWeightError()
	{
		CTMessageDialog.createInstance(this, true).showErrorMessage("Validation Error", "The weight must be a proper numerical value.\nFor example 0.5 represents 50% weight"); 
	}

	/**
	 * Must be called before OK is pressed, since the flag is read only when OK is handled.
	 */
	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}  

	/**
	 * Walks up the parent chain recursively and returns the first Frame it finds, including c
	 * itself. Returns null when the chain ends without one.
	 */
	public static Frame GetFrame(Component c)
	{
		if (!(c instanceof Frame) && null != c)
			return (GetFrame(c.getParent()));
		else
			return (c == null) ? null : (Frame) c;
	}
	
	/**
	 * Opens the KQI model selection and shows the chosen model
	 */
	private final void searchKqiPerformed() 
	{
		// Passes this dialog as owner, two nulls, Boolean.TRUE, and the edited model's resource
		// type, breakdown resource type and breakdown name.
		CachedKQIModel kmv = (CachedKQIModel) KqiModelSelection.select(
				this, 
				null, 
				null, 
				Boolean.TRUE, 
				kqiModel.getResourceType(),
				kqiModel.getBreakdownRT(),
				kqiModel.getBreakdownName()				
				);	
			
		// Null means the selection was cancelled, so the label keeps its previous model.
		if (kmv == null)
			return;
				
		// Only the label is updated, and the OK listener reads the KQI name back from it, so the
		// label holds the chosen model.
		this.kqiModelValueLabel.setKqiName(kmv.getModelName(), kmv.isCombined());
	}
	
	private final class ButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{

			// Events from any other source are ignored.
			if (evt.getSource().equals(searchKqiButton))
				searchKqiPerformed();

		}
	}
	
	/**
	 * Offers resource aggregations only when the model's resource type resolves to "Any", ignoring
	 * case, and temporal aggregations only when the model is periodic. Otherwise the combo is left
	 * empty and disabled, so OK sends null for that aggregation.
	 */
	private void initValues()
	{
		Object[] resourceAggregations = UIAggregation.get().getResourceAggregations();
		resourceAggregationCombi.removeAllItems();
		// A null result from resolveEntityKey falls into the else branch, the same as a specific
		// resource type.
		String rtp = SourceTypeCache.getCache().resolveEntityKey(kqiModel.getResourceType());
		
		// reset resource aggregation
		if (rtp != null && rtp.equalsIgnoreCase("Any")) 
		{
			for (int i = 0; i < resourceAggregations.length; i++)
				resourceAggregationCombi.addItem(resourceAggregations[i]);
		} 
		else 
		{
			resourceAggregationCombi.removeAllItems();
			resourceAggregationCombi.setEnabled(false);		
		}

		Object[] temporalAggregations = UIAggregation.get().getTemporalAggregations();
		
		// reset temporal aggregation
		if(!kqiModel.isPeriodic()) 
		{
			temporalAggregationCombi.removeAllItems();
			temporalAggregationCombi.setEnabled(false);		
		} 
		else 
		{	
			temporalAggregationCombi.removeAllItems();
			for (int i = 0; i < temporalAggregations.length; i++)
				temporalAggregationCombi.addItem(temporalAggregations[i]);
		}
	}
}
