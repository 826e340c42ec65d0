/*
 * A mutable XML tree node with a name, an optional text value, attributes keyed by name, and child
 * elements grouped by name, each kept in insertion order. XmlWriter serializes it recursively.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlElement
{
    private String name;

    private String value;

    /**
     * Adding an attribute whose name is already present replaces the old one but keeps its
     * original position, since LinkedHashMap keeps insertion order when an existing key is put
     * again.
     */
    private LinkedHashMap<String, XmlAttribute> attributes = new LinkedHashMap<String, XmlAttribute>();

    /**
     * Children are grouped under their name in first-use order, so adding "a", then "b", then "a"
     * serializes as a, a, b rather than in call order.
     */
    private LinkedHashMap<String, List<XmlElement>> subElements = new LinkedHashMap<String, List<XmlElement>>();

    public XmlElement(String mName)
    {
        this.name = mName;
    }

    public String getName()
    {
        return name;
    }

    public XmlAttribute addAttribute(String name,String value)
    {
        XmlAttribute attribute = new XmlAttribute(name,value);
        attributes.put(name, attribute);
        return attribute;
    }

    public void setValue(String mValue)
    {
        this.value = mValue;
    }

    public String getValue()
    {
        return value;
    }

    public XmlElement addSubElement(String mName)
    {
        XmlElement element = new XmlElement(mName);
        List<XmlElement> mSubElements = subElements.get(mName);
        if(mSubElements == null)
        {
            mSubElements = new CopyOnWriteArrayList<XmlElement>();
            mSubElements.add(element);
        }
        else
        {
            mSubElements.add(element);   
        }
        subElements.put(mName, mSubElements);
        return element;
    }

    public LinkedHashMap<String, XmlAttribute> getAttributes()
    {
        return attributes;
    }
    
    public List<XmlElement> getSubElementList(String elementName)
    {
        // Returns null, not an empty list, for a name that was never added.
        return subElements.get(elementName);
    }

    public LinkedHashMap<String, List<XmlElement>> getSubElements()
    {
        return subElements;
    }

    @Override
    public String toString()
    {
        return "XmlElement [mName=" + name + ", mValue=" + value
               + ", mAttribute=" + attributes + ", mSubElements="
               + subElements + "]";
    }
}
