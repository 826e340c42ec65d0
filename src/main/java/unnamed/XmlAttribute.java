/*
 * Holds one XML attribute as a mutable name and value pair, which XmlElement stores under the name
 * and XmlWriter writes only when both are non-null.
 */
package unnamed;

public class XmlAttribute
{
    private String name;
    private String value;

    public XmlAttribute(String attrName, String attrValue)
    {
        setName(attrName);
        setValue(attrValue);
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
