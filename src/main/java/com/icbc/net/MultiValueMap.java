package com.icbc.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every value put under a key, in insertion order. put never leaves an empty list, so
 * getFirst finds a value for each present key.
 */
public final class MultiValueMap
{

    public MultiValueMap()
    {
        map = new HashMap();
    }

    public final String getFirst(Object obj)
    {
        List list = (List)map.get(obj);
        Object obj1;
        if(list == null)
        {
            obj1 = null;
        } else
        {
            obj1 = list.get(0);
        }
        return (String)obj1;
    }

    public final Set<String> keySet()
    {
        return map.keySet();
    }

    public final void put(Object obj, Object obj1)
    {
        List list = (List)map.get(obj);
        if(list == null)
        {
            list = new ArrayList();
            map.put(obj, list);
        }
        list.add(obj1);
    }

    /**
     * Counts keys, not values.
     */
    public final int size()
    {
        return map.size();
    }

    /**
     * Returns the stored list itself, so changes made through it alter the map. Returns null for
     * an absent key.
     */
    public final List<String> getList(Object obj)
    {
        List list = (List)map.get(obj);
        List list1;
        if(list == null)
        {
            list1 = null;
        } else
        {
            list1 = list;
        }
        return list1;
    }

    public final void remove(Object obj)
    {
        map.remove(obj);
    }

    public final boolean containsKey(Object obj)
    {
        return map.containsKey(obj);
    }

    /**
     * Reports true for any list size other than one, and false for absent keys.
     */
    public final boolean hasMultipleValues(Object obj)
    {
        List list = (List)map.get(obj);
        boolean flag1;
        if(list != null)
        {
            int i = list.size();
            boolean flag = false;
            if(i != 1)
            {
                flag = true;
            }
            flag1 = flag;
        } else
        {
            flag1 = false;
        }
        return flag1;
    }

    private Map map;
}
