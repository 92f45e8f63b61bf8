/*
 * A property page titled Description that shows a KQI model's name as read-only and lets the user
 * edit the model's label (Friendly Name) and description. The constructor builds the layout first.
 * populateFields then loads the current values and only afterwards attaches document listeners to
 * the two editable fields. Each edit trims the field text, stores it in the data model's KQI model
 * and marks the data model dirty.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.psheet.spi.CTPropertyPagePanel;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class KqiDescriptionPropertyPagePanel extends CTPropertyPagePanel {

	/**
	 * Shared by both name labels so the two text fields line up at the same horizontal position.
	 */
	private final Dimension LABEL_DIMENSION = new Dimension(150, 17);
	private JTextPane descriptionText;
	private CTTextField friendlyNameTextField;

	public KqiDescriptionPropertyPagePanel(KqiPropertyPageDataModel dataModel) {
		super(dataModel, "Description");
		KqiModelValue model = dataModel.getKqiModel();
		initComponent(model);
		populateFields(model);
	}

	private void initComponent(KqiModelValue model) {

		CTPanel internalPanel = new CTPanel();
		CTPanel namePanel = new CTPanel();
		CTLabel nameLabel = new CTLabel();
		CTTextField nameTextField = new CTTextField();
		CTPanel friendlyNamePanel = new CTPanel();
		CTLabel friendlyNameLabel = new CTLabel();
		friendlyNameTextField = new CTTextField();

		internalPanel.setLayout(new BorderLayout(0, 4));

		internalPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(new Insets(10, 10, 10, 10))));
		setLayout(new BorderLayout(0, 4));

		namePanel.setLayout(new BorderLayout(4, 4));

		nameLabel.setText("Model Name:");
		nameLabel.setDisplayedMnemonic('M');
		nameLabel.setLabelFor(nameTextField);
		nameLabel.setPreferredSize(LABEL_DIMENSION);

		namePanel.add(nameLabel, BorderLayout.WEST);

		CTSizeDocument nameDoc = new CTSizeDocument();

		nameDoc.setSizeConstraint(50);
		nameTextField.setDocument(nameDoc);
		nameTextField.setMinimumSize(new Dimension(275, 21));
		nameTextField.setPreferredSize(new Dimension(275, 21));

		// If reading the model name throws, the field is left empty and the page is still built.
		try {
			nameTextField.setText(model.getModelName());
		} catch (Exception ex) {
			nameTextField.setText("");
		}

		// Display only; unlike the friendly-name field, this field gets no listener, so the name
		// is never written back.
		nameTextField.setEditable(false);
		namePanel.add(nameTextField, BorderLayout.CENTER);
		internalPanel.add(namePanel, BorderLayout.NORTH);

		friendlyNamePanel.setLayout(new BorderLayout(4, 4));
		friendlyNamePanel.setMinimumSize(new Dimension(354, 21));
		friendlyNamePanel.setPreferredSize(new Dimension(354, 21));

		friendlyNameLabel.setText("Friendly Name:");
		friendlyNameLabel.setPreferredSize(LABEL_DIMENSION);
		friendlyNamePanel.add(friendlyNameLabel, BorderLayout.WEST);

		CTSizeDocument friendlyNameDoc = new CTSizeDocument();

		friendlyNameDoc.setSizeConstraint(64);
		friendlyNameTextField.setDocument(friendlyNameDoc);
		friendlyNameTextField.setMinimumSize(new Dimension(275, 21));
		friendlyNameTextField.setPreferredSize(new Dimension(275, 21));

		friendlyNameTextField.setEditable(true);
		friendlyNamePanel.add(friendlyNameTextField, BorderLayout.CENTER);
		internalPanel.add(friendlyNamePanel, BorderLayout.CENTER);

		descriptionText = new JTextPane();
		CTScrollPane scrollPane = new CTScrollPane();
		CTPanel descriptionPanel = new CTPanel();
		descriptionPanel.setLayout(new BorderLayout(0, 2));
		descriptionPanel.setBorder(new EmptyBorder(new Insets(5, 0, 0, 0)));
		descriptionPanel.add(new CTLabel("Description:"), BorderLayout.NORTH);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		descriptionText.setEditable(true);
		// Gives the description pane the look and feel's label font in place of the text pane's
		// default font.
		descriptionText.setFont(UIManager.getDefaults().getFont("Label.font"));
		scrollPane.setViewportView(descriptionText);
		descriptionPanel.add(scrollPane, BorderLayout.CENTER);
		add(internalPanel, BorderLayout.NORTH);
		add(descriptionPanel, BorderLayout.CENTER);
	}

	/**
	 * Each field's text is set before its listener is added, so loading the values does not call
	 * updateKmvField or mark the data model dirty.
	 */
	private void populateFields(KqiModelValue kmv) {
		try {
			friendlyNameTextField.setText(kmv.getLabel());
		} catch (Exception ex) {
			friendlyNameTextField.setText("");
		}

		// Every insert, removal or attribute change writes the whole trimmed text back, once per
		// keystroke. For example, typing " abc " stores "abc" while the field still shows the
		// spaces.
		friendlyNameTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				updateKmvField();
			}

			public void insertUpdate(DocumentEvent e) {
				updateKmvField();
			}

			public void removeUpdate(DocumentEvent e) {
				updateKmvField();
			}

			void updateKmvField() {
				String value = friendlyNameTextField.getText().trim();
				// The data model is fetched from the outer page on each change. setDirty runs only
				// if setLabel succeeds, because an exception jumps straight to the catch.
				KqiPropertyPageDataModel dataModel = (KqiPropertyPageDataModel) KqiDescriptionPropertyPagePanel.this
						.getDataModel();

				System.err.println("Label updated");
				try {
					dataModel.getKqiModel().setLabel(value);
					dataModel.setDirty(true);
				} catch (Exception e) {
					System.err.println(e);
				}
			}
		});

		String description;

		// If getDescription throws, the description becomes empty, and the next step turns an
		// empty description into a placeholder.
		try {
			description = kmv.getDescription();
		} catch (Exception e) {
			description = "";
		}

		// An empty description becomes "<no description available for NAME>". A null description
		// also ends up empty, because length() throws inside this try, as does any failure of
		// getModelName.
		try {
			if (description.length() == 0) {
				description = "<no description available for " + kmv.getModelName() + ">";
			}
		} catch (Exception e) {
			description = "";
		}

		// The placeholder is shown but not stored. If the user edits the pane, the whole trimmed
		// pane text, including any remaining placeholder text, becomes the description.
		descriptionText.setText(description);

		descriptionText.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				updateKmvField();
			}

			public void insertUpdate(DocumentEvent e) {
				updateKmvField();
			}

			public void removeUpdate(DocumentEvent e) {
				updateKmvField();
			}

			// Same write-back as for the label: the trimmed pane text goes to setDescription, and
			// the data model is marked dirty only if that call succeeds.
			void updateKmvField() {
				String value = descriptionText.getText().trim();
				KqiPropertyPageDataModel dataModel = (KqiPropertyPageDataModel) KqiDescriptionPropertyPagePanel.this
						.getDataModel();

				System.err.println("Description updated");
				try {
					dataModel.getKqiModel().setDescription(value);
					dataModel.setDirty(true);
				} catch (Exception e) {
					System.err.println(e);
				}
			}
		});
	}
}
