package com.caldazo.slm.sla.common.ui.assess;

import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.gui.util.CTUILocalResource;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;

/** Singleton class of the Conditionals that can be attached to SLA Rules. This is
 *  an injected resource controlled by properties.
 *  
 *
 */
public final class ConditionalLevelManager
{
    // Resource bundle
    private static final String RES = "slm/sla/common/assess/ConditionalLevel";
    
    // List of names of the properties levels
    private static final String LIST = "level.list";
    
    // Segments of the valid rule bundle e.g. "level.1.icon"
    private static final String ICON = ".level.icon";
    private static final String DESCRIPTION = ".level.description";  
    private static final String TEXT = ".level.text";
    private static final String LEVEL = ".level.ordinal";
    private static final String COLOR = ".level.color";
    private static final String IMPLICIT = ".level.implicit";
  
    // Singleton instance
    private static final ConditionalLevelManager instance = new ConditionalLevelManager();
 
    // Map to previously created assessment objects
    private Map conditionalLevels = null;
  
    private ConditionalLevelManager() 
    {
        conditionalLevels = new HashMap();
        
        // Helper mechanism to load UI resources from a ResourceBundle
        CTUILocalResource local = CTResourceHelper.loadLocalResource(RES);

        // Level ids are listed space separated under a single key
        String names = local.loadString(LIST);  

        // The default delimiters are space, tab, newline, carriage return and form feed, so "1 2
        // 3" gives the ids "1", "2" and "3".
        StringTokenizer st = new StringTokenizer(names);

        while (st.hasMoreTokens())
        {
            String levelId = st.nextToken();
            
            // Every key is the level id followed by a suffix, so id "1" reads "1.level.icon".
            Icon icon = local.loadIcon(levelId + ICON);
            String desc = local.loadString(levelId + DESCRIPTION);
            String text = local.loadString(levelId + TEXT);
            String implicit = local.loadString(levelId + IMPLICIT);
            
            // Ordinal and colour are read before the null check, so they are read even for levels
            // that are later skipped.
            int lev = local.loadInt(levelId + LEVEL);
            int color = local.loadInt(levelId + COLOR);
            
            // A level with no icon, description, text or implicit flag is skipped without any
            // message. Ordinal and colour are not part of this check.
            if(icon != null && desc != null && text != null && implicit != null)
            {
                ConditionalLevel conditionalLevel = new ConditionalLevel();
                
                conditionalLevel.setOrdinal(lev);
                conditionalLevel.setIcon(icon);
                conditionalLevel.setDescription(desc);
                conditionalLevel.setConditionalText(text);
                // The int is taken as packed RGB, so 0xFF0000 gives red. The alpha bits are
                // ignored and the colour is always opaque.
                conditionalLevel.setColor(new Color(color));
                // Only the text "true", in any case, gives true. Any other value gives false.
                conditionalLevel.setImplicit(Boolean.valueOf(implicit));

                // Levels are keyed by ordinal. If two ids share an ordinal, the later id replaces
                // the earlier one.
                conditionalLevels.put(new Integer(lev), conditionalLevel);
            }
        }   
    }

    /** Returns an iterator for all the levels during ordinal compare.
      */
    public Iterator getConditionalLevels()
    {
        // HashMap values come back in no set order. Callers that want the most important level
        // must compare ordinals themselves.
        return conditionalLevels.values().iterator();
    }     
  
    /** Gets the singleton instance.
     *
     * @return singleton
     */
    public static ConditionalLevelManager getInstance()
    {
        return instance;
    }
    
    /** Returns a level matching the given ordinal.
      * @param level
      * @return level
      */
    public ConditionalLevel getConditionalLevel(int level)
    {
        // Returns null when no loaded level has this ordinal.
        return (ConditionalLevel)conditionalLevels.get(new Integer(level));
    }
}
