package com.caldazo.sm.agent.blackberry.generic;

/**
 * Starts an agent plug-in: reads the agent properties file named on the command line, creates the
 * agent of class agentClass, initialises it with the properties and runs it. The agent is shut
 * down when the process is stopped.
 */
public class AgentLauncher implements ConfigConsts {

    public static void main(String[] args) throws Exception {
        // Exactly one argument is required. Any other count exits with status 2.
        if (args.length != 1) {
            System.err.println("usage: AgentLauncher <agent properties file>");
            System.exit(2);
        }
        BESConfiguration config = new BESConfiguration(args[0]);
        // agentClass must name a GenericAgent with a public no-argument constructor. Lookup,
        // creation and cast failures propagate out of main.
        final GenericAgent agent = (GenericAgent)Class.forName(config.getProperties().getString(AGENT_CLASS)).newInstance();
        BESLogger.info("Starting agent " + agent.getName() + " from " + args[0]);
        agent.init(config);
        // The hook is added only after init succeeds, so an init failure leaves no hook. Shutdown
        // then runs when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread("AgentShutdown") {
            public void run() {
                agent.shutdown();
            }
        });
        agent.start();
    }
}
