package com.caldazo.sm.mediation.bl.parser;

public abstract class ASTTypeNode extends SimpleNode {
  /**
   * Constructor for a SimpleNode
   *
   * @param i
   *          the node code
   */
  public ASTTypeNode(int i) {
    super(i);
  }

  /**
   * Constructor for a SimpleNode
   *
   * @param p
   *          parser from where it derives
   * @param i
   *          the node code
   */
  public ASTTypeNode(Parser p, int i) {
    super(p, i);
  }

  /**
   * Descends through single-child type nodes until one overrides this method, such as an
   * assignment node. A wrong child count throws a TreeException, and a non-type child throws an
   * IllegalStateException.
   */
  ComputeStruct getAssignmentInfo() {
    if (children.length != 1) {
      throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE,
          "assignment type");
    }

    Node node = children[0];
    if (node instanceof ASTTypeNode) {
      return ((ASTTypeNode) node).getAssignmentInfo();
    }

    throw new IllegalStateException("assignment invalid type");
  }

}
