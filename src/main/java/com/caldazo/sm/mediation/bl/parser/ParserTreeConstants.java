/*
 * Node ids for the tree builder, with a name table indexed by the same ids. Each AST node
 * constructor receives one of these ids as its int argument.
 */
package com.caldazo.sm.mediation.bl.parser;

public interface ParserTreeConstants {
    /**
     * ASTExpressionNode always passes 0, which coincides with JJTSTART.
     */
    int JJTSTART = 0;
    int JJTROOTNODE = 1;
    int JJTINITIALNODE = 2;
    int JJTFINALLYNODE = 3;
    int JJTRELDEFNODE = 4;
    int JJTRELFIELDNODE = 5;
    /**
     * JJTVOID has no matching visit overload in ParserVisitor, unlike most other names in the
     * table.
     */
    int JJTVOID = 6;
    int JJTCONSTNODE = 7;
    int JJTNUMBERNODE = 8;
    int JJTSTRINGNODE = 9;
    int JJTDATENODE = 10;
    int JJTASSIGNMENTNODE = 11;
    int JJTVARIABLENODE = 12;
    int JJTRELATIONNODE = 13;
    int JJTLOGNODE = 14;
    int JJTLOGROWNODE = 15;
    int JJTALARMNODE = 16;
    int JJTSEVERITYNODE = 17;
    int JJTSWITCHNODE = 18;
    int JJTWHENNODE = 19;
    int JJTOTHERWISENODE = 20;
    int JJTMAPNODE = 21;
    int JJTCALLNODE = 22;
    int JJTOUTPUTNODE = 23;
    int JJTDICTIONARYNODE = 24;
    int JJTLOOKUPNODE = 25;

    /**
     * jjtNodeName[id] gives the display name for an id; for example, id 11 maps to AssignmentNode.
     * The order must match the constants above.
     */
    String[] jjtNodeName = {
            "Start",
            "RootNode",
            "InitialNode",
            "FinallyNode",
            "ReldefNode",
            "RelfieldNode",
            "void",
            "ConstNode",
            "NumberNode",
            "StringNode",
            "DateNode",
            "AssignmentNode",
            "VariableNode",
            "RelationNode",
            "LogNode",
            "LogrowNode",
            "AlarmNode",
            "SeverityNode",
            "SwitchNode",
            "WhenNode",
            "OtherwiseNode",
            "MapNode",
            "CallNode",
            "OutputNode",
            "DictionaryNode",
            "LookupNode",
    };
}
