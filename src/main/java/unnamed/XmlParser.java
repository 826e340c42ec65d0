/*
 * Parses an XML string into an XmlDoc tree with Android's pull parser, descending recursively once
 * per start tag to collect child elements, attributes and text. A static one-entry cache keeps the
 * last successfully parsed source string with its document, so passing an equal string again
 * returns that same object without parsing. Parser or I/O errors, and a null source, make parse
 * return null and leave the cache untouched.
 */
package unnamed;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

    /**
     * This field and cachedDocument form one cache entry, always written together under the class
     * lock in cacheDocument.
     */
    private static String cachedSource = null;

    private static XmlDoc cachedDocument = null;

    /**
     * 解析XML文档
     * 
     * @param source
     *            XML文档字符串
     * @return XmL文档对象{@link XmlDoc}
     */
    public static XmlDoc parse(String source) {
        XmlDoc doc = getCachedDocument(source);
        if (doc == null) {
            doc = new XmlDoc();

            XmlPullParser xmlPullParser = Xml.newPullParser();
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(source.getBytes());
                xmlPullParser.setInput(bais, "utf-8");
                int eventType = xmlPullParser.getEventType();
                // parseElement consumes every event up to the matching end tag, so this loop only
                // sees events outside the top-level element.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            doc.createRoot(xmlPullParser.getName());
                            parseElement(xmlPullParser, doc.getRoot());
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
                // Reached only when the loop ends without an exception, so a failed parse is never
                // cached.
                cacheDocument(doc, source);
                bais.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        return doc;
    }

    private static void parseElement(XmlPullParser xmlPullParser, XmlElement element)
            throws IOException, XmlPullParserException {
        parseAttributes(xmlPullParser, element);
        // Advancing past START_TAG happens only after parseAttributes, because attributes are
        // readable only while the parser is on the start tag.
        int eventType = xmlPullParser.next();
        // Nested elements consume their own END_TAG in the recursive call, so the first END_TAG
        // seen here closes this element; for <a><b/>x</a>, b becomes a child, "x" is passed to a's
        // setValue, and the loop stops at </a>.
        while (eventType != XmlPullParser.END_TAG) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    XmlElement childElement = element.addSubElement(tagName);
                    parseElement(xmlPullParser, childElement);
                    break;
                case XmlPullParser.TEXT:
                    String value = xmlPullParser.getText();
                    // Every TEXT event at this level is passed on in document order.
                    element.setValue(value);
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
    }

    /**
     * Store the latest parsed xml document object; if the same source comes in again, the cached object is returned,
     * otherwise it is re-parsed
     * 
     * @param doc
     * @param source
     */
    private synchronized static void cacheDocument(XmlDoc doc, String source) {
        cachedDocument = doc;
        cachedSource = source;
    }

    /**
     * Return the cached document object if the source equals the cached source, or return null
     * 
     * @param source
     * @return
     */
    private synchronized static XmlDoc getCachedDocument(String source) {
        // The null check covers the state before any successful parse; a null source never
        // matches.
        if (cachedSource != null && cachedSource.equals(source)) {
            return cachedDocument;
        }
        return null;
    }

    private static void parseAttributes(XmlPullParser xmlPullParser, XmlElement element) {
        // Zero attributes leaves the element unchanged.
        int count = xmlPullParser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            element.addAttribute(name, value);
        }
    }

}
