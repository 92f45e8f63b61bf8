package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.control.CTButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

/**
 * 
 * Bouton de choix de couleur
 */

final public class ColorButton extends CTButton implements ActionListener{

	private Component parent = null;
	private String title = null;

	/**
	 * Crée un nouveau ColorButton pour le composant parent, le titre du sélecteur
	 * de couleur est title
	 * @param parent
	 * @param title
	 */
  public ColorButton(Component parent, String title) {
    super();
    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    this.parent = parent;
    this.title = title;
    addActionListener(this);
    // Four spaces give the button a visible width while its background shows the chosen colour;
    // setButtonText replaces them with the title.
    this.setText("    ");
    this.setFocusPainted(false);
    this.setBorder(BorderFactory.createLineBorder(Color.black));
  }

  public void actionPerformed(ActionEvent e) {
    // The chooser hands back the initial colour on cancel, so the null check only guards a null
    // return; the background is left unchanged then.
    Color color = CustomColorChooser.showDialog(parent, getBackground(), title);
    if (color!=null)
      this.setBackground(color);
  }

  public void setButtonText(){
  	this.setText(title);
}

}
