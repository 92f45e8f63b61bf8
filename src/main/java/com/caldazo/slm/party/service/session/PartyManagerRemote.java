/*
 * Server side of the party session, holding a fixed list of parties built from configuration when
 * it is created. The constructor turns each listed key into a PartyValue with an entity key of
 * type "Party", its name, description and contacts. getAllParties serves that list through an
 * iterator, and makeProxy wraps this session in a PartyManagerLocal for clients.
 */
package com.caldazo.slm.party.service.session;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.Configuration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.schedule.service.spi.transfer.GlobalScheduleIterator;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.slm.party.service.spi.session.PartyManagementRemote;
import com.caldazo.slm.party.service.transfer.ContactListValue;
import com.caldazo.slm.party.service.transfer.ContactValue;
import com.caldazo.slm.party.service.transfer.PartyValue;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The party session "Party"/"default". The parties are read when it starts from config
 * <code>service/dom/party</code>: <code>parties</code> (their keys, comma separated; a key is the
 * number the SLA persister stores for the party), <code>&lt;key&gt;.name</code>,
 * <code>&lt;key&gt;.description</code> and <code>&lt;key&gt;.contacts</code>
 * (<code>name:e-mail</code>, comma separated).
 */
public class PartyManagerRemote extends GenericSessionRemote implements PartyManagementRemote {

    private static final long serialVersionUID = 1L;

    private static final CTLogger LOGGER = LoggingManager.getLogger(PartyManagerRemote.class);

    /**
     * Filled only in the constructor and not changed afterwards.
     */
    private final List<PartyValue> parties = new ArrayList<PartyValue>();

    public PartyManagerRemote() throws RemoteException, CTException {
        super("Party", "default");
        Configuration conf = ConfigurationManagerFactory.getInstance().lookup("service/dom", "party");
        // Blank keys are skipped, so "1, ,2" yields parties 1 and 2; a key that is not a number
        // makes Long.valueOf throw NumberFormatException and the constructor fail.
        for (String key : conf.getProperty("parties", "").split(",")) {
            if (key.trim().length() == 0) {
                continue;
            }
            GenericEntityKey entityKey = new GenericEntityKey();
            entityKey.setSessionURN(getSessionURN());
            entityKey.setServerDN(getServerDN());
            entityKey.setEntityType("Party");
            entityKey.setPrimaryKey(Long.valueOf(key.trim()));
            PartyValue party = new PartyValue();
            party.setEntityKey(entityKey);
            party.setName(conf.getProperty(key.trim() + ".name"));
            party.setDescription(conf.getProperty(key.trim() + ".description"));
            List<ContactValue> contacts = new ArrayList<ContactValue>();
            // Each entry is split at its first colon only: "ops:x:y, desk" gives contacts ("ops",
            // "x:y") and ("desk", null); an empty or missing property gives one empty entry, which
            // the name check skips.
            for (String contact : conf.getProperty(key.trim() + ".contacts", "").split(",")) {
                String[] c = contact.trim().split(":", 2);
                if (c[0].length() > 0) {
                    contacts.add(new ContactValue(c[0], c.length > 1 ? c[1] : null));
                }
            }
            party.setContacts(new ContactListValue(contacts));
            parties.add(party);
        }
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("Parties: " + parties.size());
        }
    }

    public Session makeProxy() throws RemoteException {
        try {
            return new PartyManagerLocal(getSessionURN(), this);
        } catch (OMIllegalArgumentException e) {
            LOGGER.error(e);
            // When the proxy cannot be built the error is logged and null is returned instead of
            // throwing.
            return null;
        }
    }

    public EntityValueIterator getAllParties() throws OMException, RemoteException {
        // Each call gives a new iterator over the same party list.
        return new GlobalScheduleIterator(parties);
    }
}
