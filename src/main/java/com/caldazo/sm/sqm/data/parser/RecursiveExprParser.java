/*
 * Rewrites a conditional expression string so its condition becomes updatecount(condition, 1) or
 * updatecount(condition, 0), marking whether the named variable stands alone in the then or the
 * else branch. The public parse first splits the text into a flat token list. It then lets the
 * leading IfNode consume that list recursively: IfNode, CaseNode and OpenBNode each parse the
 * tokens after their own keyword or bracket and return the index of the last token they used. The
 * caller resumes after that index and merges the child's variable-presence result into its own.
 * All nodes read the shared expr field through their character ranges, so expr must be set before
 * any node is built or printed.
 */
package com.caldazo.sm.sqm.data.parser;

import java.util.ArrayList;

/**
 * This class transforms expressions of the type:
 *
 * if b then a else a + c
 *
 * where the variable appears on both branches and alone on one of them, into
 *
 * if updatecount(b, <1 if alone on "then", 0 if alone on "else">) then a else a + c
 *
 */
public class RecursiveExprParser {

	/**
	 * Source text for the current parse call. Every node's startNdx and endNdx index into it, and
	 * Node.toString substrings it.
	 */
	protected String expr;

	enum Type {
		IF, THEN, ELSE, CASE, OPENB, CLOSEB, COMMA, VARIABLE, OTHER
	}

	/**
	 * One token covering the half-open character range [startNdx, endNdx) of expr; the subclasses
	 * add parsed children.
	 */
	protected class Node {
		Type type;
		String name;
		int startNdx;
		int endNdx;

		public int getStart() {
			return startNdx;
		}

		public int getEnd() {
			return endNdx;
		}

		@Override
		public String toString() {
			return expr.substring(startNdx, endNdx);
		}
	}

	/**
	 * A case made of one or more condition/then/else groups, each held as an IfNode. A CASE token
	 * that appears inside a then part starts the next group.
	 */
	protected class CaseNode extends Node {
		ArrayList<IfNode> ifs = new ArrayList<>();

		protected CaseNode() {
			super();
		}

		@Override
		public int getStart() {
			return startNdx;
		}

		@Override
		public int getEnd() {
			// Throws if ifs is empty, but parse always adds one IfNode before scanning, so after
			// construction through parse there is at least one group.
			return ifs.get(ifs.size() - 1).getEnd();
		}

		/**
		 * Same three-state scan as IfNode.parse, except that flags and tokens go into the current
		 * group. Returns the index of the last token used, or -1 on malformed input.
		 */
		protected int parse(int start, int end, ArrayList<Node> nodes) {
			int state = 0; // 0 = in_if; 1 = in_then; 2 = in_else;

			IfNode current = new IfNode();
			ifs.add(current);

			for (int i = start; i < end; ) {
				Node n = nodes.get(i);

				switch (n.type) {
					case IF:
						IfNode childIf = (IfNode) n;

						int endIf = childIf.parse(i + 1, end, nodes);
						if (endIf < 0)
							return -1;

						// The nested if has already consumed its tokens, so only its presence flag
						// is recorded. It is recorded as a hit in whichever part of the current
						// group is being filled.
						if (childIf.variableIndex != VAR_NOT_SET) {
							switch (state) {
								case 0:
									current.variableIndex |= VAR_IN_CONDITION;
									break;
								case 1:
									current.variableIndex |= VAR_IN_THEN;
									break;
								case 2:
									current.variableIndex |= VAR_IN_ELSE;
									break;
							}
						}

						switch (state) {
							case 0:
								current.condition.add(n);
								break;
							case 1:
								current.thenClause.add(n);
								break;
							case 2:
								current.elseClause.add(n);
								break;
						}

						i = endIf + 1;
						break;
					case OPENB:
						OpenBNode nested = (OpenBNode) n;

						int endb = nested.parse(i + 1, end, nodes);
						if (endb < 0)
							return -1;

						if (nested.variableIndex) {
							switch (state) {
								case 0:
									current.variableIndex |= VAR_IN_CONDITION;
									break;
								case 1:
									current.variableIndex |= VAR_IN_THEN;
									break;
								case 2:
									current.variableIndex |= VAR_IN_ELSE;
									break;
							}
						}

						switch (state) {
							case 0:
								current.condition.add(n);
								break;
							case 1:
								current.thenClause.add(n);
								break;
							case 2:
								current.elseClause.add(n);
								break;
						}

						i = endb + 1;
						break;
					case THEN:
						if (state != 0)
							return -1; // too many thens...

						state = 1;
						if (current.condition.size() == 0)
							return -1;
						i++;
						break;
					case ELSE:
						if (state != 1)
							return -1; // too many elses...

						if (current.thenClause.size() == 0)
							return -1;
						state = 2; // until closing
						i++;
						break;
					// A CASE token is accepted only after a non-empty then part. It closes the
					// current group without an else and opens a fresh group in the condition
					// state.
					case CASE:
						if (state == 1) {
							if (current.thenClause.size() == 0)
								return -1;
							state = 0;
							i++;
							current = new IfNode();
							ifs.add(current);
						} else {
							return -1;
						}
						break;
					case VARIABLE:
						switch (state) {
							case 0:
								current.variableIndex |= VAR_IN_CONDITION;
								current.condition.add(n);
								break;
							case 1:
								current.variableIndex |= VAR_IN_THEN;
								current.thenClause.add(n);
								break;
							case 2:
								current.variableIndex |= VAR_IN_ELSE;
								current.elseClause.add(n);
								break;
						}
						i++;
						break;
					// A comma or closing bracket belongs to the enclosing parser. Returning i - 1
					// makes the caller resume exactly at that token.
					case COMMA:
					case CLOSEB:
						if (state != 2)
							return -1; // closing before case ended
						if (current.elseClause.size() == 0)
							return -1;
						return i - 1;
					default:
						switch (state) {
							case 0:
								current.condition.add(n);
								break;
							case 1:
								current.thenClause.add(n);
								break;
							case 2:
								current.elseClause.add(n);
								break;
						}
						i++;
						break;
				}
			}

			// Running out of tokens counts as a normal end, whatever state was reached.
			return end - 1;
		}
	}

	/**
	 * A bracketed group. content collects every token up to and including the matching CLOSEB, so
	 * a group holding only the variable has two entries.
	 */
	protected class OpenBNode extends Node {
		ArrayList<Node> content = new ArrayList<>();
		/**
		 * True when the variable occurs anywhere inside the brackets, including inside nested ifs,
		 * cases or brackets.
		 */
		boolean variableIndex = false;

		protected OpenBNode() {
			super();
		}

		@Override
		public int getStart() {
			return startNdx;
		}

		@Override
		public int getEnd() {
			// After a successful parse the last entry is the CLOSEB token, so this is the end of
			// the closing bracket.
			return content.get(content.size() - 1).getEnd();
		}

		@Override
		public String toString() {
			// Debug form: the opening bracket followed by each content token, each prefixed with
			// "__".
			StringBuilder s = new StringBuilder(super.toString());

			for (Node n : content) {
				s.append("__");
				s.append(n.toString());
			}

			return s.toString();
		}

		/**
		 * Gathers tokens until a CLOSEB and returns that bracket's index. Commas are kept as
		 * ordinary content. Running out of tokens first means the bracket is unclosed and yields
		 * -1.
		 */
		protected int parse(int start, int end, ArrayList<Node> nodes) {
			for (int i = start; i < end; ) {
				Node n = nodes.get(i);

				switch (n.type) {
					case IF:
						IfNode childIf = (IfNode) n;

						int endIf = childIf.parse(i + 1, end, nodes);
						if (endIf < 0)
							return -1;

						if (childIf.variableIndex != VAR_NOT_SET)
							variableIndex = true;

						content.add(n);

						i = endIf + 1;
						break;
					case OPENB:
						OpenBNode nested = (OpenBNode) n;

						int endb = nested.parse(i + 1, end, nodes);
						if (endb < 0)
							return -1;

						if (nested.variableIndex)
							variableIndex = true;

						content.add(n);

						i = endb + 1;
						break;
					case CASE:
						CaseNode caseNode = (CaseNode) n;

						int endCase = caseNode.parse(i + 1, end, nodes);
						if (endCase < 0)
							return -1;

						// Scans the case's groups only until one of them reports the variable,
						// since the flag cannot be cleared.
						if (variableIndex == false)
							for (int j = 0; j < caseNode.ifs.size(); j++) {
								IfNode currentIf = caseNode.ifs.get(j);
								if (currentIf.variableIndex != VAR_NOT_SET) {
									variableIndex = true;
									break;
								}

							}

						content.add(n);

						i = endCase + 1;
						break;
					case VARIABLE:
						variableIndex = true;
						content.add(n);
						i++;
						break;
					case CLOSEB:
						content.add(n);
						return i;
					default:
						content.add(n);
						i++;
						break;
				}
			}

			return -1;
		}

	}

	/**
	 * A conditional split into condition, then and else token lists. Nested constructs appear as
	 * single child nodes in those lists.
	 */
	protected class IfNode extends Node {
		ArrayList<Node> condition = new ArrayList<>();
		ArrayList<Node> thenClause = new ArrayList<>();
		ArrayList<Node> elseClause = new ArrayList<>();
		/**
		 * Bitmask of VAR_IN_* flags showing which parts hold the variable, either directly or
		 * inside nested nodes.
		 */
		int variableIndex = VAR_NOT_SET;

		protected IfNode() {
			super();
		}

		@Override
		public int getStart() {
			return startNdx;
		}

		@Override
		public int getEnd() {
			// Throws if elseClause is empty; parse only stops on a comma or bracket after a
			// non-empty else.
			return elseClause.get(elseClause.size() - 1).getEnd();
		}

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder(super.toString());

			s.append("_C==>");
			for (Node n : condition) {
				s.append("__");
				s.append(n.toString());
			}

			s.append("_T==>");
			for (Node n : thenClause) {
				s.append("__");
				s.append(n.toString());
			}

			s.append("_E==>");
			for (Node n : elseClause) {
				s.append("__");
				s.append(n.toString());
			}

			return s.toString();
		}

		/**
		 * State 0 fills condition, state 1 fills thenClause and state 2 fills elseClause. THEN and
		 * ELSE must appear in that order, each after a non-empty previous part. Nested if, case
		 * and bracket nodes parse themselves from the next token, and scanning resumes after the
		 * index they return.
		 */
		protected int parse(int start, int end, ArrayList<Node> nodes) {
			int state = 0; // 0 = in_if; 1 = in_then; 2 = in_else;

			for (int i = start; i < end; ) {
				Node n = nodes.get(i);

				switch (n.type) {
					case IF:
						IfNode childIf = (IfNode) n;

						int endIf = childIf.parse(i + 1, end, nodes);
						if (endIf < 0)
							return -1;

						// A nested if reports presence as a whole, so its own flags are collapsed
						// to the part of this if that contains it.
						if (childIf.variableIndex != VAR_NOT_SET) {
							switch (state) {
								case 0:
									variableIndex |= VAR_IN_CONDITION;
									break;
								case 1:
									variableIndex |= VAR_IN_THEN;
									break;
								case 2:
									variableIndex |= VAR_IN_ELSE;
									break;
							}
						}

						switch (state) {
							case 0:
								condition.add(n);
								break;
							case 1:
								thenClause.add(n);
								break;
							case 2:
								elseClause.add(n);
								break;
						}

						i = endIf + 1;
						break;
					case OPENB:
						OpenBNode nested = (OpenBNode) n;

						int endb = nested.parse(i + 1, end, nodes);
						if (endb < 0)
							return -1;

						if (nested.variableIndex) {
							switch (state) {
								case 0:
									variableIndex |= VAR_IN_CONDITION;
									break;
								case 1:
									variableIndex |= VAR_IN_THEN;
									break;
								case 2:
									variableIndex |= VAR_IN_ELSE;
									break;
							}
						}

						switch (state) {
							case 0:
								condition.add(n);
								break;
							case 1:
								thenClause.add(n);
								break;
							case 2:
								elseClause.add(n);
								break;
						}

						i = endb + 1;
						break;
					case THEN:
						if (state != 0)
							return -1; // too many thens...

						state = 1;
						if (condition.size() == 0)
							return -1;
						i++;
						break;
					case ELSE:
						if (state != 1)
							return -1; // too many elses...

						if (thenClause.size() == 0)
							return -1;

						state = 2; // until closing
						i++;
						break;
					case CASE:
						CaseNode caseNode = (CaseNode) n;

						// Like the other nested calls, this passes i + 1, so the case parser
						// starts after its own CASE token.
						int caseEnd = caseNode.parse(i + 1, end, nodes);
						if (caseEnd < 0)
							return -1;

						// A case counts as holding the variable if any of its groups has any flag
						// set.
						boolean hasVar = false;
						for (int j = 0; j < caseNode.ifs.size(); j++) {
							IfNode currentIf = caseNode.ifs.get(j);
							if (currentIf.variableIndex != VAR_NOT_SET) {
								hasVar = true;
								break;
							}
						}

						if (hasVar) {
							switch (state) {
								case 0:
									variableIndex |= VAR_IN_CONDITION;
									break;
								case 1:
									variableIndex |= VAR_IN_THEN;
									break;
								case 2:
									variableIndex |= VAR_IN_ELSE;
									break;
							}
						}

						switch (state) {
							case 0:
								condition.add(n);
								break;
							case 1:
								thenClause.add(n);
								break;
							case 2:
								elseClause.add(n);
								break;
						}

						i = caseEnd + 1;
						break;
					case VARIABLE:
						switch (state) {
							case 0:
								variableIndex |= VAR_IN_CONDITION;
								condition.add(n);
								break;
							case 1:
								variableIndex |= VAR_IN_THEN;
								thenClause.add(n);
								break;
							case 2:
								variableIndex |= VAR_IN_ELSE;
								elseClause.add(n);
								break;
						}
						i++;
						break;
					// A comma or closing bracket ends this if only once a non-empty else part
					// exists. Otherwise the input is rejected.
					case COMMA:
					case CLOSEB:
						if (state != 2)
							return -1; // closing before the else branch
						if (elseClause.size() == 0)
							return -1;
						return i - 1;
					default:
						switch (state) {
							case 0:
								condition.add(n);
								break;
							case 1:
								thenClause.add(n);
								break;
							case 2:
								elseClause.add(n);
								break;
						}
						i++;
						break;
				}
			}

			// Reaching the end of the range means the if runs to the end of the token list; the
			// top-level caller checks for that index.
			return end - 1;
		}
	}

	/**
	 * possible values for "variableIndex" field in IfNode class
	 */
	protected static int VAR_NOT_SET = 0;
	/**
	 * Distinct bits, so one mask can record several parts. For example, then plus else gives 4 | 2
	 * = 6.
	 */
	protected static int VAR_IN_CONDITION = 1;
	protected static int VAR_IN_ELSE = 2;
	protected static int VAR_IN_THEN = 4;

	/**
	 * produces a flat array, grouping contiguous chars for words
	 */
	private ArrayList<Node> produceArray(String expr, String varName) {
		// Whitespace is skipped. Keywords must be followed by a non-variable character.
		// Consecutive unrecognised characters merge into one OTHER token even across skipped
		// spaces, so "B > 0" becomes one token spanning from B to 0.
		ArrayList<Node> nodes = new ArrayList<>();

		int ndx = 0;
		while (ndx >= 0 && ndx < expr.length()) {
			char ch = expr.charAt(ndx);

			if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
				ndx++;
				continue;
			}

			if (ch == ',') {
				Node n = new Node();
				n.type = Type.COMMA;
				n.startNdx = ndx;
				n.endNdx = ndx + 1;
				nodes.add(n);

				ndx++;
				continue;
			}

			if (ch == '(') {
				Node n = new OpenBNode();
				n.type = Type.OPENB;
				n.startNdx = ndx;
				n.endNdx = ndx + 1;
				nodes.add(n);

				ndx++;
				continue;
			}

			if (ch == ')') {
				Node n = new Node();
				n.type = Type.CLOSEB;
				n.startNdx = ndx;
				n.endNdx = ndx + 1;
				nodes.add(n);

				ndx++;
				continue;
			}

			String s = expr.substring(ndx);

			// "if" needs a following character to test, hence at least 3 characters left. A
			// trailing "if" therefore falls through and becomes OTHER text.
			if (s.length() >= 3) {
				if (s.startsWith("if")) {

					// The character right after the keyword must not continue an identifier, so
					// "iffy" is not split into IF plus text.
					if (!isVariableChar(expr.charAt(ndx + 2))) {

						Node n = new IfNode();
						n.type = Type.IF;
						n.startNdx = ndx;
						n.endNdx = ndx + 2;
						nodes.add(n);
						ndx = n.endNdx;
						continue;
					}

				} else if (s.length() >= 5) // minimal "else", "then" or "case"

					if (s.startsWith("else")) {
						// The else, then and case checks run only when the text does not start
						// with "if". Each needs a fifth character to examine.
						if (!isVariableChar(expr.charAt(ndx + 4))) {
							Node n = new Node();
							n.type = Type.ELSE;
							n.startNdx = ndx;
							n.endNdx = ndx + 4;
							nodes.add(n);
							ndx = n.endNdx;
							continue;
						}
					} else if (s.startsWith("then")) {
						if (!isVariableChar(expr.charAt(ndx + 4))) {
							Node n = new Node();
							n.type = Type.THEN;
							n.startNdx = ndx;
							n.endNdx = ndx + 4;
							nodes.add(n);
							ndx = n.endNdx;
							continue;
						}
					} else if (s.startsWith("case")) {
						if (!isVariableChar(expr.charAt(ndx + 4))) {
							Node n = new CaseNode();
							n.type = Type.CASE;
							n.startNdx = ndx;
							n.endNdx = ndx + 4;
							nodes.add(n);
							ndx = n.endNdx;
							continue;
						}
					}
			}

			// The variable matches only as a whole identifier: not preceded or followed by a
			// variable character. With varName "A", "AB" and "XA" are not matches.
			if (s.startsWith(varName) && (ndx == 0 || !isVariableChar(expr.charAt(ndx - 1)))) {

				if (s.length() == varName.length() || !isVariableChar(expr.charAt(ndx + varName.length()))) {
					Node n = new Node();
					n.type = Type.VARIABLE;
					n.startNdx = ndx;
					n.endNdx = ndx + varName.length();
					nodes.add(n);
					ndx = n.endNdx;
					continue;
				}

			}

			// if still here, then it's something else...
			if (nodes.size() > 0) {
				// Extending the previous OTHER token, rather than adding a new one, keeps runs
				// like "+ X" as a single term. This matters when the code later checks whether a
				// branch has exactly one term.
				Node n = nodes.get(nodes.size() - 1);
				if (n.type.equals(Type.OTHER)) {

					ndx++;
					n.endNdx = ndx;
					continue;

				}
			}

			// Starts a new OTHER run after any keyword, bracket, comma or variable token.
			Node n = new Node();
			n.type = Type.OTHER;
			n.startNdx = ndx;
			n.endNdx = ndx + 1;
			nodes.add(n);
			ndx++;

		}

		return nodes;
	}

	private boolean isVariableChar(char ch) {
		// Digits and '.' count as identifier characters, so a dotted name such as
		// MTH_SUCC_COND.TOTAL_TIME.sum matches as one variable.
		return isLetter(ch) || ch == '.' || (ch >= '0' && ch <= '9');
	}

	private boolean isLetter(char ch) {
		// Only ASCII letters plus '$' and '_' are accepted; other letters count as separators.
		if (ch == '$')
			return true;
		if (ch >= 'A' && ch <= 'Z')
			return true;
		if (ch == '_')
			return true;
		if (ch >= 'a' && ch <= 'z')
			return true;

		return false;
	}

	/**
	 * tries to parse an if statement with the same variable in both branches
	 *
	 * @return the same expression or a simplified one
	 */
	public String parse(String expr, String varName) {
		// Must be set before tokenizing, because nodes and their toString read this field.
		this.expr = expr;

		ArrayList<Node> nodes = produceArray(expr, varName);

		if (nodes.size() == 0)
			return expr;

		// Only an expression that begins with an if is rewritten. A leading case, or any other
		// token, returns the input unchanged.
		Node start = nodes.get(0);

		switch (start.type) {
			case IF:
				IfNode ifNode = (IfNode) start;

				// The if must consume the whole token list. Ending anywhere else means trailing
				// text, or a comma or bracket after the else, and nothing is rewritten.
				int endIfIndex = ifNode.parse(1, nodes.size(), nodes);
				if (endIfIndex != nodes.size() - 1)
					return expr;

				if (ifNode.variableIndex == VAR_NOT_SET)
					return expr;

				if ((ifNode.variableIndex & VAR_IN_CONDITION) != 0)
					return expr; // do nothing if variable is on the condition part;

				// Both the then bit (4) and the else bit (2) are required, so the mask must
				// contain 6.
				if ((ifNode.variableIndex & (VAR_IN_THEN | VAR_IN_ELSE)) != (VAR_IN_THEN | VAR_IN_ELSE))
					return expr; // do nothing if variable is only on one branch

				String branch = null;

				// The then branch is tested first. A single VARIABLE token qualifies, or a bracket
				// whose content is the variable plus its CLOSEB, as in "(A)".
				if (ifNode.thenClause.size() == 1) {
					// if only one term on "then" and variable, then its on "then"
					Node n = ifNode.thenClause.get(0);
					switch (n.type) {
						case OPENB:
							OpenBNode b = (OpenBNode) n;
							if (b.content.size() == 2 && b.content.get(0).type.equals(Type.VARIABLE))
								branch = "1";
							break;
						case VARIABLE:
							branch = "1"; // 1=then
							break;
					}
				}

				// The else branch is tried only when then did not qualify. For "if B > 0 then A +
				// X else (A)", it yields "0".
				if (branch == null) {
					if (ifNode.elseClause.size() == 1) {
						// if only one term on "else" and variable, then its on "else"
						Node n = ifNode.elseClause.get(0);
						switch (n.type) {
							case OPENB:
								OpenBNode b = (OpenBNode) n;
								if (b.content.size() == 2 && b.content.get(0).type.equals(Type.VARIABLE))
									branch = "0";
								break;
							case VARIABLE:
								branch = "0"; // 0=else
								break;
						}
					}
				}

				if (branch == null)
					return expr; // variable must be directly on one branch

				// wrap the condition into updatecount(condition, branch), keeping the rest of the expression
				StringBuilder s = new StringBuilder();
				// The condition text is cut from the first condition token's start to the last
				// one's end, and every other character is copied as is. For "if B > 0 then A else
				// A + X" the result is "if updatecount(B > 0, 1) then A else A + X".
				s.append(expr.substring(0, ifNode.condition.get(0).startNdx));
				s.append("updatecount(");
				s.append(expr.substring(ifNode.condition.get(0).getStart(),
						ifNode.condition.get(ifNode.condition.size() - 1).getEnd()));
				s.append(", ");
				s.append(branch);
				s.append(")");
				s.append(expr.substring(ifNode.condition.get(ifNode.condition.size() - 1).getEnd()));

				return s.toString();

			// Cases at top level are parsed by no one and are always returned unchanged.
			case CASE:
				return expr;
		}

		return expr;
	}

	public static void main(String[] args) {

		try {
			// Prints the rewrite of several sample expressions: the variable on one branch only,
			// the variable in the condition, bracketed single terms on either branch, and a dotted
			// variable name.
			RecursiveExprParser p = new RecursiveExprParser();
			System.out.println(p.parse("if B > 0 then A + X else A", "A"));
			System.out.println(p.parse("if A + (if B > 0 then C else D) then A else A + X", "A"));
			System.out.println(p.parse("if C + (if B > 0 then C else D) then A else A + X", "A"));
			System.out.println(p.parse("if B > 0 then A else A + X", "A"));
			System.out.println(p.parse("if B > 0 then (A) else A + X", "A"));
			System.out.println(p.parse("if B > 0 then A + X else (A)", "A"));
			System.out.println(p.parse("if updatecount(TRANSACTIONTYPE = 2 and CAUSETYPE = 560 and OUTCOME_ENUM = 1, 0) then ( MTH_SUCC_COND.TOTAL_TIME.sum + TOTAL_TIME ) else MTH_SUCC_COND.TOTAL_TIME.sum", "MTH_SUCC_COND.TOTAL_TIME.sum"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
