/*
 * Generates Java source for a constant class extending Enum from a text list of name pairs. The
 * constructor reads every line into two parallel lists, instance names and constant names, seeded
 * with None/NONE so it takes position 0. It then calls the write methods in the order the
 * generated file's sections must appear, and flushes the writer. Constants, instances and the
 * values array all come from list positions, so position i gets ordinal i and values[i] is that
 * instance.
 */
package com.caldazo.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CreateEnum.java
 *
 * Utility class for generating the Java class structure for
 * a C-style enumeration list.
 */

public class CreateEnum {

  /**
   * Class name of the generated type; also used for its constructor and lookup method names.
   */
  private String name = null;
  private PrintWriter writer = null;
  /**
   * Parallel lists: index i holds one line's instance name and constant name, and i becomes that
   * entry's ordinal.
   */
  private final List instanceNames = new ArrayList();
  private final List constantNames = new ArrayList();

  public CreateEnum(BufferedReader reader, PrintWriter writer, String name) throws Exception
  {
    this.name = name;
    this.writer = writer;
    // Add the 'none' custom value
    processEnumValue(StringParser.tokenize("None NONE", " "));

    String line = null;

    // All input is read before anything is written, so a malformed line throws from
    // processEnumValue and leaves the writer untouched.
    while ((line = reader.readLine()) != null)
    {
      processEnumValue(StringParser.tokenize(line, " "));
    }

    System.out.println("Writing target file: " + this.name + ".java");

    // The values array must come after the instances, because static initializers run in textual
    // order and an earlier array would capture nulls.
    writeHeader();
    writeClassSignature();
    writeStatics();
    writeConstructor();
    writeInstances();
    writeValueArray();
    writeGetEnum();
    writeGetFromString();
    writeReadResolve();
    writeIterator();
    writeClosingBrace();

    this.writer.flush();

    System.out.println("Complete.");
  }

  private void processEnumValue(List list) throws Exception
  {
    // Each line must split into exactly two tokens, such as "Red RED"; one token or three aborts
    // generation with the token list in the message.
    if (list.size() == 2)
    {
      this.instanceNames.add(list.get(0));
      this.constantNames.add(list.get(1));
    }
    else
    {
      throw new Exception("Encountered bad format at: " + list.toString());
    }
  }

  private void writeHeader()
  {
    writer.println("package <@TODO ENTER YOUR PACKAGE HERE>;");
    writer.println("");
    writer.println("/*");
    writer.println(" * " + name + ".java");
    writer.println(" *");
    writer.println(" * NB - GENERATED FILE : Alter with caution");
    writer.println(" *");
    writer.println(" * Copyright (c) 2002 by Example Corp. All rights reserved.");
    writer.println(" *");
    writer.println(" * This software is the confidential and proprietary information of");
    writer.println(" * Example Corp. (\"Confidential Information\"). You shall not");
    writer.println(" * disclose such Confidential Information and shall use it only in");
    writer.println(" * accordance with the terms of the license agreement you entered into");
    writer.println(" * with Example Corp.");
    writer.println(" */");
    writer.println("");
    writer.println("");
    writer.println("/*");
    writer.println(" * Date        Author    Changes");
    writer.println(" * -----------------------------");
    writer.println(" * 20/05/2002  jdoe      created");
    writer.println(" */");
    writer.println("");
    writer.println("import java.util.Iterator;");
    writer.println("import com.caldazo.util.Enum;");
    writer.println("");
  }

  private void writeClassSignature()
  {
    writer.println("public final class " + name + " extends Enum");
    writer.println("{");
  }

  private void writeStatics()
  {
    // Constants are numbered by list position, so with None first and a line "Red RED", NONE = 0
    // and RED = 1.
    int counter = 0;
    Iterator it = this.constantNames.iterator();
    while (it.hasNext())
    {
      writer.println("    public static final int " + it.next() + " = " + counter + ";");
      ++counter;
    }

    writer.println("");
  }

  private void writeConstructor()
  {
    writer.println("    private " + name + "(int ordinal, String description)");
    writer.println("    {");
    writer.println("      super(ordinal, description);");
    writer.println("    }");
    writer.println("");
  }

  private void writeInstances()
  {
    int constantNo = 0;
    Iterator it = this.instanceNames.iterator();
    while (it.hasNext())
    {
      // This local shadows the name field, so the class name is reached through this.name.
      String name = (String) it.next();
      writer.println("    public static final " + this.name + " " + name + " =");
      // Each instance gets its constant as ordinal and its instance name as description, which
      // Enum.toString returns.
      writer.println("        new " + this.name + "(" + this.constantNames.get(constantNo) + ", \"" + name + "\");");
      writer.println("");
      ++constantNo;
    }
  }

  private void writeValueArray()
  {
    writer.println("    private static final " + this.name + "[] values =");
    writer.print("        {");
    for (int counter = 0; counter < this.instanceNames.size(); counter++)
    {
      if (counter != 0)
      {
        writer.print(", ");
      }
      writer.print(this.instanceNames.get(counter));
    }
    writer.println("};");
    writer.println("");
  }

  private void writeGetEnum()
  {
    writer.println("    public static final " + this.name + " get" + this.name + "(int value)");
    writer.println("    {");
    // The lower bound is the first constant, NONE = 0; with values {None, Red}, getX(1) returns
    // Red while getX(5) or getX(-1) returns None.
    writer.println("        if (value >= " + this.constantNames.get(0) + " && value < values.length)");
    writer.println("        {");
    writer.println("            return values[value];");
    writer.println("        }");
    writer.println("");
    writer.println("        return None;");
    writer.println("    }");
    writer.println("");
  }

  private void writeGetFromString()
  {
    writer.println("    public static final " + this.name + " get" + this.name + "(String value)");
    writer.println("    {");
    writer.print("       ");
    String name;
    Iterator it = this.instanceNames.iterator();
    // Skip 'None'
    it.next();
    while (it.hasNext())
    {
      name = (String) it.next();
      // Each test follows the "else" printed by the previous pass, building a case-insensitive
      // if/else-if chain; the println after the loop ends the last "else" so the next block
      // becomes the final fallback.
      writer.println(" if (\"" + name + "\".equalsIgnoreCase(value))");
      writer.println("        {");
      writer.println("            return " + name + ";");
      writer.println("        }");
      writer.print("        else");
    }
    writer.println("");
    writer.println("        {");
    writer.println("            return None;");
    writer.println("        }");
    writer.println("    }");
    writer.println("");
  }

  private void writeReadResolve()
  {
    writer.println("    public final Object readResolve() throws java.io.ObjectStreamException");
    writer.println("    {");
    // Maps a deserialized copy back to the shared static instance, relying on values being ordered
    // by ordinal.
    writer.println("        return values[this.ordinal];");
    writer.println("    }");
    writer.println("");
  }

  private void writeIterator()
  {
    writer.println("    public final Iterator iterator()");
    writer.println("    {");

    // Starts at the first instance's ordinal, 0, so iteration covers every value including None.
    writer.println("        return new EnumIterator(" + this.instanceNames.get(0) + ", this.values);");

    writer.println("    }");
    writer.println("");
  }

  private void writeClosingBrace()
  {
    writer.println("}");
  }


  public static void main(String[] args)
  {
    // Needs exactly one argument, the base name, used for both file names and as the class name.
    if (!(args.length == 1))
    {
      return;
    }

    String name = args[0];
    String source = name + ".txt";
    String target = name + ".java";
    System.out.println("Processing source file: " + source);

    try
    {
      BufferedReader reader = new BufferedReader(new FileReader(source));
      PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(target)));
      CreateEnum en = new CreateEnum(reader, writer, name);
      en.toString();
    }
    catch (FileNotFoundException fnfe)
    {
      System.out.println("Cannot find file: " + source);
    }
    catch (Exception e)
    {
      System.out.println("Problem creating Enumeration: " + e.getMessage());
    }
  }
}
