/*
 * Map from each key to an ArrayList of values, where put appends instead of replacing, so a key
 * keeps every value in insertion order. getFirst, getList and hasMultipleValues read those lists.
 */
package com.icbc.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MultiValueMap
{

    public MultiValueMap()
    {
        map = new HashMap();
    }

    /**
     * Returns the first value added for the key, or null when the key is absent; values are cast
     * to String here.
     */
    public final String getFirst(Object key)
    {
        List list = (List)map.get(key);
        if(list == null)
        {
            return null;
        }
        return (String)list.get(0);
    }

    public final Set<String> keySet()
    {
        return map.keySet();
    }

    /**
     * Creates the key's list on its first put and keeps duplicates; put("a","1") then put("a","2")
     * gives ["1","2"], and getFirst returns "1".
     */
    public final void put(Object key, Object value)
    {
        List list = (List)map.get(key);
        if(list == null)
        {
            list = new ArrayList();
            map.put(key, list);
        }
        list.add(value);
    }

    /**
     * Counts keys, not values.
     */
    public final int size()
    {
        return map.size();
    }

    /**
     * Returns the stored list itself, so changes made through it change this map; returns null for
     * an absent key.
     */
    public final List<String> getList(Object key)
    {
        return (List)map.get(key);
    }

    public final void remove(Object key)
    {
        map.remove(key);
    }

    public final boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }

    /**
     * True when the key is present and its list size is not 1, so after puts alone it means two or
     * more values.
     */
    public final boolean hasMultipleValues(Object key)
    {
        List list = (List)map.get(key);
        return list != null && list.size() != 1;
    }

    private Map map;
}
