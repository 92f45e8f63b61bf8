package com.caldazo.gui.service.om;

public abstract class AbstractOMService extends com.caldazo.gui.service.GenericService {
}
