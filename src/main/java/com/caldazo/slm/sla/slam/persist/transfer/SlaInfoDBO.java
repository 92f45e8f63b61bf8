/*
 * Maps an Sla's version-level fields to the sla-version-info SQL type. writeSQL takes values from
 * the wrapped Sla, while readSQL stores them in fields that buildSla later copies onto a target
 * Sla. Both methods keep the same attribute order after the InfoDBO part: contractual period,
 * customer, lifecycle, lifecycle time, source entity, supplier, trial period, version counter,
 * evaluation start and evaluation end. Parties travel as keys: names become keys when writing and
 * turn back into names in buildSla, both through one shared PartyResolver.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.persist.transfer.InfoDBO;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.persist.PartyResolver;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class SlaInfoDBO extends InfoDBO {
	public static final String TYPE_IDENTITY = "sla-version-info";

	private static String sqlTypeName = null;

	private static CTLogger LOGGER = LoggingManager.getLogger(SlaInfoDBO.class);

	private static final PartyResolver resolver = PartyResolver.getPartyResolver();

	private Sla sla = null;

	private Lifecycle lifecycle = null;

	private Timestamp lifecycleUpdateTime = null;

	private Period contractualPeriod = null;

	/**
	 * Stays -1 when the customer key column was SQL NULL.
	 */
	private long customer = -1;

	private EntityKey sourceEntity = null;

	/**
	 * Stays -1 when the supplier key column was SQL NULL.
	 */
	private long supplier = -1;

	private Period trialPeriod = null;

	private int versionCounter = 0;

	private Timestamp evaluationStart = null;

	private Timestamp evaluationEnd = null;

	public SlaInfoDBO() {
		super(TYPE_IDENTITY);
	}

	/**
	 * Write-path constructor. writeSQL reads every value from this sla, so it must be non-null
	 * there.
	 */
	public SlaInfoDBO(Sla sla) {
		super(TYPE_IDENTITY, sla);
		this.sla = sla;
	}

	public void readSQL(java.sql.SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
		contractualPeriod = readPeriod(stream);
		long pkuid = stream.readLong();
		// readLong returns 0 for SQL NULL, so wasNull is what tells a missing party apart from key
		// 0.
		if (!stream.wasNull()) {
			customer = pkuid;
		}
		// The stored int is a lifecycle ordinal, turned back into the enumeration here.
		lifecycle = (Lifecycle) Lifecycle.getEnumeration(stream.readInt());
		lifecycleUpdateTime = stream.readTimestamp();
		sourceEntity = readEntityKey(stream);
		pkuid = stream.readLong();
		if (!stream.wasNull()) {
			supplier = pkuid;
		}
		trialPeriod = readPeriod(stream);
		versionCounter = stream.readInt();
		evaluationStart = stream.readTimestamp();
		evaluationEnd = stream.readTimestamp();
	}

	@Override
	public void buildSla(SlaBase s) throws SlaPersistenceException {
		super.buildSla(s);
		Sla sla = (Sla) s;

		sla.setContractualPeriod(contractualPeriod);
		sla.setLifecycle(lifecycle);
		sla.setLifecycleModifTime(lifecycleUpdateTime);
		sla.setSourceEntity(sourceEntity);
		sla.setTrialPeriod(trialPeriod);
		sla.setVersionCounter(versionCounter);
		// The numeric key is resolved as a string; for example, customer 42 is looked up as "42".
		if (customer != -1) {
			sla.setCustomer(resolver.resolveName(Long.toString(customer)));
		}
		if (supplier != -1) {
			sla.setSupplier(resolver.resolveName(Long.toString(supplier)));
		}
		if (evaluationStart != null) {
			// A stored time of -1 milliseconds clears the date to null, while a null timestamp
			// leaves the Sla's value unchanged.
			sla.assignEvalStart(evaluationStart.getTime() == -1 ? null : new Date(evaluationStart.getTime()));
		}
		if (evaluationEnd != null) {
			sla.assignEvalEnd(evaluationEnd.getTime() == -1 ? null : new Date(evaluationEnd.getTime()));
		}
	}

	/**
	 * Both timestamps are read even when the start is null, so the stream stays aligned. A null
	 * end becomes 0 in the Period.
	 */
	private Period readPeriod(java.sql.SQLInput stream) throws SQLException {
		Timestamp startTime = stream.readTimestamp();
		Timestamp endTime = stream.readTimestamp();
		if (startTime == null) {
			return null;
		}
		return new Period(startTime.getTime(), (endTime == null) ? 0 : endTime.getTime());
	}

	private void writeParty(String party, java.sql.SQLOutput stream) throws SQLException {
		// A null party is written as SQL NULL, matching readSQL's wasNull check.
		if (party == null) {
			stream.writeObject(null);
			return;
		}
		try {
			stream.writeString(resolver.resolveKey(party));
		} catch (SlaManagementException e) {
			// A resolution failure is wrapped in an SQLException, logged and thrown, which aborts
			// the write.
			SQLException exception =
				new SQLException(
					"Check if partyom is running and the party["
						+ party
						+ "] exists in the db. \n\r"
						+ e.getMessage());
			LOGGER.error(exception);
			throw exception;
		}
	}

	/**
	 * A period always takes two slots. An infinite end is written as NULL, which readPeriod turns
	 * into 0.
	 */
	private void writePeriod(Period period, java.sql.SQLOutput stream) throws SQLException {
		if (period == null) {
			stream.writeTimestamp(null);
			stream.writeTimestamp(null);
			return;
		}
		stream.writeTimestamp(new Timestamp(period.getStartTime()));
		if (period.isInfiniteEnd()) {
			stream.writeTimestamp(null);
		} else {
			stream.writeTimestamp(new Timestamp(period.getEndTime()));
		}
	}

	public void writeSQL(java.sql.SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		writePeriod(sla.getContractualPeriod(), stream);
		writeParty(sla.getCustomer(), stream);
		// getLifecycle must be non-null, because its ordinal is written unconditionally.
		stream.writeInt(sla.getLifecycle().getOrdinal());
		if (sla.getLifecycleModifTime() != null) {
			stream.writeTimestamp(new java.sql.Timestamp(sla.getLifecycleModifTime().getTime()));
		} else {
			stream.writeTimestamp(null);
		}
		writeEntityKey(sla.getSourceEntity(), stream);
		writeParty(sla.getSupplier(), stream);
		writePeriod(sla.getTrialPeriod(), stream);
		stream.writeInt(sla.getVersionCounter());
		if (sla.getEvalStart() == null)
		{
			stream.writeTimestamp(null);
		} else {
			stream.writeTimestamp(new Timestamp(sla.getEvalStart().getTime()));
		}
		if (sla.getEvalEnd() == null) {
			stream.writeTimestamp(null);
		} else {
			stream.writeTimestamp(new Timestamp(sla.getEvalEnd().getTime()));
		}
	}

	/**
	 * Cached in a static field shared by all instances after the first lookup.
	 */
	public String getSQLTypeName() throws SQLException {
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		return sqlTypeName;
	}
}
