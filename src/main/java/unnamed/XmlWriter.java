/*
 * Turns an XmlDoc into an XML string with Android's pull serializer, writing the root and then
 * each descendant recursively through writeElement. Serializer and I/O failures are printed, and
 * the text written so far is returned, so the output can be partial or empty.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter
{

    /**
     * Write xmlDocument object to string.
     * 
     * @param doc
     * @return xml string
     */
    public static String toXmlString(XmlDoc doc)
    {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try
        {
            serializer.setOutput(writer);
            // Writes a UTF-8 declaration marked standalone.
            serializer.startDocument("utf-8", true);
            // A document with no root makes writeElement throw NullPointerException, which is
            // caught below.
            writeElement(serializer, doc.getRoot());
            serializer.endDocument();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        return writer.toString();
    }

    private static void writeElement(XmlSerializer doc, XmlElement element) throws IOException
    {
        String name = element.getName();
        String value = element.getValue();

        LinkedHashMap<String, XmlAttribute> attributes = element.getAttributes();

        LinkedHashMap<String, List<XmlElement>> subElements = element
                .getSubElements();

        // The serializer accepts attributes only directly after startTag and throws
        // IllegalStateException otherwise, so they are written before any text or children.
        doc.startTag(null, name);

        if (attributes != null && attributes.size() > 0)
        {
            Iterator<String> iterator = attributes.keySet().iterator();
            while (iterator.hasNext())
            {
                XmlAttribute attribute = attributes.get(iterator.next());
                // Attributes with a null name or value are skipped.
                if (attribute != null && attribute.getValue() != null
                        && attribute.getName() != null)
                {
                    doc.attribute(null, attribute.getName(), attribute.getValue());
                }
            }
        }

        if (value != null)
        {
            // Text is written before any child, so an element with both a value and children puts
            // the text first.
            doc.text(value);
        }

        if (subElements != null && subElements.size() > 0)
        {
            Iterator<String> iterator = subElements.keySet().iterator();
            // Children come out grouped by name, in the order each name was first added, and each
            // group keeps the order its elements were added.
            while (iterator.hasNext())
            {
                List<XmlElement> mSubElements = subElements.get(iterator.next());
                if (mSubElements != null && mSubElements.size() > 0)
                {
                    Iterator<XmlElement> iterator2 = mSubElements.iterator();
                    while (iterator2.hasNext())
                    {
                        XmlElement mSubElement = iterator2.next();
                        writeElement(doc, mSubElement);
                    }
                }
            }
        }

        doc.endTag(null, name);
    }

}
