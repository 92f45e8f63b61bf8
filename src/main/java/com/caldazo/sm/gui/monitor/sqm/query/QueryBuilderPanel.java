package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.query.browse.model.KQIModelAction;
import com.caldazo.sm.gui.monitor.sqm.query.browse.restype.ResourceTypeAction;
import com.caldazo.sm.gui.monitor.sqm.service.SaveContextService;
import com.caldazo.sm.historical.drilldown.dom.query.ClauseValue;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * User panel for building a query. <BR>
 * 
 */
public class QueryBuilderPanel extends CTPanel implements ActionListener {

	/** 
	 * Name of the model attribute.
	 */
	public static String MODEL = "model";
	
	
	// constants

	/**
	 * equal operation in textual form
	 */
	private static final String EQUAL = SQMBundle
			.getString("query.clause.equal");

	/**
	 * Query button
	 */
	private CTButton queryButton = new CTButton();

	/**
	 * Close Button 
	 */
	private CTButton closeButton = new CTButton();
	
	/**
	 * Controller for query
	 */
	private QueryController controller = null;

	/**
	 * List of clauses of the query
	 */
	private QueryClause[] clauses = new QueryClause[2];

	/**
	 * Containing panel for dialog
	 */
	private CTDialog dialog = null;
	
	// helper classes

	/**
	 * Clause of a query. <BR>
	 * 
	 * 
	 */
	public class QueryClause {

		/**
		 * TextField with value
		 */
		protected CTTextField value = null;

		/**
		 * Browse button
		 */
		protected CTButton browse = null;

		/**
		 * Attribute reference
		 */
		protected String attribute = null;
		
		/**
		 * Additional data for this clause
		 */
		protected Object data = null;

		/**
		 * Creates a text field clause. <BR>
		 * 
		 * @param val
		 *            the value
		 * @param browse
		 *            the browse button for value 
		 * @param att
		 *            the attribute
		 * @param data
		 *            the additional data for this clause
		 */
		protected QueryClause(CTTextField val, CTButton browse,
				String att, Object data) {
			this.attribute = att;
			this.value = val;
			this.browse = browse;
			this.data = data;
		}

		/**
		 * Is the clause valid ? <BR>
		 * 
		 * @return is the clause valid
		 */
		public boolean isValid() {
			// Whitespace-only text counts as empty, matching the trimmed value sent in getClause.
			String val = value.getText().trim();
			return val.length() != 0;
		}

		/**
		 * Reset the query clause. <BR>
		 */
		public void reset() {
			data = null;
			value.setText("");
		}
		
		/**
		 * Returns the clause value. <BR>
		 * 
		 * @return the clause value
		 */
		public ClauseValue getClause() {
			ClauseValue cl = new ClauseValue();
			cl.setAttribute(attribute);
			cl.setValue(value.getText().trim());
			// Operator type is always 0 for both clause kinds.
			cl.setOperatorType(0);
			return cl;
		}

		/*
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return attribute + " " + 0 + " " + value;
		}
	
		
		/**
		 * Allows to change the enabled state of the component
		 *
		 */
		public void setEnabled(boolean value) {
			// The text field is always disabled whatever the argument; only the browse button
			// follows the flag, so values come in only through browsing.
			this.value.setEnabled(false);
			if (browse != null)
				browse.setEnabled(value);
		}

		/**
		 * Returns the additional data for this clause
		 * @return the additional data for this clause
		 */
		public Object getData() {
			return data;
		}

		/**
		 * Sets the additional data for this clause. <BR>
		 * @param data the additional data for this clause
		 */
		public void setData(Object data) {
			this.data = data;
		}
	}

	/**
	 * Clause of type rsource specialization. <BR>
	 * Resources must be known for the clause. <BR>
	 * Resource type cannot be entered by user. It's constrained.
	 */
	class ResourceTypeClause extends QueryClause {

		/**
		 * Field for resource selection 
		 */
		private CTTextField resourcesField;

		/**
		 * Creates a resource type clause. <BR>
		 * 
		 * @param typeField
		 *            the field for the resource type
		 * @param resourcesField
		 *            the field for the selected resources
		 * @param browse
		 *            the browse button for the resources
		 * @param att
		 *            the attribute
		 * @param resources
		 *            the list of possible values
		 */
		protected ResourceTypeClause(CTTextField typeField, 
				CTTextField resourcesField,
				CTButton browse, String att, List resources) {
			super(typeField, browse, att, resources);
			this.resourcesField = resourcesField;
			resourcesField.setEditable(false);
		}

		/*
		 * @see com.caldazo.sm.gui.monitor.sqm.query.QueryBuilderPanel$QueryClause#isValid()
		 */
		@Override
		public boolean isValid() {
			boolean valid = super.isValid();
			// The resource clause is valid only when both the type field (checked by super) and
			// the resources field are non-empty.
			String type = (String) resourcesField.getText();
			return valid && type != null && type.length() > 0;
		}
		
		/*
		 * @see com.caldazo.sm.gui.monitor.sqm.query.QueryBuilderPanel.QueryClause#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			// The resources field stays disabled; it is filled only by the browse action.
			resourcesField.setEnabled(false);
		}
		
		/*
		 * @see com.caldazo.sm.gui.monitor.sqm.query.QueryBuilderPanel.QueryClause#reset()
		 */
		@Override
		public void reset() {
			// Unlike the base reset, the type field text is kept and only the resources selection
			// and data are cleared.
			this.data = null;
			resourcesField.setText("");
		}
		
		/*
		 * @see com.caldazo.sm.gui.monitor.sqm.query.QueryBuilderPanel.QueryClause#getClause()
		 */
		@Override
		public ClauseValue getClause() {
			ClauseValue cl = new ClauseValue();
			cl.setAttribute(attribute);
			cl.setOperatorType(0);
			// The value sent is the resource type text, not the selected resources.
			cl.setValue(value.getText().trim());
			return cl;
		}
	}

	// constructors

	/**
	 * Creates a query builder panel. <BR>
	 */
	public QueryBuilderPanel(CTDialog dialog) {
		this.dialog = dialog;
		initComponent();
	}

	/**
	 * Is the query actually valid ? <BR>
	 * 
	 * @return is the query actually valid
	 */
	private boolean isQueryValid() {
		// All clauses must be valid; count only guards against an empty clause array.
		int count = 0;
		for (int index = 0; index < clauses.length; index++) {
			if (!clauses[index].isValid())
				return false;
			count++;
		}
		return count > 0;
	}

	/**
	 * Initilalizes components of the panel. <BR>
	 */
	private void initComponent() {
		CTTitlePanel title = new CTTitlePanel(SQMBundle
				.getString("query.title.query"));
		title.setSelected(false);
		CTPanel container = new CTPanel(new BorderLayout());
		CTPanel content = new CTPanel();
		// Seven columns: margin, label, gap, growing field, gap, browse button, margin; rows
		// alternate 12px gaps with field rows 2, 4 and 6.
		FormLayout layout = new FormLayout("50px, left:pref, 10px, fill:pref:grow, 10px, 30px, 50px",
							"12px, pref, 12px, pref, 12px, pref");
		content.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		// add model field
		String tmp = (String) SQMBundle.getString("clause.title.model");
		CTTextField modelField = new CTTextField(15);
		// Each field gets its own document so any edit revalidates the query.
		modelField.setDocument(new ClauseValueDocument(this));
		// Black disabled text keeps the values readable, since the fields are always disabled.
		modelField.setDisabledTextColor(Color.BLACK);
		CTButton modelButton = buildModelButton(modelField);
		content.add(new CTLabel(tmp), cc.xy(2,2));
		content.add(modelField,cc.xy(4,2));
		if (modelButton !=null)
		  content.add(modelButton,cc.xy(6,2));
		clauses[0] = new QueryClause(modelField, modelButton, "modelname",  null);
		clauses[0].setEnabled(true);
		
		// add resource type field
		CTTextField typeField = new CTTextField(15);
		typeField.setDocument(new ClauseValueDocument(this));
		typeField.setDisabledTextColor(Color.BLACK);
		typeField.setEditable(false);
		tmp = (String) SQMBundle.getString("clause.title.type");
		content.add(new CTLabel(tmp),cc.xy(2,4));
		content.add(typeField,cc.xy(4,4));
		
		// add resources field
		tmp = (String) SQMBundle.getString("clause.title.resources");
		CTTextField resourcesField = new CTTextField(15);
		resourcesField.setDocument(new ClauseValueDocument(this));
		resourcesField.setDisabledTextColor(Color.BLACK);
		// The resources button is built like the model button; buildModelButton ignores its field
		// argument.
		CTButton resourcesButton = buildModelButton(resourcesField);
		content.add(new CTLabel(tmp),cc.xy(2,6));
		content.add(resourcesField,cc.xy(4,6));
		if (resourcesButton != null)
			content.add(resourcesButton,cc.xy(6,6));
	
		clauses[1] = new ResourceTypeClause(typeField, resourcesField,
				resourcesButton, "resourcetype_fk", null);
		clauses[1].setEnabled(false);
			
		// add actions
		modelButton.addActionListener(new KQIModelAction(modelField, typeField, clauses[0], clauses[1]));
		resourcesButton.addActionListener(new ResourceTypeAction(resourcesField, clauses[0], clauses[1]));
		
		title.setContent(container);
    CTPanel buttonPanel = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
    queryButton.loadResources("gui/monitor/sqm/sqm", "query.discover");
		queryButton.setSize(new Dimension(70, 23));
		buttonPanel.add(queryButton);
		
		closeButton.loadResources("gui/monitor/sqm/sqm", "query.close");
		buttonPanel.add(closeButton);
		
		/**
     * Close button action
     */
    closeButton.addActionListener(new ActionListener() {
      // Closing restarts the save context service, as does the dialog's own close menu item.
      public void actionPerformed(ActionEvent e) {
        // close the dialog
        dialog.closeDialog();
        // restart the service
        SaveContextService.startService();       
      }
      
    });
		container.add(content,BorderLayout.CENTER);
    container.add(buttonPanel,BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(title, BorderLayout.CENTER);
	

		setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		queryButton.addActionListener(this);
        
		// Called last so the query button starts disabled until both clauses hold values.
		validateQuery();
	}

	/**
	 * Builds a button for managing fields with table lookup or browse. <BR>
	 * 
	 * @return the builded button
	 */
	private CTButton buildBrowseButton() {
		CTButton tmp = new CTButton("...");
		tmp.setMargin(new Insets(1, 1, 1, 1));
		return tmp;
	}

	/**
	 * Builds a button for managing model field. <BR>
	 * 
	 * @return the built button
	 */
	private CTButton buildModelButton(CTTextField field) {
		CTButton result = buildBrowseButton();
		
		
		return result;
	}

	/**
	 * Builds a button for managing type field. <BR>
	 * 
	 * @return the built button
	 */
	private CTButton buildTypeButton(CTTextField field) {
		CTButton result = buildBrowseButton();
		
		return result;
	}

	/**
	 * Validates the query and inhibit button accordingly. <BR>
	 */
	protected void validateQuery() {
		queryButton.setEnabled(isQueryValid());
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// Any other source only triggers revalidation; controller must have been set before the
		// query button is pressed.
		if (event.getSource().equals(queryButton)) {
			controller.executeQuery(getQueryClauses());
		} else
			validateQuery();
	}

	// getters and setters

	/**
	 * Returns the actual query clauses. <BR>
	 * 
	 * @return the actual query clauses
	 */
	private QueryClause[] getQueryClauses() {
		return clauses;
	}

	/**
	 * Sets the controller. <BR>
	 * 
	 * @param ctrl
	 *            the controller.
	 */
	protected void setController(QueryController ctrl) {
		this.controller = ctrl;
	}

	// accessible methods

	/**
	 * Communicates to panel that query started. <BR>
	 */
	protected void queryStarted() {
		// Disabled while a query runs to stop a second query starting on top of it.
		queryButton.setEnabled(false);
	}

	/**
	 * Communicates to panel that query has finished execution. <BR>
	 */
	public void queryFinished() {
		queryButton.setEnabled(true);
	}

}
