package com.caldazo.slm.sla.common.assess;

import com.caldazo.util.LocalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Singleton that reads every conditional level from the resource bundle once, at class load time.
 */
public final class ConditionalLevelLoader
{
    /**
     * Resource name
     */
    private static final String RES = "slm/sla/common/assess/ConditionalLevel";

    /**
     * Key of the space delimited list of level identifiers
     */
    private static final String LIST = "level.list";

    /* the suffix of the level ordinal key */
    private static final String LEVEL = ".level.ordinal";

    /* the suffix of the level severity key */
    private static final String SEVERITY = ".level.severity";

    /* the suffix of the conditional level text key */
    private static final String TEXT = ".level.text";

    /**
     * Cycle through the list of conditional levels and create them all
     */
    private ConditionalLevelLoader()
    {
        /* for getting resources */
        LocalResource resLoad = new LocalResource(RES);
        /* get the list of level identifiers */
        String names = resLoad.loadString(LIST);
        /* we got the property so proceed */
        StringTokenizer st = new StringTokenizer(names);
        /* loop through the list */
        while (st.hasMoreTokens())
        {
            /* retrieve the next level identifier */
            String levelId = (String)st.nextToken();
            /* create the empty conditional levels */
            ConditionalLevel _cndtlLvl = new ConditionalLevel();
            /* retrieve the conditional text */
            _cndtlLvl.setConditionalText(resLoad.loadString(levelId + TEXT));
            /* retrieve the integer ordinal */
            _cndtlLvl.setOrdinal(resLoad.loadInt(levelId + LEVEL));
            /* retrieve the perceived severity */
            _cndtlLvl.setPerceivedSeverity(resLoad.loadInt(levelId + SEVERITY));
            /* record the conditional level */
            conditionalLevels.add(_cndtlLvl);
        }
    }

    /**
     * Returns the List of conditionals
     *
     * @return List the conditionals
     */
    public List getConditionalLevels()
    {
        // Returns the live cached list, so changes by a caller are seen by every other caller.
        return conditionalLevels;
    }

    public static ConditionalLevelLoader getInstance()
    {
        return instance;
    }

    /** list of configured and cached conditional levels */
    private List conditionalLevels = new ArrayList();

    /**
     * Declared after the list field so that conditionalLevels is already initialised when this
     * constructor runs.
     */
    private static final ConditionalLevelLoader instance = new ConditionalLevelLoader();
}
