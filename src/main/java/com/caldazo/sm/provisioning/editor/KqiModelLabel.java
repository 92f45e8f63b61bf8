package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.CTIcon;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label showing a KQI model name with its icon.
 * 
 * 
 */
public class KqiModelLabel extends JLabel
{
	
	/** The kpi icon. */
	private static ImageIcon kpiIcon = CTIcon.getIcon("icon.simpleKqi");
	
	/** The kqi icon. */
	private static ImageIcon kqiIcon = CTIcon.getIcon("icon.combinedKqi");
    
        /**
         * The last name passed in, stored even when it is null or empty.
         */
        String name = "";
	/**
	 * Instantiates a new kqi model label.  
	 */
	public KqiModelLabel()
	{
		super();
	}
	
	/**
	 * Set the name of the KQI model shown by this label.
	 * @param kqiName The name of the KQI model.
	 * @param isCombined whether the model is a combined KQI.
	 */
	public void setKqiName(String kqiName, boolean isCombined)
    {
        this.name=kqiName;
		// A null or empty name clears both the icon and the text.
		if ((kqiName != null) && (kqiName.length() != 0 )){		
			if (isCombined) {
                setIcon(kqiIcon);
                setText(kqiName);             
            }
			else{
                setIcon(kpiIcon);
                setText(kqiName);
            }
		}
		else{
			setIcon(null);
			setText("");
		}      
	} 
	   
	   public String getKqiName(){
	      return name;
	   }
}
