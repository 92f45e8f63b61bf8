/*
 * Numbers each syntax tree node kind and maps the number to a display name. Each constant equals
 * its name's position in jjtNodeName; for example, JJTVARNODE is 24 and jjtNodeName[24] is
 * "VarNode". Adding or moving a node kind means changing both the constant and the array entry at
 * that index, or lookups by number return the wrong name.
 */
package com.caldazo.compiler.formula.parser;

public
interface ParserTreeConstants
{
      /**
       * Interface fields are implicitly public static final, so these are compile-time constants
       * that can be used in switch statements.
       */
      public int JJTSTART = 0;
  public int JJTVOID = 1;
  public int JJTNOTUNOPNODE = 2;
  public int JJTORBINOPNODE = 3;
  public int JJTANDBINOPNODE = 4;
  public int JJTPARBOOLNODE = 5;
  public int JJTNOTEQUALBINOPNODE = 6;
  public int JJTEQUALBINOPNODE = 7;
  public int JJTLTBINOPNODE = 8;
  public int JJTGTBINOPNODE = 9;
  public int JJTLEBINOPNODE = 10;
  public int JJTGEBINOPNODE = 11;
  public int JJTPREDICATENODE = 12;
  public int JJTIFEXPRNODE = 13;
  public int JJTCASEEXPRNODE = 14;
  public int JJTADDBINOPNODE = 15;
  public int JJTMINUSBINOPNODE = 16;
  public int JJTMULTIPLYBINOPNODE = 17;
  public int JJTDIVIDEBINOPNODE = 18;
  public int JJTINTDIVBINOPNODE = 19;
  public int JJTMODULOBINOPNODE = 20;
  public int JJTMINUSUNOPNODE = 21;
  public int JJTPOWERBINOPNODE = 22;
  public int JJTFUNNODE = 23;
  public int JJTVARNODE = 24;
  public int JJTPARNUMNODE = 25;
  public int JJTFLOATCONSTANT = 26;
  public int JJTINTCONSTANT = 27;
  public int JJTBOOLCONSTANT = 28;
  public int JJTSTRINGCONSTANT = 29;

  
      /**
       * Indexed by the JJT constants above; the order must stay in step with their values.
       */
      public String[] jjtNodeName = {
    "Start",
    "void",
    "NotUnOpNode",
    "OrBinOpNode",
    "AndBinOpNode",
    "ParBoolNode",
    "NotEqualBinOpNode",
    "EqualBinOpNode",
    "LtBinOpNode",
    "GtBinOpNode",
    "LeBinOpNode",
    "GeBinOpNode",
    "PredicateNode",
    "IfExprNode",
    "CaseExprNode",
    "AddBinOpNode",
    "MinusBinOpNode",
    "MultiplyBinOpNode",
    "DivideBinOpNode",
    "IntDivBinOpNode",
    "ModuloBinOpNode",
    "MinusUnOpNode",
    "PowerBinOpNode",
    "FunNode",
    "VarNode",
    "ParNumNode",
    "FloatConstant",
    "IntConstant",
    "BoolConstant",
    "StringConstant",
  };
}
