package com.caldazo.gui.form.table;

public class CTTableService {
}
