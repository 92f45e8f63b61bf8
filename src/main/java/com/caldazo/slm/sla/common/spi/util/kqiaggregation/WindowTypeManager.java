/*
 * Builds the shared window-type registry the way its superclass does, but also reads a period for
 * each module and compares it with the data retention configured for the SA_HST_KQIVALUE table.
 * The retention is queried from the database before the bundle is read, so construction needs both
 * a reachable database and the resource bundle. Modules whose period exceeds that retention can
 * still be found by name or id, but they are left out of getModules.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.util.LocalResource;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WindowTypeManager extends ModuleManager {
	
	/**
	 * Created when the class is initialised, so a failed retention query or a missing bundle
	 * surfaces at the class's first use.
	 */
	private static WindowTypeManager INSTANCE = new WindowTypeManager("resources.slm.sla.common.eval.kqiaggregation.windowtypes");
	
	public WindowTypeManager(String resource) {
		int dataRetentionPeriod = getDataRetentionPeriod();
		LocalResource local = new LocalResource();
		local.load(resource);
		if (local.getResourceBundle() == null)
			throw new Error("module definitions " + resource + " not found");

		String names = local.loadString("list");
		defaultId = local.loadInt("default");

		StringTokenizer st = new StringTokenizer(names);
		List<Module> mdls = new ArrayList<Module>();
		while (st.hasMoreTokens())
		{
			String module = st.nextToken();

			String classname = module + ".classname";
			String name = module + ".name";
			String idStr = module + ".id";
			String periodStr = module + ".period";

			classname = local.loadString(classname);
			name = local.loadString(name);
			idStr = local.loadString(idStr);
			periodStr = local.loadString(periodStr);

			if (classname == null)
			{
				continue;
			}

			if (name == null || idStr == null)
			{
				throw new IllegalStateException("invalid config");
			}

			Object instance = null;
			try
			{
				// get the class
				Class clazz = Class.forName(classname);
				instance = clazz.newInstance();
			} catch (ClassNotFoundException cnfe)
			{
				LOGGER.error(cnfe);
			} catch (InstantiationException ie)
			{
				LOGGER.error(ie);
			} catch (IllegalAccessException iae)
			{
				LOGGER.error(iae);
			}
			
			Module md = (Module)instance;
			md.setName(name);
			int id = Integer.parseInt(idStr);
			md.setId(id);
			
			int period = Integer.parseInt(periodStr);
			modulesByName.put(md.getName(), md);
			modulesById.put(new Integer(md.getId()), md);
			// For example, with a retention of 90 and module periods of 30 and 365, only the
			// module with period 30 reaches the array. Both numbers are compared in whatever unit
			// the two configurations share.
			if ( period <= dataRetentionPeriod ) {
				mdls.add(md);
			}
		}
		this.modules = mdls.toArray(new Module[mdls.size()]);
	}
	
	public static WindowTypeManager getInstance() {
		return INSTANCE;
	}
	
	private int getDataRetentionPeriod() {
		Statement stmt = null;
		ResultSet result = null;
		GenericConnection conn = null;
		
		int retentionPeriod;
		
		// retrieve the db connection config
		try
		{
			DBSessionConfiguration configuration =	new DBSessionConfiguration("resources/slm/sla/drilldown/session/dbsession.xml");

			DatabaseSession session = configuration.buildSession();
			conn = session.getConnection();
			stmt = session.getConnection().getStatement();
			
			// The first column of the first returned row becomes the retention period.
			String SQL = "select DATA_RETENTION from part_tables where table_name = 'SA_HST_KQIVALUE'";

			result = stmt.executeQuery(SQL);
			
			result.next();
			
			retentionPeriod = result.getInt(1);
			
			return retentionPeriod;

		} catch (Exception e)
		{
			// Any failure, including an empty result, is logged and rethrown as an unchecked
			// exception after the finally block closes whatever was opened.
			LOGGER.error(e);
			throw new RuntimeException(e);
		} finally
		{
			// Close errors are swallowed so that one failing close neither stops the remaining
			// closes nor hides the original exception.
			if ( result != null ) {
				try
				{
					result.close();
				} catch (Exception e1)
				{
				}
			}
			if ( stmt != null ) {
				try
				{
					stmt.close();
				} catch (Exception e1)
				{
				}
			}
			if ( conn != null ) {
				try
				{
					conn.close();
				} catch (Exception e1)
				{
				}
			}
		}
	}

}
