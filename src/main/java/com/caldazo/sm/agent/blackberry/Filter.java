package com.caldazo.sm.agent.blackberry;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Puts a value (a user name) into a group: the first group whose pattern matches the whole value,
 * else the default group, else the value itself.
 */
public class Filter {

    private String defaultGroup;
    private ArrayList patterns = new ArrayList();
    private ArrayList groups = new ArrayList();

    public Filter(String defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public void addGroup(String group, String pattern) {
        groups.add(group);
        patterns.add(Pattern.compile(pattern));
    }

    public String filter(String value) {
        for (int i = 0; i < patterns.size(); i++) {
            if (((Pattern)patterns.get(i)).matcher(value).matches()) {
                return (String)groups.get(i);
            }
        }
        return defaultGroup != null ? defaultGroup : value;
    }
}
