package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages all existing versions of an SLA for an SLA ID
 * 
 */
final class LogicalSla {

	/**
	 * Identity of the logical SLA; equals and hashCode use only this.
	 */
	private final long id;
	
	private final String name;

	private final String customer;

	/**
	 * Highest version counter seen so far, starting at 1; add raises it and getNextVersionNumber
	 * increments it.
	 */
	private int versionCounter = 1;

	/**
	 * Holds only non-terminated versions, at most one per lifecycle.
	 */
	private final ArrayList<Sla> versions = new ArrayList<Sla>(5);

	/**
	 * Terminated versions are kept only as version IDs, so they are counted but never returned by
	 * the lookups.
	 */
	private final List<Long> termVersions = new ArrayList<Long>();

	private static final CTLogger LOGGER = LoggingManager
			.getLogger(LogicalSla.class);

	public LogicalSla(Sla slaVersion) {

		this.id = slaVersion.getId();

			// An id of -1 means the id is unset, so such a version is refused.
			if (id == -1) {
				throw new IllegalArgumentException(
						"The sla id is not set: " + slaVersion);
			}

		this.name = slaVersion.getName();

		this.customer = slaVersion.getCustomer();
	}

	/**
	 * Add a version of an SLA that exists in repository but is not currently
	 * managed
	 * 
	 * @param slaVersion -
	 *            SLA that exists in repository
	 * @return false if not accepted
	 */
	public boolean add(Sla slaVersion) {

		// A version with another SLA ID is logged as an error and not added.
		if (!accept(slaVersion)) {
			return false;
		}

		// Terminated versions skip the duplicate checks, so the same version ID can be recorded
		// more than once.
		if (slaVersion.getLifecycle().equals(Lifecycle.TERMINATED)) {
			termVersions.add(new Long(slaVersion.getVersionId()));
			if (LOGGER.isDebug4On()) {
				LOGGER.debug4("LogicalSla: added terminated version: : "
						+ slaVersion);
			}
		} else {
			for (int i = 0; i < versions.size(); i++) {
				Sla version = (Sla) versions.get(i);
				// Only one version per lifecycle is allowed; a second one is refused even when its
				// content differs.
				if (version.getLifecycle().equals(slaVersion.getLifecycle())) {
					if (LOGGER.isDebug1On()) {
						LOGGER
								.debug1("LogicalSla contains an sla version in that lifecycle: "
										+ slaVersion);
					}
					return false;
				}
				if (version.equals(slaVersion)) {
					if (LOGGER.isDebug1On()) {
						LOGGER
								.debug1("LogicalSla contains an identical sla version : "
										+ slaVersion);
					}
					return false;
				}
			}
			versions.add(slaVersion);
			if (LOGGER.isDebug1On()) {
				LOGGER
						.debug1("LogicalSla: added sla version: "
								+ slaVersion);
			}
		}

		// The counter only moves up: loading versions out of order still leaves it at the highest
		// counter seen.
		if (slaVersion.getVersionCounter() > versionCounter) {
			versionCounter = slaVersion.getVersionCounter();
			if (LOGGER.isDebug4On()) {
				LOGGER.debug4("LogicalSla: reset version counter: "
						+ this);
			}
		}

		return true;
	}

	/**
	 * Check if SLA is contained in any version
	 * 
	 * @param slaVersion
	 * @return true if SLA is contained
	 */
	public boolean contains(Sla slaVersion) {
		return versions.contains(slaVersion);
	}

	/**
	 * Check if this has an SLA version in that lifecycle
	 * 
	 * @param lifecycle
	 * @return true if this has an SLA version in that lifecycle
	 */
	public boolean contains(Lifecycle lifecycle) {
		return getVersion(lifecycle) != null;
	}

	/**
	 * Equality is based only on SLA ID
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LogicalSla)) {
			return false;
		}
		final LogicalSla other = (LogicalSla) o;
		return this.id == other.id;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Return the SLA version that is in the lifecycle, if any.
	 * 
	 * @param lifecycle
	 * @return an SLA version or null if this does not have an SLA in that
	 *         lifecycle
	 */
	public Sla getVersion(Lifecycle lifecycle) {
		for (int i = 0; i < versions.size(); i++) {
			Sla version = (Sla) versions.get(i);
			if (version.getLifecycle().equals(lifecycle)) {
				return version;
			}
		}
		if (LOGGER.isDebug1On()) {
			LOGGER.debug1("LogicalSla: no sla version in lifecycle: "
					+ lifecycle + ". " + this);
		}
		return null;
	}

	/**
	 * Returns an unmodifiable collection of all managed SLA versions. Once this
	 * method returns a new collection it owns the collection and this will not
	 * use it for anything else.
	 * 
	 * @return all managed SLA versions
	 */
	public List<Sla> getVersions() {
		// A copy is wrapped, so later changes to this never show up in the returned list.
		return Collections.unmodifiableList(new ArrayList<Sla>(versions));
	}

	/**
	 * Returns a list all of SLA versions that are in one of the provided
	 * lifecycle(s). The list will contain Sla instances that are managed by
	 * this so the caller should not call any set methods on these.
	 * 
	 * @return a list of sla versions
	 */
	public List<Sla> getVersions(LifecycleScope lifecycles) {
		// Returns the managed instances themselves, not copies; an empty scope gives an empty
		// list.
		List<Sla> list = new ArrayList<Sla>();
		for (int i = 0; i < versions.size(); i++) {
			Sla version = (Sla) versions.get(i);
			if (lifecycles.contains(version.getLifecycle())) {
				list.add(version);
			}
		}
		return list;
	}

	@Override
	public int hashCode() {
		// Same hash formula as Long.hashCode, keeping hashCode consistent with the id-only equals.
		return (int) (this.id ^ (this.id >>> 32));
	}

	/**
	 * Return true if this contains no SLAs.
	 * 
	 * @return true if this contains no SLAs.
	 */
	public boolean isEmpty() {
		// Empty only when there are neither live versions nor terminated version IDs.
		if (versions.isEmpty()) {
			return termVersions.isEmpty();
		}
		return false;
	}

	/**
	 * Remove version from list
	 * 
	 * @param slaVersion
	 * @return false if did not exist in list
	 */
	public boolean remove(Sla slaVersion) {

		// The result is ignored: a version with another SLA ID is only logged here, and removal
		// still goes on.
		accept(slaVersion);

			if (versions.remove(slaVersion)) {
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1("LogicalSla removed version: "
							+ slaVersion);
				}
				// Removing a live version that is now terminated moves it to the terminated IDs,
				// so it is still counted.
				if (slaVersion.getLifecycle().equals(Lifecycle.TERMINATED)) {
					termVersions.add(new Long(slaVersion.getVersionId()));
					if (LOGGER.isDebug1On()) {
						LOGGER.debug1("LogicalSla added a terminated version: "
								+ slaVersion);
					}
				}
				return true;
            }

			// Otherwise the version ID is looked up among the terminated ones, removing one
			// recorded entry.
			if (termVersions.remove(new Long(slaVersion.getVersionId()))) {
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1("LogicalSla removed terminated version: "
							+ slaVersion);
				}
				return true;
			}

			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("LogicalSla remove version failed: "
						+ slaVersion);
			}

			return false;
	}

	/**
	 * Increments the version counter and returns the next value for use with a
	 * new version.
	 * 
	 * @return the next version counter to use
	 */
	public int getNextVersionNumber() {

		// Pre-increment: with the counter at 3 this returns 4 and keeps 4.
		return ++versionCounter;
	}

	/**
	 * Reverts the version number to support a rollback
	 */
	public void rollback() {

		if (LOGGER.isDebug4On()) {
			LOGGER.debug4("LogicalSla: rollback");
		}

		// Undoes one getNextVersionNumber; there is no check, so calling it without a prior
		// increment lowers the counter below the highest version.
		versionCounter--;
	}

	/**
	 * Get the version for a given Sla instance
	 * 
	 * @param slaVersion
	 * @return Sla - the version or null
	 */
	public Sla getVersion(Sla slaVersion) {
		for (int i = 0; i < versions.size(); i++) {
			Sla version = (Sla) versions.get(i);
			// Match uses Sla.equals rather than identity, and returns the managed instance.
			if (slaVersion.equals(version)) {
				return version;
			}
		}
		return null;

	}

	/**
	 * Returns the version matching the id
	 * 
	 * @param id
	 * @return sla or null if not found
	 */
	public Sla getVersionById(long id) {
		// Searches only non-terminated versions; a terminated version ID gives null.
		for (int i = 0; i < versions.size(); i++) {
			Sla version = (Sla) versions.get(i);
			if (version.getVersionId() == id) {
				return version;
			}
		}
		return null;
	}

	/**
	 * Returns the version matching the version counter if such exists or null.
	 * 
	 * @see Sla#getVersionCounter()
	 * @param vCounter
	 * @return The Sla matching the version counter or null
	 */
	public Sla getVersion(int vCounter) {
		for (int i = 0; i < versions.size(); i++) {
			Sla version = (Sla) versions.get(i);
			if (version.getVersionCounter() == vCounter) {
				return version;
			}
		}
		if (LOGGER.isDebug1On()) {
			LOGGER
					.debug1("LogicalSla: no sla version with version counter: "
							+ vCounter + ". " + this);
		}
		return null;
	}

	@Override
	public String toString() {

		StringBuilder buffer = new StringBuilder();

		buffer.append("customer=").append(customer);

		buffer.append(", name=").append(name);

		buffer.append(", slaId=").append(id);

		buffer.append(", versionCounter=").append(versionCounter);

		buffer.append(", numTerminated=").append(termVersions.size());

		buffer.append(", non-terminated versions=").append(versions);

		return buffer.toString();
	}

	/**
	 * Filter out Sla versions that do not have the same SLA ID as this.
	 * 
	 * @return true if valid Sla
	 */
	private boolean accept(Sla slaVersion) {

		if (getId() != slaVersion.getId()) {
			String desc = "LogicalSla.accept : Ignoring invalid sla version["
					+ slaVersion + "] for this logical sla: " + this;
			LOGGER.error(511, new Object[] { desc });
			return false;
		}
		return true;
	}

	protected long getId() {

		return this.id;
	}

}
