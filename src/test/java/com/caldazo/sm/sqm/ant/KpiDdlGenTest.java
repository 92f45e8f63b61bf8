package com.caldazo.sm.sqm.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the kpiddlgen task of src/test/resources/kpiddl/build.xml on its kpi.xml and
 * relation files (kpi_value.xml extends kpi_base.xml), writing under a temporary dir.db.schema.
 */
public class KpiDdlGenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String run(String target) throws Exception {
		Project project = new Project();
		project.init();
		project.setUserProperty("dir.db.schema", tmp.getRoot().getAbsolutePath());
		File build = new File("src/test/resources/kpiddl/build.xml");
		// Surefire's system property basedir would otherwise stand for the build file's own
		project.setUserProperty("basedir", build.getAbsoluteFile().getParent());
		ProjectHelper.configureProject(project, build);
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			project.executeTarget(target);
		}
		finally {
			System.setErr(err);
		}
		return captured.toString();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-8");
	}

	@Test
	public void writesKpiDdl() throws Exception {
		run("ddl");
		assertEquals(11, new File(tmp.getRoot(), "kpi").list().length);
		// the fields of kpi_base.xml stand where kpi_value.xml extends it
		assertTrue(read("kpi/kpi_tab.ddl").contains("CREATE TABLE KPI_VALUE (KPI_VALUE_ID NUMBER(19), RESOURCE_ID NUMBER(19) NOT NULL,"
				+ " PERIOD_START DATE NOT NULL, UPDATED DATE DEFAULT SYSDATE, KPI_NAME VARCHAR2(64), MEASURE NUMBER(12,3)) TABLESPACE KPI_DATA;"));
		assertTrue(read("kpi/kpi_con.ddl").contains(
				"ALTER TABLE KPI_THRESHOLD ADD CONSTRAINT KPI_THRESHOLD_FK1 FOREIGN KEY (KPI_VALUE_ID) REFERENCES KPI_VALUE (KPI_VALUE_ID);"));
		assertEquals("CREATE SEQUENCE KPI_VALUE_SEQ START WITH 1 INCREMENT BY 1 NOCACHE;\n", read("kpi/kpi_sqs.ddl"));
		assertTrue(read("kpi/kpi_trg.ddl").contains(":new.UPDATED := SYSDATE;"));
		assertTrue(read("kpi/kpi_ind.ddl").contains("CREATE UNIQUE INDEX KPI_THRESHOLD_UX1 ON KPI_THRESHOLD (KPI_VALUE_ID, LIMIT_VALUE);"));

		run("upgrade");
		assertTrue(read("upgrade/kpi/kpi_tab.ddl").contains("ALTER TABLE KPI_VALUE ADD (RESOURCE_ID NUMBER(19) NOT NULL)]';"));

		// a kpi file given by its path takes the files it extends from dir.src too
		run("explicit");
		assertTrue(read("explicit/kpi_tab.ddl").contains("CREATE TABLE KPI_VALUE (KPI_VALUE_ID NUMBER(19), RESOURCE_ID NUMBER(19) NOT NULL,"));

		assertTrue(run("missing").contains("cannot find file src/resources/relations/kpi/none.xml"));
	}
}
