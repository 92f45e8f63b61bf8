package com.caldazo.compiler.formula;

import static org.junit.Assert.assertTrue;

import com.caldazo.compiler.formula.runtime.FormulaDeclaration;

import org.junit.Test;

/**
 * The formula compiler's text dump shows the class it generates.
 */
public class FormulaCompilerTest {

    @Test
    public void dumpShowsTheGeneratedClass() throws Exception {
        String dump = FormulaCompiler.getInstance().generateCode("com.caldazo.test", new FormulaDeclaration("rate", "1 + 2"));
        assertTrue(dump, dump.contains("calculate"));
    }
}
