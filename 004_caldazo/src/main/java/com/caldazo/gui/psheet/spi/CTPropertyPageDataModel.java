package com.caldazo.gui.psheet.spi;

public interface CTPropertyPageDataModel {
}
