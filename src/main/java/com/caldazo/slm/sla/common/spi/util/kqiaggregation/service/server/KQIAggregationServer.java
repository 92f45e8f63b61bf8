/*
 * Runs the KQI aggregation process under the process controller in three steps. init builds the
 * three sessions and gives the aggregator session an SQLAggregator that already has its database
 * session. start registers the sessions with the session registrar before the base server starts.
 * shutdown unregisters and releases them in the reverse order before the base server shuts down.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.prefs.service.session.PreferenceManagerRemote;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.slm.party.service.session.PartyManagerRemote;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.SQLAggregator;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.session.KQIAggregatorRemote;

/**
 * Server of the KQI aggregation: registers the session "KQIAGG"/"default", which lists the
 * window types and aggregation functions of its bundles and computes the aggregations registered
 * with it (SQLAggregator), and beside it the party session
 * "Party"/"default" (parties of config service/dom/party) and the preference session
 * "Preference"/"default" (preference files of this server).
 */
public class KQIAggregationServer extends GenericOMServer {

    /**
     * Created in init and registered in start, so start depends on a completed init; shutdown both
     * unregisters and releases each of them.
     */
    private KQIAggregatorRemote kqiAggregatorRemote;
    private PartyManagerRemote partyManagerRemote;
    private PreferenceManagerRemote preferenceManagerRemote;

    public KQIAggregationServer() {
        // The logger field belongs to GenericOMServer; setting it in the constructor names it
        // after this class before init first logs through it.
        super.logger = LoggingManager.getLogger(getClass());
    }

    /**
     * Creates the sessions.
     */
    public void init(ProcessController pc, String[] sa) throws Exception {
        super.init(pc, sa);
        kqiAggregatorRemote = new KQIAggregatorRemote();
        SQLAggregator aggregator = new SQLAggregator();
        // Builds the database session from its configuration file; any failure comes out as a
        // KQIAggregationException and ends init before the party and preference sessions are
        // created.
        aggregator.initialise();
        kqiAggregatorRemote.setAggregator(aggregator);
        partyManagerRemote = new PartyManagerRemote();
        preferenceManagerRemote = new PreferenceManagerRemote();
        super.logger.debug2("Phase 1 init of KQI aggregation server complete.");
    }

    public void start() throws Exception {
        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();
        // All three sessions reach the registrar before the base server's own start runs.
        registry.registerSession(kqiAggregatorRemote);
        registry.registerSession(partyManagerRemote);
        registry.registerSession(preferenceManagerRemote);
        super.start();
        super.logger.debug2("Phase 2 init of KQI aggregation server complete.");
    }

    public void shutdown() {
        try {
            SessionRegistrar.getSessionRegistrar().unregisterSession(preferenceManagerRemote);
            preferenceManagerRemote.release();
            SessionRegistrar.getSessionRegistrar().unregisterSession(partyManagerRemote);
            partyManagerRemote.release();
            SessionRegistrar.getSessionRegistrar().unregisterSession(kqiAggregatorRemote);
            kqiAggregatorRemote.release();
        } catch (Exception e) {
            // A failure skips whichever unregisters and releases remain; it is only logged, so
            // super.shutdown still runs.
            super.logger.error(e);
        }
        super.shutdown();
    }

    public static void main(String[] args) {
        try {
            DefaultProcessController.main(new KQIAggregationServer(), args);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Exit status 1 marks an exception thrown out of the process controller's main.
            System.exit(1);
        }
    }
}
