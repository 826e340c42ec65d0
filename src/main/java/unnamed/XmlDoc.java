/*
 * Holds the single root XmlElement of a document; calling createRoot again replaces the previous
 * root tree.
 */
package unnamed;

public class XmlDoc
{
    private XmlElement mRoot;

    public XmlElement getRoot()
    {
        return mRoot;
    }

    public XmlElement createRoot(String mName)
    {
        mRoot = new XmlElement(mName);
        return mRoot;
    }

    @Override
    public String toString()
    {
        return "XmlDoc [mRoot=" + mRoot + "]";
    }

}
