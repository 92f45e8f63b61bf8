/*
 * Generates a synthetic monitoring load: the constructor registers mdTotal KQI models, and run
 * builds kqi KQIs, wraps them into contract SLA versions of ckqi contracted KQIs each, then
 * dispatches one SlaDiscoverEvent for all of them and notifies the controller. Resource type,
 * resource name and model come from counter fields that the next-value helpers advance in a fixed
 * order. Contracted KQIs are taken round-robin from kqiList, so the same KQI can appear in many
 * contracts.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.sm.gui.cache.monitor.ClauseElementList;
import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.cache.monitor.KQIManager;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.event.SlaDiscoverEvent;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.ArrayList;

class PerformanceKQIThread extends Thread {

	PerformanceKQIThread(int contract, int ckqi, int kqi, int mdTotal) {
		this.contract = contract;
		this.ckqi = ckqi;
		this.kqi = kqi;
		this.mdTotal = mdTotal;
		buildModels();
	}

	private void buildModels() {

		// Only missing names are added, so a KQIModel already registered by an earlier instance
		// keeps the settings it was created with, including a description naming that instance's
		// contract count.
		for (int i = 0; i < mdTotal; i++) {

			String model = "KQIModel" + i;
			CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);

			if (info == null) {
				info = new CachedKQIModel();
				info.setModelName(model);
				info.setContractable(true);
				info.setAggregate(true);
				info.setCombinable(true);
				info.setDescription("Dummy description for contract:" + contract);
				info.setCombined(true);
				info.setUnitType(4);
				info.setCategory("CATEGORY_" + i % 2);
				info.setWarningLevel(50);
				info.setViolation(100);
				info.setOperatorType(0);
				info.setFriendlyName("Alias:" + model);
				KQIModelManager.getInstance().addKQIModel(info);
			}
		}
	}

	/**
	 * Increments before naming and wraps, so with mdTotal 3 successive calls give KQIModel1,
	 * KQIModel2, KQIModel0, KQIModel1; with mdTotal 0 every call gives KQIModel0, which
	 * buildModels never created.
	 */
	private String getNextModel() {
		modelIdx++;
		if (modelIdx >= mdTotal) {
			modelIdx = 0;
		}
		return "KQIModel" + modelIdx;
	}

	private String[] getNextLevels() {

		return new String[] { null };
	}

	private String getNextResourceType() {
		if (name == 500) {
			name = 0;
			type++;
		}

		return "Type_" + type;
	}

	private String[] getNextResource() {
		// modelIdx is the cursor that getNextModel keeps below mdTotal, so this branch, which
		// moves to the next resource name, is reached only when mdTotal exceeds 100.
		if (modelIdx == 100) {
			modelIdx = 0;
			name++;
		}

		StringBuffer b = new StringBuffer();
		b.append("Resource_").append(type).append("_").append(name);

		return new String[] { b.toString() };
	}

	private void buildKQIList() {

		for (int idx = 0; idx < kqi; idx++) {

			String type = getNextResourceType();
			String[] names = getNextResource();
			String model = getNextModel();
			String[] levels = getNextLevels();

			// When the model is not registered yet, as with mdTotal 0, the block below registers
			// it before the KQI is kept.
			KQI tmp = KQIManager.getInstance().getKQI(type, names, model, levels, null);
	
			CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);

			if (info == null) {
				info = new CachedKQIModel();
				info.setModelName(model);
				info.setContractable(true);
				info.setCombinable(true);
				info.setDescription("Dummy description for contract:" + contract);
				info.setCombined(true);
				info.setUnitType(4);
				info.setCategory("CATEGORY_" + idx % 2);
				info.setWarningLevel(50);
				info.setViolation(100);
				info.setOperatorType(0);
				info.setFriendlyName("Alias:" + model);
				KQIModelManager.getInstance().addKQIModel(info);
			}

			kqiList.add(tmp);
		}
	}

	@Override
	public void run() {

		buildKQIList();

		SlaVersion entities[] = new SlaVersion[contract];

		CachedParty customer = new CachedParty();
		customer.setName("Customer Performance");
		customer.setBusinessRole(0);
		customer.setProfile(TestHelper.getProfile());

		for (int batchIdx = 0; batchIdx < contract; batchIdx++) {

			SlaVersion entity = new SlaVersion();
			entity.setCustomer(customer);
			entity.setName("Name:" + batchIdx);
			entity.setSlaIdentifier(batchIdx);
			entity.setVersionIdentifier(batchIdx);
			entity.setLifecycle(Lifecycle.MONITORED);
			entity.setClauseElementList(getContainer("Contract_" + batchIdx));
			entities[batchIdx] = entity;
		}

		// All versions go out in a single event, and the controller is told contracts are loaded
		// only after dispatch returns.
		new SlaDiscoverEvent(entities, 0, false).dispatch();

		Controller.getCtrl().notifyContractLoaded();
	}

	private int contract = 0;
	private int ckqi = 0;
	private int kqi = 0;
	private ArrayList kqiList = new ArrayList();
	private int index = 0;
	private int mdTotal = 0;
	private int modelIdx = 0;
	private int name = 0;
	private int type = 0;

	private SlaClauseElement getNextContractedKQI() {
		SlaClauseElement c = new SlaClauseElement();
		// index persists across getContainer calls, so with 4 KQIs and ckqi 3 the first contract
		// gets KQIs 0, 1, 2 and the second 3, 0, 1; an empty kqiList makes get throw
		// IndexOutOfBoundsException.
		if (index >= kqiList.size()) {
			index = 0;
		}

		c.setKQI((KQI) kqiList.get(index));
		c.setState(1);
		index++;
		return c;
	}

	/**
	 * Static, so clause element keys keep increasing across all contracts and all instances rather
	 * than restarting for each list.
	 */
	private static long id = 0;

	/**
	 * Builds a clause element list filled with contracted KQIs
	 */
	public final ClauseElementList getContainer(String contractId) {

		ClauseElementList details = new ClauseElementList();
		SlaClauseElement ckqi = null;

		for (int index = 0; index < this.ckqi; index++) {
			id++;
			ckqi = getNextContractedKQI();
			details.getClauseElements(0).put(new Long(id), ckqi);
		}

		return details;
	}

}
