package com.caldazo.gui.service.om;

public interface SessionEventListener {
}
