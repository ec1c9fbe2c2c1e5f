/* Stand-in for authlib's PropertyMap (not served here): properties of a profile by name. */
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> values = new HashMap<>();

    public Collection<Property> get(String key) {
        return List.copyOf(values.getOrDefault(key, List.of()));
    }

    public boolean put(String key, Property value) {
        return values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
}
