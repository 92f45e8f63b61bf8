package com.caldazo.sm.provisioning.regn.reportAssoc;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.KqiModelRegionalizer;
import com.caldazo.sm.provisioning.regn.util.GenericRegionalizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportAssociationRegionalizer extends GenericRegionalizer {

	private Map modelCache = null; // key = template model name, value = List of regionalized KQI models
	private List associations = null;

	private Map regnAssocs = null;

	public ReportAssociationRegionalizer() {
	}

	public ReportAssociationRegionalizer(String topology, String modelSpec, String factory, String reports) throws RegionalizationException {
		this();
		init(topology, modelSpec, factory, reports);
	}

	/**
	 * The order matters: the topology and report files must be loaded before the associations are
	 * expanded against the regionalized models.
	 */
	public void init(String topology, String modelSpec, String factory, String reports) throws RegionalizationException {
		initTopology(topology);
		initReports(reports);
		modelCache = getRegnKqiModels(modelSpec, topology, factory);
		ReportAssociationData[] assocs = ReportAssociationManager.getReportAssociationManager().getAll();
    	regnAssocs = new HashMap();
		for (int i = 0; i < assocs.length; i++) {
			List models = assocs[i].getModels();
			this.create(assocs[i], models);
		}
	}

	protected void initReports(String assocs) throws RegionalizationException {
		trace.debug2(new StringBuffer("ReportAssociationRegionalizer: using associations: ").append(assocs).toString());
		File file = new File(assocs);
		if (!file.exists())
			throw new RegionalizationException(new StringBuffer("File not found: ").append(assocs).toString());
		ReportAssociationManager.getReportAssociationManager().init(assocs);
	}

	/**
	 * Sends one create request per report. Any failure is wrapped, so requests already added to
	 * the document stay there.
	 */
	public void regionalize(ProvisionableElement document) throws RegionalizationException {
		try {
			ReportAssociationRequestGenerator requestGenerator = new ReportAssociationRequestGenerator();
			ReportAssociationData[] data = (ReportAssociationData[])regnAssocs.values().toArray(new ReportAssociationData[0]);
			for (int i = 0;i<data.length;i++) {
				requestGenerator.generateCreateRequest(data[i], document);
			}
		} catch (Exception e) {
			throw new RegionalizationException(e);
		}
	}

	/**
	 * Returns a map in the following structure: key: String value: List
	 * [KQIModelData]
	 */
	private Map getRegnKqiModels(String kqi, String topology, String factory) throws RegionalizationException {
		KqiModelRegionalizer regn = new KqiModelRegionalizer();
		regn.init(kqi, topology, factory);
		regn.create();

		Map map = new HashMap();
		List regnModels = regn.getAllRegnModels();
		for (Iterator it = regnModels.iterator(); it.hasNext();) {
			com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData model = (com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData) it.next();
			if (map.containsKey(model.getTemplateModelName())) {
				((List) map.get(model.getTemplateModelName())).add(model);
			} else {
				List list = new ArrayList();
				list.add(model);
				map.put(model.getTemplateModelName(), list);
			}
		}
		return map;
	}

	/*
	 * Strategy: create a RA for each KQIModelData and report category combo
	 */
	private void create(ReportAssociationData assoc, List models) throws RegionalizationException {
		for (Iterator it = models.iterator(); it.hasNext();) {
			KQIModelData model = (KQIModelData) it.next();
			String modelName = model.getModelName();
			boolean isDefault = model.isDefaultReport();
			if (modelCache.containsKey(modelName)) {
				List list = (List) modelCache.get(modelName);
				create(assoc, isDefault, list);
			}
		}
	}

	/**
	 * Only models whose report categories include the association's category in lower case are
	 * associated. The result is still added even if it ends up empty.
	 */
	private void create(ReportAssociationData assoc, boolean isDefault, List models) throws RegionalizationException {
		ReportAssociationData regnAssoc = new ReportAssociationData(assoc.getReportName(), assoc.getCategory());
		for (Iterator it = models.iterator(); it.hasNext();) {
			com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData model = (com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData) it.next();
			List reportCategories = model.getReportCategories();
			if (reportCategories.contains(assoc.getCategory().toLowerCase())) {
				regnAssoc.addKqiModel(model.getModelName(), isDefault);
				if (trace.isDebug2On()) trace.debug2(new StringBuffer("Creating report association for model ").append(model.getModelName()).append(" to report ").append(assoc.getReportName()).toString());
			} else {
				if (trace.isDebug1On()) trace.debug1(new StringBuffer("Model ").append(model.getModelName()).append(" does not support Report Category ").append(assoc.getCategory()).toString());
			}
		}
		addRegnAssoc(regnAssoc); 
	}

	/**
	 * When several templates map to the same report, their models are merged into one association.
	 * Merged models keep their default flag.
	 */
	private void addRegnAssoc(ReportAssociationData assoc) {
		if (assoc != null) {
			String key = assoc.getReportName();
			if (regnAssocs.containsKey(key)) {
				ReportAssociationData regn = (ReportAssociationData)regnAssocs.get(key);
				for (Iterator it = assoc.getModels().iterator();it.hasNext();) {
					KQIModelData modelData = (KQIModelData)it.next();
					regn.addKqiModel(modelData.getModelName(), modelData.isDefaultReport());
				}
			} else {
				regnAssocs.put(key, assoc);
			}
		}
	}
}
