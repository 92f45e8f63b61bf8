/*
 * Keeps rules grouped by topology level, with one list per level that NrmaPath reports, and
 * re-sorts a level's list by filter after every addition. A node is matched by scanning its
 * level's list in that sorted order and taking the first rule whose filter matches, so filter
 * ordering decides precedence. getRule and hasRule are the strict and the lenient forms of that
 * lookup. getTopLevel and getAll walk the levels from index 0 upward.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Rules {

    /**
     * Indexed by a rule's level. The array size is fixed when the object is created from
     * NrmaPath.getNumLevels.
     */
    private final List[] levelRules = new List[NrmaPath.getNumLevels()];
    
    public Rules() {
        super();
        for (int x=0; x<NrmaPath.getNumLevels(); x++) {
        	levelRules[x] = new ArrayList();
        }
    }
    
    /**
     * Constructs a new Rules object holding the same rules as the given one
     * @param rules
     */
    public Rules(Rules rules) {
        this();
        for (int level=0; level<NrmaPath.getNumLevels();level++) {
            // Copies the per-level lists, but the Rule objects themselves are shared with the
            // source.
            levelRules[level].addAll(rules.getRules(level));
        }
    }
    
    /**
     * @param rule Rule
     */
    public void addRule(Rule rule) {
    	int level = rule.getLevel();
        // The rule's own level picks the list, so a level outside 0 to getNumLevels()-1 fails with
        // an ArrayIndexOutOfBoundsException.
        addRule(rule, this.levelRules[level]);
    }
    
    private void addRule(Rule rule, List list) {
            list.add(rule);
            // Sorting on each insert keeps each list in Rule.compareTo order, that is by filter,
            // which findRule depends on.
            Collections.sort(list);
    }
    
    /**
     * Finds a matching rule
     * @param list of rules
     * @throws IllegalStateException if rule not found
     */
    private Rule findRule(List list, Node node) {
        Rule rule = null;
        int len = list.size();
        for (int i=0; i<len; i++) {
            Rule r = (Rule)list.get(i);
            Filter f = r.getFilter();
            // The first match in sorted order wins, so when two filters both match a node, the one
            // that sorts earlier is used.
            if (f.isMatched(node)) {
                rule = r;
                break;
            }
        }
        if (rule == null) {
            throw new IllegalStateException("No rule for " + node);
        }
        return rule;
    }
    
    /**
     * @param level int
     * @return Collection
     */
    public Collection getRules(int level) {
    	Collection list = null;
        // Returns the live list, so a caller that adds to it bypasses the sort that addRule
        // performs.
        if ((level >= 0) && (level < NrmaPath.getNumLevels())) {
            list = levelRules[level];
        } else {
            throw new IllegalStateException("Invalid level: " + level);
        }
        return list;
    }
    


    /**
     * Returns true if a rule at the node's level matches it, false otherwise.
     */
    public boolean hasRule(Node node) {
        Rule rule = null;
        int level = NrmaPath.checkLevel(node.getLevel());
        try {
            rule = findRule(levelRules[level], node);
        } catch (IllegalStateException e) {
            return false;
        }
        return (rule != null);
    }
    
    /**
     * @param node Node
     * @return Rule
     */
    public Rule getRule(Node node) {
        Rule rule = null;
        int level = NrmaPath.checkLevel(node.getLevel());
        // Throws IllegalStateException from findRule when no filter at the node's level matches.
        rule = findRule(levelRules[level], node);
        if (rule == null) {
            throw new IllegalStateException("No rule for node: " + node);
        }
        return rule;
    }
    
    public Rule[] getAll() {
        ArrayList rules = new ArrayList();
        for (int level = 0; level < NrmaPath.getNumLevels(); level++) {
            // The result runs from level 0 upward, and within each level in filter order.
            rules.addAll(levelRules[level]);
        }
        return (Rule[])rules.toArray(new Rule[rules.size()]);
    }
    
    public String getTopLevel() {
       for (int i = 0; i < NrmaPath.getNumLevels(); i++) {
          // Returns the name of the lowest-index level that has any rule. If every level is empty
          // it throws instead of returning null.
          if (levelRules[i].size() > 0) {
             return NrmaPath.levelToString(i);
          }
       }
       throw new IllegalStateException("No rules have been defined");
    }
    
    /**
     * Display all rules
     * @return String 
     */
    public String toString() {
        List lr = new ArrayList();
        for (int i=0; i< NrmaPath.getNumLevels(); i++) {
            lr.addAll(levelRules[i]);
        }
        
        int len = lr.size();
        if (len>0) {
            StringBuffer buff = null;
            buff = new StringBuffer();
            for (int i=0; i<len; i++) {
                // Concatenates each rule's toString with no separator between them, and returns
                // null rather than an empty string when there are no rules.
                buff.append(lr.get(i));
            }
            return buff.toString();
        } else {
        	return null;
        }
    }
}
