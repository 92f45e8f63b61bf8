package com.caldazo.gui.service.om;

public abstract class GenericOMService extends com.caldazo.gui.service.om.AbstractOMService {
}
