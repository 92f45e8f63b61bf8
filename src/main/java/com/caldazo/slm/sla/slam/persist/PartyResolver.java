/*
 * Keeps a two-way in-memory mapping between party primary keys, held as strings, and party names,
 * filled through the PartyCache add and remove callbacks. Lookups work only while the resolver is
 * marked available. resumePartyService sets that flag. suspendPartyService clears it and empties
 * both maps, so parties must be added again after a resume. When the system property
 * validator.relax is true, the singleton starts available with two preset test parties.
 */
package com.caldazo.slm.sla.slam.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.PartyCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PartyResolver implements PartyCache {

	private static final PartyResolver instance = new PartyResolver();

	private static final CTLogger LOGGER = LoggingManager
			.getLogger(PartyResolver.class);

	/**
	 * Checked at the start of both resolve methods. It starts false unless the relaxed-validation
	 * property is set.
	 */
	private boolean isAvailable = false;

	/**
	 * keys maps key to name and names maps name to key. Each map is synchronized on its own, so
	 * add and remove update the pair in two separate steps.
	 */
	private final Map<String, String> keys = Collections
			.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> names = Collections
			.synchronizedMap(new HashMap<String, String>());

	private PartyResolver() {
		if (Boolean.getBoolean("validator.relax")) {
			keys.put("1", "TESTING");
			keys.put("2", "TestParty");
			names.put("TESTING", "1");
			names.put("TestParty", "2");
			isAvailable = true;
		}
	}

	@Override
	public void add(Party party) {
		if (party != null) {
			final String pk = party.getEntityKey().getPrimaryKey().toString();
			keys.put(pk, party.getName());
			names.put(party.getName(), pk);
			if (LOGGER.isDebug4On())
				LOGGER.debug4(
						"PartyResolver: add: " + party.getName() + ", " + pk);
		}
	}

	@Override
	public void update(Party party) {
		// Only logs. Both maps stay as they are, so a renamed party keeps its old name entry until
		// it is removed and added again.
		if (LOGGER.isDebug4On())
			LOGGER.debug4("PartyResolver: update: " + party);
	}

	@Override
	public void remove(Party party) {
		if (party != null) {
			final String pk = party.getEntityKey().getPrimaryKey().toString();
			keys.remove(pk);
			// Removes the name the party holds now. If another party was later added under the
			// same name, that party's entry is removed as well.
			names.remove(party.getName());
			if (LOGGER.isDebug4On())
				LOGGER.debug4(
						"PartyResolver: remove: " + party.getName() + ", " + pk);
		}
	}

	/**
	 * Both failure cases use SlaManagementException and differ only by message. resolveName throws
	 * SlaPersistenceException instead.
	 */
	public String resolveKey(String partyName) throws SlaManagementException {
		if (!isAvailable)
			throw new SlaManagementException(
					"The party resolver is unavailable");
		final String pkuid = names.get(partyName);
		if (pkuid == null)
			throw new SlaManagementException(
					"Failed to resolve party: " + partyName);
		return pkuid;
	}

	public String resolveName(String pkuid) throws SlaPersistenceException {
		if (!isAvailable)
			throw new SlaPersistenceException(
					"The party resolver is unavailable");
		final String name = keys.get(pkuid);
		if (name == null)
			throw new SlaPersistenceException(
					"Failed to resolve party: " + pkuid);
		return name;
	}

	@Override
	public void resumePartyService() {
		isAvailable = true;
		if (LOGGER.isDebug1On())
			LOGGER.debug1("PartyResolver: available");
	}

	@Override
	public void suspendPartyService() {
		isAvailable = false;
		// Because the maps are emptied here, a later resume starts with no entries, and the
		// relaxed test parties are gone too.
		keys.clear();
		names.clear();
		if (LOGGER.isDebug1On())
			LOGGER.debug1("PartyResolver: suspended");
	}

	public static PartyResolver getPartyResolver() {
		return instance;
	}

}
