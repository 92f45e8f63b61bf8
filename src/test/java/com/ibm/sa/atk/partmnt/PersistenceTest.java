/*
 * Installs a mediation config named partadp with a collector, then writes a context definition
 * listing three tables and a collector properties file pointing at it. It checks that
 * ConfigAccess.parse returns only the tables ending in _TMP, with that suffix removed and in file
 * order.
 */
package com.ibm.sa.atk.partmnt;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The partition tool finds the adapter's "_TMP" tables through its data source, collector and
 * context definition; renaming the partitions is Oracle's SQL.
 */
public class PersistenceTest {

	@Test
	public void tablesOfTheAdapter() throws Exception {
		File root = MedTestConfig.install("partadp", new String[] {"datasource.collector", "partcol"});
		File contextdef = new File(root, "contextdef.xml");
		FileWriter w = new FileWriter(contextdef);
		w.write("<contextdef><table name=\"KQI_VALUE_TMP\"/><table name=\"KQI_ROLLUP_VALUE_TMP\"/>"
				+ "<table name=\"SLM_SLO_EVALUATION\"/></contextdef>");
		w.close();
		new File(root, "adapter/collector").mkdirs();
		w = new FileWriter(new File(root, "adapter/collector/partcol.properties"));
		// Backslashes become slashes, because in a properties file a backslash starts an escape
		// and would corrupt a Windows path.
		w.write("com.caldazo.sm.adapter.collector.contextdef=" + contextdef.getAbsolutePath().replace('\\', '/') + "\n");
		w.close();

		ArrayList<String> tables = new ConfigAccess("partadp").parse();
		assertEquals(Arrays.asList("KQI_VALUE", "KQI_ROLLUP_VALUE"), tables);
	}
}
