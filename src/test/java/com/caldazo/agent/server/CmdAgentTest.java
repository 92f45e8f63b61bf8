/*
 * Starts the agent in-process from the test configuration, finds it by name, host and port, and
 * posts an echo command whose status comes back through a callback proxy. EchoFactory builds the
 * command from the post parameters, EchoCmd writes its result into the inherited status, and
 * Result hands that status to the waiting test thread.
 */
package com.caldazo.agent.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caldazo.agent.cmd.client.CmdCallback;
import com.caldazo.agent.cmd.client.CmdCallbackProxy;
import com.caldazo.agent.cmd.locator.CmdAgentLocator;
import com.caldazo.agent.cmd.spi.Cmd;
import com.caldazo.agent.cmd.spi.CmdFactory;
import com.caldazo.agent.cmd.spi.CmdServiceRemote;
import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.agent.cmd.support.AbstractCmd;
import com.caldazo.agent.cmd.support.DefaultCmdStatus;

import java.util.Map;

import org.junit.Test;

/**
 * The command agent starts and registers itself; a client posts a command to it over RMI and
 * gets the command's status back through its callback.
 */
public class CmdAgentTest
{
  /** The command plug-in named "echo" in the test configuration. */
  public static class EchoFactory implements CmdFactory
  {
    public Cmd createInstance(String cmdName, long cmdId, Object params, Map properties)
    {
      EchoCmd cmd = new EchoCmd();
      cmd.setId(cmdId);
      // The params must be a String; the test posts "hello", so the text becomes "hello".
      cmd.text = (String) params;
      return cmd;
    }
  }

  static class EchoCmd extends AbstractCmd
  {
    String text;

    public void run()
    {
      // The status field comes from AbstractCmd; the cast below takes it as a DefaultCmdStatus,
      // whose message the test reads back as "echo hello".
      status.setReasonCode(CmdStatus.STATUS_SUCCEEDED);
      ((DefaultCmdStatus) status).setMessage("echo " + text);
    }

    public void cancel()
    {
    }
  }

  static class Result implements CmdCallback
  {
    CmdStatus status;

    /**
     * Synchronized with notifyAll so that it pairs with the test's wait on the same Result
     * monitor.
     */
    public synchronized void notifyStatus(CmdStatus status)
    {
      this.status = status;
      notifyAll();
    }

    public void trace(String trace)
    {
    }
  }

  @Test
  public void agentRunsPostedCommand() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    ServiceStarter.main(new String[0]);

    CmdServiceRemote agent = new CmdAgentLocator("TestAgent", "localhost", 16810).locate();
    Result result = new Result();
    CmdCallbackProxy proxy = new CmdCallbackProxy(result, 0);
    try {
      agent.post("echo", "hello", proxy);
      // The null check runs under the lock, so a status that arrived before the wait is not
      // missed; if none arrives, the wait ends after 10 seconds and the assertion below fails.
      synchronized (result) {
        if (result.status == null) {
          result.wait(10000);
        }
      }
    } finally {
      proxy.release();
    }
    assertNotNull("no status came back", result.status);
    assertEquals(CmdStatus.STATUS_SUCCEEDED, result.status.getReasonCode());
    assertEquals("echo hello", ((DefaultCmdStatus) result.status).getMessage());
  }
}
