package com.caldazo.gui.application.domain.spi;

public interface CTDomainEntity {
}
