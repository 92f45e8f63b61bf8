package com.caldazo.gui.editor;

public class FormulaTokenMarker {
}
