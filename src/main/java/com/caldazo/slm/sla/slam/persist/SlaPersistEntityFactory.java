/*
 * Converts a database row whose first column holds a SlaVersionFullDBO into an Sla for the given
 * view. It merges that Sla into the SlaManager singleton and then returns it. A null row or view,
 * or an SQL null in column 1, returns null. SQLException and SlaPersistenceException also return
 * null after they are logged.
 */
package com.caldazo.slm.sla.slam.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.persist.transfer.SlaVersionFullDBO;
import com.caldazo.slm.sla.slam.service.SlaManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SlaPersistEntityFactory {

	private static final SlaPersistEntityFactory factory = new SlaPersistEntityFactory();

	private static final CTLogger LOGGER = LoggingManager
			.getLogger(SlaPersistEntityFactory.class);

	private SlaPersistEntityFactory() {
	}

	public final EntityValue getEntityValueFromResultSet(final ResultSet row,
			final SlaView view) {

		Object slaVersion = null;
		SlaVersionFullDBO fullDbo = null;

		if ((row == null) || (view == null))
			return null;

		try {

			// JDBC columns are numbered from 1. wasNull reports on the most recent column read, so
			// it must come right after getObject.
			slaVersion = row.getObject(1);
			if (row.wasNull() || (slaVersion == null))
				return null;
			// An object of any other class throws ClassCastException here, which neither catch
			// block handles.
			fullDbo = (SlaVersionFullDBO) slaVersion;
			if (LOGGER.isDebug4On())
				LOGGER.debug4(
						"Converted SLA version from db: versionId="
								+ (fullDbo.getVersionId() != null
										? "" + fullDbo.getVersionId().getId()
										: "unknown"));
			final Sla sla = fullDbo.buildSla(view);
			// The merge comes before the return, so every non-null result has already been merged
			// into SlaManager.
			SlaManager.getInstance().merge(sla);
			return sla;

		} catch (final SQLException ex) {
			LOGGER.error(ex);
		} catch (final SlaPersistenceException ex) {
			LOGGER.error(ex);
		}

		return null;
	}

	public static SlaPersistEntityFactory getEntityFactory() {
		return factory;
	}
}
