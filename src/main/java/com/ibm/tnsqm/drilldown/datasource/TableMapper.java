/*
 * Resolves which table holds the KQI history values or drilldown rows for a model, found by name
 * or pkuid through KQIModelCache. Only SimpleKqiModelValue models consult the DSTPersistenceMap,
 * keyed by their data source type. Every other case falls back to SA_HST_KQIVALUE or
 * SA_HST_KQIDRILLDOWN: another model type, an unknown model, no mapping, or an
 * OMIllegalStateException.
 */
package com.ibm.tnsqm.drilldown.datasource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.ibm.tnsqm.data.type.metadata.DSTPersistenceMap;
import com.valvalia.dd.rca.dom.cache.KQIModelCache;

public class TableMapper {

	private final static CTLogger LOGGER = LoggingManager
			.getLogger(TableMapper.class);

	DSTPersistenceMap dstMap = new DSTPersistenceMap();

	private static TableMapper INSTANCE = null;

	/**
	 * singleton, use getInstance()
	 */
	private TableMapper() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance on later calls.
	 */
	public static TableMapper getInstance() {
		if (INSTANCE == null)
			INSTANCE = new TableMapper();

		return INSTANCE;
	}

	public String getKQIHistoryTableByName(String modelName) {
		KqiModelValue kmv = KQIModelCache.getInstance().getKqiModel(modelName);
		return getKQIHistoryTable(kmv);
	}

	public String getKQIHistoryTableByPkuid(String pkuid) {
		KqiModelValue kmv = KQIModelCache.getInstance().getKqiModelByPkuid(
				pkuid);
		return getKQIHistoryTable(kmv);
	}

	public String getKQIHistoryTable(KqiModelValue kmv) {
		// A null kmv fails this instanceof test, so an unknown model name or pkuid yields the
		// default history table.
		if (kmv instanceof SimpleKqiModelValue) {
			SimpleKqiModelValue skm = (SimpleKqiModelValue) kmv;
			try {
				String dataSourceType = skm.getDataSourceType();
				String kqiTable = dstMap.getKqiReadAccess(dataSourceType);
				if (kqiTable == null)
					return "SA_HST_KQIVALUE";
				else
					return kqiTable;
			} catch (OMIllegalStateException ose) {
				LOGGER.error(ose);
				return "SA_HST_KQIVALUE";
			}
		}
		return "SA_HST_KQIVALUE";
	}

	public String getDrilldownTableByName(String modelName) {
		KqiModelValue kmv = KQIModelCache.getInstance().getKqiModel(modelName);
		return getDrilldownTable(kmv);
	}

	public String getDrilldownTableByPkuid(String pkuid) {
		KqiModelValue kmv = KQIModelCache.getInstance().getKqiModelByPkuid(
				pkuid);
		return getDrilldownTable(kmv);
	}

	public String getDrilldownTable(KqiModelValue kmv) {
		if (kmv instanceof SimpleKqiModelValue) {
			SimpleKqiModelValue skm = (SimpleKqiModelValue) kmv;
			try {
				String dataSourceType = skm.getDataSourceType();
				// The drilldown lookup is keyed by the same data source type as the history lookup
				// but reads a separate mapping.
				String drilldownTable = dstMap
						.getDrilldownReadAccess(dataSourceType);
				if (drilldownTable == null)
					return "SA_HST_KQIDRILLDOWN";
				else
					return drilldownTable;
			} catch (OMIllegalStateException ose) {
				LOGGER.error(ose);
				return "SA_HST_KQIDRILLDOWN";
			}
		}
		return "SA_HST_KQIDRILLDOWN";
	}

}
