package com.caldazo.acompiler.parser;

/** AST node for match variable ($1, $2, ..., $`, $', $&amp;). */
public class ASTStrMatchNode extends SimpleNode {
    /** $` code (text before match). */
    public final static int BEFORE = -3;

    /** $' code (text after match). */
    public final static int AFTER = -2;

    /** $&amp; code (whole match). */
    public final static int WHOLE = -1;

    /** Match index or special code that was set in setName(String). */
    private int code;

    public ASTStrMatchNode(int id) {
        super(id);
    }

    public ASTStrMatchNode(Parser p, int id) {
        super(p, id);
    }

    /** Set node name. Verify that name maps to valid sequence index. */
    public void setName(String name) throws ParseException
    {
        // cut off leading $ sign
        name = name.substring(1);
        // special codes for $`, $', $&, group index for $1, $2, ...
        if( "`".equals(name) )
        {
           // The special codes are negative, so they never collide with group indexes, which are 1
           // or more.
           code = BEFORE;
        }
        else if( "'".equals(name) )
        {
           code = AFTER;
        }
        else if( "&".equals(name) )
        {
           code = WHOLE;
        }
        else
        {
           try
           {
               // "$0", negative numbers and non-numeric names are all rejected; for example "$12"
               // gives group 12.
               code = Integer.parseInt(name);
               if( code <= 0 )
                   throw new ParseException("Invalid match variable $" + name);
           }
           catch( NumberFormatException ex )
           {
               throw new ParseException("Invalid match variable $" + name);
           }
        }
    }

    /** Get negative code for special cases or group index for $1, $2, ... */
    public int getCode()
    {
        return code;
    }

    /** Accept the visitor. **/
    public Object jjtAccept(ParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** Get data type for children */
    public int type() {
      // A match variable is always STRING.
      return Types.STRING;
    }
}
