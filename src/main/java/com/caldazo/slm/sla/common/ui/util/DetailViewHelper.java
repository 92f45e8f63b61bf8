/*
 * Provides static Swing border factories and fixed pixel widths used for laying out detail forms.
 */
package com.caldazo.slm.sla.common.ui.util;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class DetailViewHelper {
	/**
	 * default pref width for the text fields of the form
	 */
	public static final String TEXTFIELD_WIDTH = "220px";
	public static final String LABEL_WIDTH = "110px";

	public static final String CONTACTS_LABEL = "party.desktop.detail.contact.label.";

	/**
	 * Combines a titled outline with inner padding of 15 pixels left and right, 10 pixels at the
	 * bottom and none at the top.
	 */
	public static Border getTitledBorder(String title) {
		return BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(title), BorderFactory.createEmptyBorder(0,
				15, 10, 15));
	}

	/**
	 * Acts only on a compound border whose outer part is a titled border, such as one from
	 * getTitledBorder, and leaves any other border untouched. Enabling paints the title black and
	 * disabling paints it gray.
	 */
	public static void enableTitledBorder(Border border, boolean enable) {
		if (border instanceof CompoundBorder) {
			CompoundBorder b = (CompoundBorder) border;
			if (b.getOutsideBorder() instanceof TitledBorder) {
				TitledBorder t = (TitledBorder) b.getOutsideBorder();
        
				if (enable) {
					t.setTitleColor(Color.black);
				} else {
					t.setTitleColor(Color.gray);
				}
			}
		}
	}

	/**
	 * Uses the same 10/15 padding as getEmptyBorder, inside a light gray line.
	 */
	public static Border getLineBorder() {
		return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder( Color.lightGray),BorderFactory.createEmptyBorder(10, 15, 10, 15));
	}

	public static Border getEmptyBorder() {
		return BorderFactory.createEmptyBorder(10, 15, 10, 15);
	}
}
