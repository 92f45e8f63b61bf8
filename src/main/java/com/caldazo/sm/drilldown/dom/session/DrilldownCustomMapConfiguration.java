package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.drilldown.dom.ModelMapEntry;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.cache.spi.CachedResourceTypeUtil;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;
import com.valvalia.dd.rca.dom.cache.KQIModelCache;

import java.io.File;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class DrilldownCustomMapConfiguration {

    protected final static CTLogger trace = LoggingManager.getLogger(DrilldownCustomMapConfiguration.class);

    public void populateMap(HashMap<ModelMapEntry, ModelMapEntry> map) {

        // Without a config root given as a "file:" URL there is nowhere to look, so no custom maps
        // are loaded and the map is left unchanged.
        String configRoot = System.getProperty("com.caldazo.config.root");
        if (configRoot == null || !configRoot.startsWith("file:"))
            return;

        // The "file:" prefix is five characters, so it is stripped to leave a plain filesystem
        // path; custom maps live under service/drilldown/modelmaps below it.
        String dirName = configRoot.substring(5) + "/service/drilldown/modelmaps";
        File confDir = new File(dirName);

        if (!confDir.exists() || !confDir.isDirectory())  {
            if (trace.isDebug1On()) trace.debug1("Directory " + dirName + " does not exist. No custom maps to process");
            return;
        }

        File[] files = confDir.listFiles();
        // listFiles returns null if the directory cannot be read; that case is treated the same as
        // an empty directory.
        if (files == null || files.length == 0) {
            if (trace.isDebug1On()) trace.debug1("Directory " + dirName + " is empty. No custom maps to process");
            return;
        }

        // Files are processed in whatever order listFiles returns them, so when two files map the
        // same target pair, which one fails depends on that order.
        for (int i = 0; i < files.length; i++) {
            // Ignore any file which is not XML
            if (!files[i].getAbsolutePath().endsWith(".xml")) {
                if (trace.isDebug1On()) trace.debug1("Directory " + dirName + " contains file which is not a valid mapping file: " + files[i].getAbsolutePath());
            }

            else {
                if (trace.isDebug2On()) trace.debug4("Loading custom map " + files[i].getAbsolutePath());
                try {
                    processFile(map, files[i]);
                } catch (Exception ex) {
                    // Stop any further operation in case of parsing error.
                    throw new RuntimeException( trace.error( 40, new Object[] { files[i], ex.getMessage() }, ex ) );
                }
            }
        }
    }

    /**
     * The file is parsed as a "file:" URL built from its absolute path; each model element adds
     * one entry to the shared map.
     */
    private void processFile(final HashMap<ModelMapEntry, ModelMapEntry> map, final File file) throws Exception {
        XMLReader.parse("file:" + file.getAbsolutePath(), new Broker(map));
    }

    /**
     * SAX handler for the "model" element; it validates one source-to-target mapping and records
     * it in the map it was given.
     */
    protected class Model extends GenericSAXElement {
        private final HashMap<ModelMapEntry, ModelMapEntry> map;

        protected Model(final HashMap<ModelMapEntry, ModelMapEntry> map) {
            super("model");
            this.map = map;
        }

        /**
         * Matches a level of the resource type by exact, case-sensitive name; returns null when no
         * level has that name.
         */
        private RollupLevel getRollupLevel(CachedResourceType type, String levelName) {
            for (int i = 0; i < type.getLevels().length; i++)
                if (type.getLevels()[i].getName().equals(levelName))
                    return type.getLevels()[i];

            return null;
        }

        /**
         * Accepts the named level only if the model rolls up on it, either as its single rollup
         * level or as one of the level ids in its rollup formula; otherwise returns null.
         */
        private RollupLevel getRollupLevel(KqiModelValue model, CachedResourceType type, String levelName) {
            RollupLevel level = getRollupLevel(type, levelName);
            if (level == null) return null;

            // Check if this level is a valid rollup level for this model

            // Case1: Single level rollup
            if (level.getId() == model.getRollupId().intValue())
                return level;

            // Case2: Complex formula rollup
            RollupFormula rf = model.extractRollupComputation( );

            // No formula and no direct match means the level is not one this model rolls up on.
            if (rf == null) return null; // If here then the level is not valid (not the level and not in the formula)

            for (int i = 0; i < rf.getRollupLevelIds().length; i++)
                for (int j = 0; j < rf.getRollupLevelIds()[i].length; j++)
                    if (level.getId() == rf.getRollupLevelIds()[i][j])
                        return level;

            return null;
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
            // Get attributes
            String sourceModel      = attributes.getValue( "source"      ); // Source KQI Model is the Child model
            // sourceLevel and targetLevel are optional; when one is absent, the model's own rollup
            // level is used.
            String sourceLevelName  = attributes.getValue( "sourceLevel" ); // Source Level is the Child rollup level
            String targetModel      = attributes.getValue( "target"      ); // Target KQI Model is the Parent model
            String targetLevelName  = attributes.getValue( "targetLevel" ); // Parent rollup level

            // Ensure the source KQIModel exists
            KqiModelValue source = KQIModelCache.getInstance().getKqiModel( sourceModel );
            if (source == null)
                throw new ParsingException( trace.error( 37, new Object[] { sourceModel } ) );

            // Ensure the target KQIModel exists
            KqiModelValue target = KQIModelCache.getInstance().getKqiModel( targetModel );
            if (target == null)
                throw new ParsingException( trace.error( 37, new Object[] { targetModel } ) );

            // Ensure the KQIModel rollup level (single pointer) exists in the RTCache
            CachedResourceType sourceType = RTCache.getInstance().getResourceTypeByLevel( source.getRollupId() );
            if (sourceType == null)
                throw new ParsingException( trace.error( 41, new Object[] { sourceModel } ) );

            // Ensure the KQIModel rollup level (single pointer) exists in the RTCache
            CachedResourceType targetType = RTCache.getInstance().getResourceTypeByLevel( target.getRollupId() );
            if (targetType == null)
                throw new ParsingException( trace.error( 41, new Object[] { targetModel } ) );

            // Ensure the level actually exists
            RollupLevel sl = null;

            // Without a level name, the level comes straight from the model's rollup id and is not
            // checked by name against the type.
            if( sourceLevelName == null ) { // If it's not defined, then it's the single rollup level defined in the model
                sl = RTCache.getInstance().getRollupLevel( source.getRollupId() );
                if (sl == null)
                    throw new ParsingException( trace.error( 42, new Object[] { sourceModel } ) );	
            } else {
                sl = getRollupLevel(source, sourceType, sourceLevelName);
                if (sl == null)
                    throw new ParsingException( trace.error( 43, new Object[] { sourceLevelName } ) );
            }

            RollupLevel tl = null;

            if( targetLevelName == null ) {
                tl = RTCache.getInstance().getRollupLevel( target.getRollupId() );
                if (tl == null)
                    throw new ParsingException( trace.error( 42, new Object[] { targetModel } ) );
            } else {
                tl = getRollupLevel(target, targetType, targetLevelName);
                if (tl == null)
                    throw new ParsingException( trace.error( 43, new Object[] { targetLevelName } ) );
            }

            // Ensure the source and target levels are correctly related.
            if (!(new CachedResourceTypeUtil()).canReach( sourceType, sl, targetType, tl ))
                throw new ParsingException( trace.error( 44, new Object[] { targetModel, sl.getName(), tl.getName() } ) );

            // All validation done. Now save the new mapping.
            // The Key is the Parent Model (target)
            // The value is the Child Model (source)
            ModelMapEntry key = new ModelMapEntry();
            key.setModelName( target.getModelName() );
            key.setRollupLevelId( tl.getId() );

            ModelMapEntry value = new ModelMapEntry();
            value.setModelName( source.getModelName() );
            value.setRollupLevelId( sl.getId() );

            // A repeated target model and level pair is an error; the later entry has already
            // replaced the earlier one in the map before the exception is raised.
            ModelMapEntry oldValue = map.put( key, value );
            if (oldValue != null)
                throw new ParsingException( trace.error( 45, new Object[] { targetModel, tl.getName() } ) );
        }
    }

    /**
     * The broker only knows the "model" element, and every element it builds writes into the same
     * map.
     */
    protected class Broker extends GenericSAXBroker {

        protected Broker(final HashMap<ModelMapEntry, ModelMapEntry> map) throws ParsingException {
            addGenericSAXElement( new Model( map ) );
        }
    }
}
