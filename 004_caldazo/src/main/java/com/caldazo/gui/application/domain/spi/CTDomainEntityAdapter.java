package com.caldazo.gui.application.domain.spi;

public abstract class CTDomainEntityAdapter implements com.caldazo.gui.application.domain.spi.CTDomainEntity {
}
