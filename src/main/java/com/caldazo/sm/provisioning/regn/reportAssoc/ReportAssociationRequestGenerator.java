package com.caldazo.sm.provisioning.regn.reportAssoc;

import com.caldazo.provision.core.spi.ProvisionableElement;

import java.util.List;

/**
 * Writes provisioning request elements. Only the create operation produces output; delete and
 * update do nothing.
 */
public class ReportAssociationRequestGenerator {

	private StringBuffer requestBuffer = null;
	static final Integer ZERO = new Integer(0);
	private final int create;
	private final int delete;
	private final int update;

	public ReportAssociationRequestGenerator() {
		create = 0;
		delete = 1;
		update = 2;
	}

	public void generateCreateRequest(ReportAssociationData data, ProvisionableElement document) throws Exception {
		process(data, create, document);
	}

	public void generateDeleteRequest(ReportAssociationData data, ProvisionableElement document) throws Exception {
		process(data, delete, document);
	}

	public void generateUpdateRequest(ReportAssociationData data, ProvisionableElement document) throws Exception {
		process(data, update, document);
	}

	/**
	 * Every model becomes a kqiModel element with isDefault set to "true" or "false"; the name
	 * attribute is left out when the name is null.
	 */
	private void process(ReportAssociationData data, int operation, ProvisionableElement document) throws Exception {
		if (operation == create) {
			ProvisionableElement requestElement = document.element("setReportAssociations");
			requestElement.attribute("name", data.getReportName());
			ProvisionableElement reportAssociationsElement = requestElement.element("reportAssociations");
			List models = data.getModels();
			for (int i = 0; i < models.size(); i++) {
				KQIModelData o = (KQIModelData) models.get(i);
				ProvisionableElement modelElement = reportAssociationsElement.element("kqiModel");
				if (o.getModelName() != null) {
					modelElement.attribute("name",o.getModelName());
				}
				modelElement.attribute("isDefault", new StringBuffer().append("").append(o.isDefaultReport()).toString());
			}
		}
	}

}
