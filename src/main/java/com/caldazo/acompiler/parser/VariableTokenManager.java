package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.FormulaDeclaration;
import com.caldazo.acompiler.FunctionDef;
import com.caldazo.acompiler.VariableDeclaration;
import com.caldazo.acompiler.VariableHandle;

import java.io.Reader;

/**
 * Token manager that resolves each name of the formula against its declaration:
 * a function becomes a FUNCTION, STRFUNCTION or BOOLFUNCTION token after its
 * result type, a variable a VARIABLE, STRVARIABLE or OBJVARIABLE token after its
 * type (and is marked as used). Variables unknown to the declaration are asked
 * of its variable creator; a name that is still unknown stays an IDENTIFIER.
 */
public class VariableTokenManager extends ParserTokenManager {
  private final FormulaDeclaration declaration;

  public VariableTokenManager(Reader reader, FormulaDeclaration declaration) {
    super(new SimpleCharStream(reader));
    this.declaration = declaration;
  }

  public Token getNextToken() {
    Token t = super.getNextToken();
    // Literals and operators pass through untouched; only names are resolved.
    if (t.kind != IDENTIFIER)
      return t;

    // Functions first: a variable may not take the name of a function.
    FunctionDef fdef = declaration.getFunction(t.image);
    // A function of any other result type keeps the IDENTIFIER kind, but it is still returned here
    // and never looked up as a variable.
    if (fdef != null) {
      switch (fdef.type) {
        case VariableHandle.TYPE_BOOLEAN: t.kind = BOOLFUNCTION; break;
        case VariableHandle.TYPE_DOUBLE:  t.kind = FUNCTION; break;
        case VariableHandle.TYPE_STRING:  t.kind = STRFUNCTION; break;
      }
      return t;
    }

    VariableDeclaration var = declaration.getVariable(t.image);
    if (var != null) {
      switch (var.getType()) {
        case VariableHandle.TYPE_DOUBLE: t.kind = VARIABLE; break;
        case VariableHandle.TYPE_STRING: t.kind = STRVARIABLE; break;
        case VariableHandle.TYPE_OBJECT: t.kind = OBJVARIABLE; break;
      }
      // Marked in use whatever its type, even a type that leaves the token an IDENTIFIER.
      var.setInUse();
    }
    return t;
  }
}
