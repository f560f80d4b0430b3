package com.jetbrains.html.escape;

import java.util.HashMap;
import java.util.Map;

/**
 * The lookup an escaper starts with: it holds the names registered on it.
 */
class BasicEntities implements EntityLookup {
    private final Map<String, Integer> values = new HashMap<>();
    private final Map<Integer, String> names = new HashMap<>();

    @Override
    public void add(String name, int value) {
        values.put(name, value);
        names.put(value, name);
    }

    @Override
    public String name(int value) {
        return names.get(value);
    }

    @Override
    public int value(String name) {
        return values.getOrDefault(name, -1);
    }
}
