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
 * Converts menu XML into maps and lists. The pull-parser methods compare event codes: 1 is end of
 * document, 2 a start tag, 3 an end tag.
 */
public final class MenuXmlParser
{

    /**
     * Returns null when the text cannot be parsed.
     */
    public static HashMap parseMap(String s)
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
            return elementToMap(saxreader.read(new StringReader(s)).getRootElement());
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * Field children become text values, and Map and List children nest recursively, all keyed by
     * their id attribute. Fields are stored first and Lists last, so a repeated id keeps the last
     * kind. Returns null if any child fails.
     */
    private static HashMap elementToMap(Element element)
    {
        HashMap hashmap = new HashMap();
        try
        {
            Iterator iterator;
            Iterator iterator1;
            Iterator iterator2;
            Element element1;
            for(iterator = element.elementIterator("Field"); iterator.hasNext(); hashmap.put(element1.attributeValue("id"), element1.getText()))
            {
                element1 = (Element)iterator.next();
            }

            for(iterator1 = element.elementIterator("Map"); iterator1.hasNext(); hashmap.put(element1.attributeValue("id"), elementToMap(element1)))
            {
                element1 = (Element)iterator1.next();
            }

            for(iterator2 = element.elementIterator("List"); iterator2.hasNext(); hashmap.put(element1.attributeValue("id"), elementToList(element1)))
            {
                element1 = (Element)iterator2.next();
            }

        }
        catch(Exception exception)
        {
            hashmap = null;
            exception.printStackTrace();
        }
        return hashmap;
    }

    /**
     * Collects top-level menu items with show="1". Icon names become drawable resource ids, 0 when
     * no such drawable exists. On an error the items gathered so far are returned.
     */
    public static ArrayList parseMenuList(String s)
    {
        HashMap hashmap = null;
        ArrayList arraylist = new ArrayList();
        try
        {
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(s));
            ICBCApplication icbcapplication = ICBCApplication.getInstance();
            // Skips the start-of-document event.
            xmlpullparser.next();
            for(int i = xmlpullparser.getEventType(); i != 1; i = xmlpullparser.getEventType())
            {
                String s1 = xmlpullparser.getName();
                if(i == 2)
                {
                    if("menu".equals(s1))
                    {
                        hashmap = new HashMap();
                        hashmap.put("id", xmlpullparser.getAttributeValue(null, "id"));
                        hashmap.put("name", xmlpullparser.getAttributeValue(null, "name"));
                        String s2 = xmlpullparser.getAttributeValue(null, "icon");
                        hashmap.put("icon", Integer.valueOf(icbcapplication.getResources().getIdentifier(s2, "drawable", icbcapplication.getPackageName())));
                        hashmap.put("type", xmlpullparser.getAttributeValue(null, "type"));
                        hashmap.put("show", xmlpullparser.getAttributeValue(null, "show"));
                    }
                    if("param".equals(s1))
                    {
                        // nextText leaves the parser on the param end tag, which the following
                        // next() steps over.
                        hashmap.put("param", xmlpullparser.nextText());
                    }
                }
                // An item without a show attribute throws here, and parsing ends with a partial
                // list.
                if(i == 3 && "menu".equals(s1) && ((String)hashmap.get("show")).equals("1"))
                {
                    arraylist.add(hashmap);
                }
                xmlpullparser.next();
            }
            return arraylist;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return arraylist;
    }

    /**
     * Field texts come first, then Maps, then Lists, whatever the document order. Returns null if
     * any child fails.
     */
    private static List elementToList(Element element)
    {
        ArrayList arraylist = new ArrayList();
        try
        {
            for(Iterator iterator = element.elementIterator("Field"); iterator.hasNext(); arraylist.add(((Element)iterator.next()).getText())) { }
            for(Iterator iterator1 = element.elementIterator("Map"); iterator1.hasNext(); arraylist.add(elementToMap((Element)iterator1.next()))) { }
            for(Iterator iterator2 = element.elementIterator("List"); iterator2.hasNext(); arraylist.add(elementToList((Element)iterator2.next()))) { }
        }
        catch(Exception exception)
        {
            arraylist = null;
            exception.printStackTrace();
        }
        return arraylist;
    }

    /**
     * Maps each menu id to its shown submenu entries. Each entry first points to "mainmenu_" plus
     * its menu id and records the menu name.
     */
    public static HashMap parseMenuTree(String s)
    {
        ArrayList arraylist = null;
        HashMap hashmap = new HashMap();
        try
        {
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(s));
            xmlpullparser.next();
            int i = xmlpullparser.getEventType();
            String s7 = "";
            String s2 = "";
            HashMap hashmap3 = null;
            for(; i != 1; i = xmlpullparser.getEventType())
            {
                String s1 = xmlpullparser.getName();
                if(i == 2)
                {
                    if("menu".equals(s1))
                    {
                        arraylist = new ArrayList();
                        s7 = xmlpullparser.getAttributeValue(null, "id");
                        s2 = xmlpullparser.getAttributeValue(null, "name");
                    }
                    if("submenu".equals(s1))
                    {
                        hashmap3 = new HashMap();
                        hashmap3.put("id", xmlpullparser.getAttributeValue(null, "id"));
                        hashmap3.put("name", xmlpullparser.getAttributeValue(null, "name"));
                        hashmap3.put("show", xmlpullparser.getAttributeValue(null, "show"));
                        hashmap3.put("type", xmlpullparser.getAttributeValue(null, "type"));
                        hashmap3.put("parentmenuid", (new StringBuilder("mainmenu_")).append(s7).toString());
                        hashmap3.put("menuname", s2);
                    }
                    if("help".equals(s1))
                    {
                        // help, param and tips attach to the most recent submenu entry; one that
                        // appears before any submenu throws.
                        hashmap3.put("help", xmlpullparser.nextText());
                    }
                    if("param".equals(s1))
                    {
                        hashmap3.put("param", xmlpullparser.nextText());
                    }
                    if("tips".equals(s1))
                    {
                        hashmap3.put("tips", xmlpullparser.nextText());
                    }
                }
                if(i == 3)
                {
                    if("menu".equals(s1))
                    {
                        // A repeated menu id replaces the earlier list.
                        hashmap.put(s7, arraylist);
                    }
                    if("submenu".equals(s1) && ((String)hashmap3.get("show")).equals("1"))
                    {
                        arraylist.add(hashmap3);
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
        Iterator iterator = hashmap.keySet().iterator();
        while(iterator.hasNext())
        {
            Iterator iterator1 = ((ArrayList)hashmap.get((String)iterator.next())).iterator();
            while(iterator1.hasNext())
            {
                HashMap hashmap1 = (HashMap)iterator1.next();
                String s5 = (String)hashmap1.get("id");
                String s6 = (String)hashmap1.get("type");
                String s3 = (String)hashmap1.get("param");
                // The param of a submenu-type entry must be a menu id in the result. This pass
                // runs outside the try, so a missing id throws to the caller.
                if(s6.equals("submenu"))
                {
                    // When two entries open the same menu, which parent id is kept depends on
                    // HashMap iteration order.
                    Iterator iterator2 = ((ArrayList)hashmap.get(s3)).iterator();
                    while(iterator2.hasNext())
                    {
                        ((HashMap)iterator2.next()).put("parentmenuid", s5);
                    }
                }
            }
        }
        return hashmap;
    }

    /**
     * Parses the same way as parseMenuList.
     */
    public static ArrayList parseMenuItems(String s)
    {
        HashMap hashmap = null;
        ArrayList arraylist = new ArrayList();
        ICBCApplication icbcapplication = ICBCApplication.getInstance();
        try
        {
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(s));
            xmlpullparser.next();
            for(int i = xmlpullparser.getEventType(); i != 1; i = xmlpullparser.getEventType())
            {
                String s1 = xmlpullparser.getName();
                if(i == 2)
                {
                    if("menu".equals(s1))
                    {
                        hashmap = new HashMap();
                        hashmap.put("id", xmlpullparser.getAttributeValue(null, "id"));
                        hashmap.put("name", xmlpullparser.getAttributeValue(null, "name"));
                        String s2 = xmlpullparser.getAttributeValue(null, "icon");
                        hashmap.put("icon", Integer.valueOf(icbcapplication.getResources().getIdentifier(s2, "drawable", icbcapplication.getPackageName())));
                        hashmap.put("show", xmlpullparser.getAttributeValue(null, "show"));
                        hashmap.put("type", xmlpullparser.getAttributeValue(null, "type"));
                    }
                    if("param".equals(s1))
                    {
                        hashmap.put("param", xmlpullparser.nextText());
                    }
                }
                if(i == 3 && "menu".equals(s1) && ((String)hashmap.get("show")).equals("1"))
                {
                    arraylist.add(hashmap);
                }
                xmlpullparser.next();
            }
            return arraylist;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return arraylist;
    }
}
