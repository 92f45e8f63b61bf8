/*
 * Turns one database row into a SLAT, through the single shared instance from getEntityFactory.
 * The view code picks the row layout. View 7 expects a SlatFullDBO in column 1 and builds the full
 * SLAT from it. View 1 expects an SlaIdDBO in column 1 and a SlatInfoDBO in column 2, and combines
 * them into a minimum-view SLAT. A SQL NULL object column gives null, and a caught persistence or
 * SQL error is logged and also gives null; any other view code throws IllegalArgumentException.
 */
package com.caldazo.slm.slat.spec.persister;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.persist.transfer.SlaIdDBO;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.spec.persister.transfer.SlatFullDBO;
import com.caldazo.slm.slat.spec.persister.transfer.SlatInfoDBO;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SLA Template Entity Factory: converts SLA Template DBO's into EntityValue objects.
 */
public final class SlatPersistEntityFactory
{
	private static final SlatPersistEntityFactory factory = new SlatPersistEntityFactory();
	private static final CTLogger LOGGER = LoggingManager.getLogger(SlatPersistEntityFactory.class);

	/**
	 * Hidden constructor.
	 */
	private SlatPersistEntityFactory()
	{
		// Do nothing
	}
	
	/**
	 * Used to produce a resource from an <code>ResultSet</code>
	 * 
	 * @param resultSet the row to convert
	 * @param view view for which the instance is requested
	 * @return Object representing the resource, or <code>null</code> if it could not be built
	 */
	public final EntityValue getEntityValueFromResultSet(ResultSet resultSet, SlaView view)
	{
		if (resultSet == null || view == null)
			return null;

		SLAT sla = null;

		switch (view.getView())
		{
			case 7 :
				try
				{
					Object inObj;
					SlatFullDBO fullDBO = null;
					// wasNull is checked right after getObject, so a SQL NULL in the column is
					// treated as null before the cast.
					inObj = resultSet.getObject(1);
					if (resultSet.wasNull())
						inObj = null;
					if (inObj == null)
						return null;
					fullDBO = (SlatFullDBO) inObj;
					if (LOGGER.isDebug4On())
					LOGGER.debug4("Converted full SLAT version from db: id=" + ((fullDBO.getId()!=null)? ""+fullDBO.getId().getId():"unknown"));
					// buildSla is given the requested view. If it or the read above throws, sla
					// stays null and that null is returned.
					sla = fullDBO.buildSla(view);

				}
				catch (SlaPersistenceException e)
				{
					LOGGER.error(e);
				}
				catch (SQLException e)
				{
					LOGGER.error(e);
				}
				return sla;

			case 1 :
				try
				{
					Object infoObj = null;
					SlatInfoDBO infoDBO = null;
					
					// handle ID
					sla = new SLAT(SlaView.VIEW_MINIMUM);
					SlaIdDBO idDbo = (SlaIdDBO) resultSet.getObject(1);
					// The id is set both on the SLAT and as its entity key's primary key, so the
					// key matches getId.
					sla.setId(idDbo.getId());
					((GenericEntityKey) sla.getEntityKey()).setPrimaryKey(new Long(idDbo.getId()));
					
					// handle Info
					infoObj = resultSet.getObject(2);
					if (resultSet.wasNull())
						infoObj = null;
					if (infoObj == null)
						return null;
					infoDBO = (SlatInfoDBO)infoObj;
					// The info DBO fills in the SLAT that already carries its id rather than
					// creating a new one.
					infoDBO.buildSla(sla);
					if (LOGGER.isDebug4On())
					LOGGER.debug4("Converted info SLAT version from db: id=" + ((sla.getId()>0)? ""+sla.getId():"unknown"));
					return sla;
				}
				catch (SQLException e)
				{
				    LOGGER.error(e);
				}
				catch (SlaPersistenceException e)
				{
				    LOGGER.error(e);
				}
				return null;
		}

		// Reached only for view codes other than 7 and 1, since both cases return; for example,
		// view 3 ends here.
		throw new IllegalArgumentException("" + view);
	}

	/**
	 * Returns the instance created at class load; the factory holds no instance fields, so callers
	 * can share it.
	 */
	public static SlatPersistEntityFactory getEntityFactory()
	{
		return factory;
	}
}
