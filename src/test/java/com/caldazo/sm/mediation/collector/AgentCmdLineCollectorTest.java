/*
 * Runs the command-line collector end to end against a command agent started in this JVM. The
 * first test writes a two-row CSV and reserves a free port for the agent's registry. It installs a
 * mediation configuration whose "copy" command runs cp $SRC $OUTFILE through the agent named
 * MedAgent, writes the agent's own cmd.properties under the same config root and starts the agent
 * with ServiceStarter.main. Only then are the components built, the command loaded and its SRC
 * parameter set, and the collector activated with a CSV parser whose output is recorded. The
 * second test checks a local command's exit status and what a callback hands on for a failed
 * status.
 */
package com.caldazo.sm.mediation.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.agent.server.ServiceStarter;
import com.caldazo.sm.mediation.agent.client.cmdline.CmdLineAgentCallback;
import com.caldazo.sm.mediation.agent.shared.AgentCmdStatus;
import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollector;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.utilities.executor.CmdLineExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The command-line collector runs its command through 004's RMI command agent (started here on
 * loopback with the mediation plug-in) and parses the output the agent reports.
 */
public class AgentCmdLineCollectorTest {

	@Test
	public void agentCommandOutputIsParsed() throws Exception {
		File work = Files.createTempDirectory("med-agent").toFile();
		File input = new File(work, "input.csv");
		FileWriter out = new FileWriter(input);
		out.write("r1,10\nr2,20\n");
		out.close();
		// Opening a socket on port 0 and closing it yields a free port number, used below as the
		// registry port in both the agent's and the collector's configuration.
		ServerSocket s = new ServerSocket(0);
		int registry = s.getLocalPort();
		s.close();
		// agent.name and agent.port match the cmd.properties written below, and agent.host points
		// the collector at localhost.
		File root = MedTestConfig.install("medagent", new String[] {
				"collectorcmdline.copy", "cp $SRC $OUTFILE",
				"collectorcmdline.basedir", work.getAbsolutePath() + "/",
				"agent.name", "MedAgent", "agent.host", "localhost", "agent.port", String.valueOf(registry),
				"agent.timeout", "20000", "agent.retryinterval", "1", "agent.maxretries", "2",
				"agent.callbackfactory", "com.caldazo.sm.mediation.agent.client.cmdline.CmdLineAgentCallbackFactory",
				"agent.transferparamsbuilder", "com.caldazo.sm.mediation.agent.client.ftp.FTPAgentTransferParamsBuilder",
				"agent.ftp.login", "med", "agent.ftp.passwd", "med", "agent.ftp.host", "localhost",
				"agent.ftp.port", "21", "agent.ftp.root", work.getAbsolutePath() });
		File agentDir = new File(root, "service/agent");
		agentDir.mkdirs();
		Properties agent = new Properties();
		// MedAgent appears again as the suffix of the factory key, tying the command factory to
		// this agent name.
		agent.setProperty("com.caldazo.agent.cmd.name", "MedAgent");
		agent.setProperty("com.caldazo.agent.registry.port", String.valueOf(registry));
		agent.setProperty("com.caldazo.agent.cmd.port", "0");
		agent.setProperty("com.caldazo.agent.cmd.factory.MedAgent",
				"com.caldazo.sm.mediation.agent.server.cmdline.CmdLineCmdFactory");
		FileOutputStream stream = new FileOutputStream(new File(agentDir, "cmd.properties"));
		agent.store(stream, null);
		stream.close();
		// The agent is started before the components are built and the command is run.
		ServiceStarter.main(new String[0]);

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		CmdLineCollector collector = components.getCollectors().getCmdLineCollectorProxy();
		// "copy" is the command configured as collectorcmdline.copy; SRC fills its $SRC
		// placeholder with the input file.
		collector.loadCmd("copy");
		collector.updateCmdParameter("copy", "SRC", input.getAbsolutePath());
		Parser parser = components.getParsers().getCSVParser();
		final List rows = new ArrayList();
		// The pipe turns each parsed row into "first=second", so the two input lines give r1=10
		// and r2=20.
		parser.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				rows.add(row[0] + "=" + row[1]);
			}

			public void close() {
			}
		});
		// activate ties the command to the parser before process runs it.
		collector.activate("copy", parser);
		collector.process();

		assertEquals("[r1=10, r2=20]", rows.toString());
	}

	/** A command that prints still succeeds, and a failed one hands on no output file. */
	@Test
	public void commandResultFollowsItsStatus() throws Exception {
		// The shell sleeps a second, then writes one line to stdout and one to stderr; the
		// expected exit status is 0.
		assertEquals(0, new CmdLineExecutor().runCmd(new String[] { "sh", "-c", "sleep 1; echo out; echo err >&2" }));

		CmdLineAgentCallback callback = new CmdLineAgentCallback(null);
		AgentCmdStatus status = new AgentCmdStatus();
		status.setReasonCode(CmdStatus.STATUS_FAILED);
		// createTempFile creates the file, so an output file does exist; the failed reason code
		// alone leaves the result null.
		status.setOutputFile(File.createTempFile("med-agent", ".out").getPath());
		status.setMessage("cp: no such file");
		callback.notifyStatus(status);
		assertNull(callback.getResult());
	}
}
