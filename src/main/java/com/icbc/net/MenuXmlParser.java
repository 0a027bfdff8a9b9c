/*
 * Turns XML strings into nested HashMap and List structures. parseMap reads the XML with dom4j,
 * and elementToMap and elementToList recurse over Field, Map and List children, keyed by their id
 * attribute. The three pull-parser methods walk parse events. parseMenuList and parseMenuItems
 * build flat lists of visible menu items with resolved drawable ids, while parseMenuTree maps each
 * menu id to its visible submenu entries and then relinks their parents. The "mainmenu_" prefix
 * and the parentmenuid values it writes are what AppUtil.buildMenuStack follows.
 */
package com.icbc.net;

import android.util.Xml;

import com.icbc.service.ICBCApplication;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * Converts menu XML into maps and lists.
 */
public final class MenuXmlParser
{

    /**
     * Returns the root element as a map, or null when the XML cannot be read.
     */
    public static HashMap parseMap(String xml)
    {
        try
        {
            SAXReader saxreader = new SAXReader();
            // External entities resolve to nothing, so a document cannot pull in outside content
            saxreader.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
            return elementToMap(saxreader.read(new StringReader(xml)).getRootElement());
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * Field children map id to text, Map children recurse into maps and List children into lists.
     * The groups are read in that order, so a later group or element with the same id overwrites
     * an earlier one. Any failure makes the result null.
     */
    private static HashMap elementToMap(Element element)
    {
        HashMap map = new HashMap();
        try
        {
            for(Iterator fields = element.elementIterator("Field"); fields.hasNext();)
            {
                Element child = (Element)fields.next();
                map.put(child.attributeValue("id"), child.getText());
            }

            for(Iterator maps = element.elementIterator("Map"); maps.hasNext();)
            {
                Element child = (Element)maps.next();
                map.put(child.attributeValue("id"), elementToMap(child));
            }

            for(Iterator lists = element.elementIterator("List"); lists.hasNext();)
            {
                Element child = (Element)lists.next();
                map.put(child.attributeValue("id"), elementToList(child));
            }

        }
        catch(Exception exception)
        {
            map = null;
            exception.printStackTrace();
        }
        return map;
    }

    /**
     * Builds one map per menu element from its attributes and the text of its param child. Only
     * menus with show equal to "1" are kept, in document order. An icon name that matches no
     * drawable resolves to 0.
     */
    public static ArrayList parseMenuList(String xml)
    {
        HashMap item = null;
        ArrayList items = new ArrayList();
        try
        {
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(xml));
            ICBCApplication icbcapplication = ICBCApplication.getInstance();
            // Steps past START_DOCUMENT so the loop starts at the first real event.
            xmlpullparser.next();
            for(int event = xmlpullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlpullparser.getEventType())
            {
                String tag = xmlpullparser.getName();
                if(event == XmlPullParser.START_TAG)
                {
                    if("menu".equals(tag))
                    {
                        item = new HashMap();
                        item.put("id", xmlpullparser.getAttributeValue(null, "id"));
                        item.put("name", xmlpullparser.getAttributeValue(null, "name"));
                        String icon = xmlpullparser.getAttributeValue(null, "icon");
                        item.put("icon", Integer.valueOf(icbcapplication.getResources().getIdentifier(icon, "drawable", icbcapplication.getPackageName())));
                        item.put("type", xmlpullparser.getAttributeValue(null, "type"));
                        item.put("show", xmlpullparser.getAttributeValue(null, "show"));
                    }
                    if("param".equals(tag))
                    {
                        // nextText leaves the parser on the param end tag, and the loop's next()
                        // then moves past it.
                        item.put("param", xmlpullparser.nextText());
                    }
                }
                // Every menu element needs a show attribute, because it is compared here.
                if(event == XmlPullParser.END_TAG && "menu".equals(tag) && ((String)item.get("show")).equals("1"))
                {
                    items.add(item);
                }
                xmlpullparser.next();
            }
            return items;
        }
        catch(Exception exception)
        {
            // On a parse failure the items collected so far are returned.
            exception.printStackTrace();
        }
        return items;
    }

    /**
     * Values are grouped, not kept in document order: all Field texts first, then Maps, then
     * Lists. So a List holding a Map followed by a Field "x" yields ["x", {...}].
     */
    private static List elementToList(Element element)
    {
        ArrayList list = new ArrayList();
        try
        {
            for(Iterator fields = element.elementIterator("Field"); fields.hasNext();)
            {
                list.add(((Element)fields.next()).getText());
            }
            for(Iterator maps = element.elementIterator("Map"); maps.hasNext();)
            {
                list.add(elementToMap((Element)maps.next()));
            }
            for(Iterator lists = element.elementIterator("List"); lists.hasNext();)
            {
                list.add(elementToList((Element)lists.next()));
            }
        }
        catch(Exception exception)
        {
            list = null;
            exception.printStackTrace();
        }
        return list;
    }

    /**
     * Returns a map from each menu id to the list of its visible submenu entries. Each entry
     * carries id, name, show, type, any help, param and tips texts, and parentmenuid.
     */
    public static HashMap parseMenuTree(String xml)
    {
        ArrayList entries = null;
        HashMap menus = new HashMap();
        try
        {
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(xml));
            xmlpullparser.next();
            int event = xmlpullparser.getEventType();
            String menuId = "";
            String menuName = "";
            HashMap entry = null;
            for(; event != XmlPullParser.END_DOCUMENT; event = xmlpullparser.getEventType())
            {
                String tag = xmlpullparser.getName();
                if(event == XmlPullParser.START_TAG)
                {
                    if("menu".equals(tag))
                    {
                        entries = new ArrayList();
                        menuId = xmlpullparser.getAttributeValue(null, "id");
                        menuName = xmlpullparser.getAttributeValue(null, "name");
                    }
                    if("submenu".equals(tag))
                    {
                        entry = new HashMap();
                        entry.put("id", xmlpullparser.getAttributeValue(null, "id"));
                        entry.put("name", xmlpullparser.getAttributeValue(null, "name"));
                        entry.put("show", xmlpullparser.getAttributeValue(null, "show"));
                        entry.put("type", xmlpullparser.getAttributeValue(null, "type"));
                        // This default parent points at the main menu; the relinking pass below
                        // replaces it for menus opened from a submenu entry.
                        entry.put("parentmenuid", "mainmenu_" + menuId);
                        entry.put("menuname", menuName);
                    }
                    if("help".equals(tag))
                    {
                        entry.put("help", xmlpullparser.nextText());
                    }
                    if("param".equals(tag))
                    {
                        entry.put("param", xmlpullparser.nextText());
                    }
                    if("tips".equals(tag))
                    {
                        entry.put("tips", xmlpullparser.nextText());
                    }
                }
                if(event == XmlPullParser.END_TAG)
                {
                    if("menu".equals(tag))
                    {
                        // The list is stored when the menu closes, so it holds only the entries
                        // whose show is "1".
                        menus.put(menuId, entries);
                    }
                    if("submenu".equals(tag) && ((String)entry.get("show")).equals("1"))
                    {
                        entries.add(entry);
                    }
                }
                xmlpullparser.next();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Entries of a menu opened from a submenu point back to that submenu
        Iterator menuIds = menus.keySet().iterator();
        while(menuIds.hasNext())
        {
            Iterator menuEntries = ((ArrayList)menus.get(menuIds.next())).iterator();
            while(menuEntries.hasNext())
            {
                HashMap menuEntry = (HashMap)menuEntries.next();
                String id = (String)menuEntry.get("id");
                String type = (String)menuEntry.get("type");
                String param = (String)menuEntry.get("param");
                // A submenu entry's param must name a key of the map. For example, entry "A_1"
                // with param "B" sets parentmenuid "A_1" on every entry of menu B. If two entries
                // open the same menu, the one iterated last wins.
                if(type.equals("submenu"))
                {
                    Iterator opened = ((ArrayList)menus.get(param)).iterator();
                    while(opened.hasNext())
                    {
                        ((HashMap)opened.next()).put("parentmenuid", id);
                    }
                }
            }
        }
        return menus;
    }

    /**
     * Same event walk, show filter and icon resolution as parseMenuList, producing the same list
     * shape.
     */
    public static ArrayList parseMenuItems(String xml)
    {
        HashMap item = null;
        ArrayList items = new ArrayList();
        ICBCApplication icbcapplication = ICBCApplication.getInstance();
        try
        {
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(xml));
            xmlpullparser.next();
            for(int event = xmlpullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlpullparser.getEventType())
            {
                String tag = xmlpullparser.getName();
                if(event == XmlPullParser.START_TAG)
                {
                    if("menu".equals(tag))
                    {
                        item = new HashMap();
                        item.put("id", xmlpullparser.getAttributeValue(null, "id"));
                        item.put("name", xmlpullparser.getAttributeValue(null, "name"));
                        String icon = xmlpullparser.getAttributeValue(null, "icon");
                        item.put("icon", Integer.valueOf(icbcapplication.getResources().getIdentifier(icon, "drawable", icbcapplication.getPackageName())));
                        item.put("show", xmlpullparser.getAttributeValue(null, "show"));
                        item.put("type", xmlpullparser.getAttributeValue(null, "type"));
                    }
                    if("param".equals(tag))
                    {
                        item.put("param", xmlpullparser.nextText());
                    }
                }
                if(event == XmlPullParser.END_TAG && "menu".equals(tag) && ((String)item.get("show")).equals("1"))
                {
                    items.add(item);
                }
                xmlpullparser.next();
            }
            return items;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return items;
    }
}
