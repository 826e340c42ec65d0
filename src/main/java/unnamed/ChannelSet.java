/*
 * Loads channel entries from an XML file in the app's assets into a map keyed by channel id and
 * into a list ordered by ascending priority. Parsing walks the pull-parser events. A channel start
 * tag opens a new ChannelInfo, child tags fill it through nextTextForTag, and the channel end tag
 * stores it. The constructor parses at once, so getInstance keeps the set built from the first
 * caller's context and path. An XML, I/O or null-pointer error stops parsing and is logged, and
 * the entries stored so far are still sorted.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置文件渠道单例
 *
 */

public class ChannelSet {
    private Context context;

    private HashMap<String,ChannelInfo> channelMap;
    private List<ChannelInfo> channelList;
    private List<String> channelIds;
    /**
     * Created lazily without locking. Later getInstance calls return this object whatever path
     * they pass.
     */
    private static ChannelSet instance;

    public static ChannelSet getInstance(Context context, String path) {
        if (instance == null) {
            instance = new ChannelSet(context, path);
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can also build independent sets outside getInstance.
     */
    public ChannelSet(Context context, String path) {
        this.context = context;
        readChannelConfig(path);
    }

    public HashMap<String,ChannelInfo> getChannelMap() {
        return channelMap;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }


    /**
     * Each call replaces all three collections before parsing, so calling it again rereads the
     * file instead of appending to the old results.
     */
    public void readChannelConfig(String path) {
        GuardLogger.logInfo("ChannelSet", "readChannelConfig is start , path = " + path);
        channelMap = new HashMap<String, ChannelInfo>();
        channelList = new ArrayList<ChannelInfo>();
        channelIds = new ArrayList<String>();
        XmlPullParser parser = Xml.newPullParser();
        ChannelInfo locaInfo = null;
        InputStream inputStream = null;

        try {
            // The path is resolved inside the APK's assets folder, not on the file system.
            inputStream = context.getAssets().open(path);
            // 为Pull解析器设置要解析的XML数据
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();

                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        // Tag names are compared case-insensitively, and only the channel tag
                        // reads an attribute, its title.
                        if (nodeName.equalsIgnoreCase("channel")) {
                            locaInfo = new ChannelInfo();
                            locaInfo.setTitle(parser.getAttributeValue(null, "title"));
                        } else if (nodeName.equalsIgnoreCase("id")) {
                            String channelNunb = nextTextForTag(parser, "id");
                            locaInfo.setChannelId(channelNunb);
                            // Ids are also collected here in document order, including duplicates.
                            channelIds.add(locaInfo.getChannelId());

                        } else if (nodeName.equalsIgnoreCase("package")) {
                            locaInfo.setChannelPackageName(nextTextForTag(parser, "package"));
                        } else if (nodeName.equalsIgnoreCase("name")) {
                            locaInfo.addChannelName(nextTextForTag(parser, "name"));
                            // Every name tag resets the selection flag to 0.
                            locaInfo.setSelectChannel(0);
                        } else if (nodeName.equalsIgnoreCase("support")) {
                            // Integer.valueOf throws NumberFormatException on non-numeric or
                            // missing text. That exception is not among the caught ones, so it
                            // leaves the constructor.
                            locaInfo.setSupport(Integer.valueOf(nextTextForTag(parser, "support")));
                        } else if (nodeName.equalsIgnoreCase("priority")) {
                            locaInfo.setPriority(Integer.valueOf(nextTextForTag(parser, "priority")));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("channel".equalsIgnoreCase(nodeName)) {

                            // A later channel with the same id replaces the earlier one in the
                            // map, but both stay in the list.
                            channelMap.put(locaInfo.getChannelId(), locaInfo);
                            channelList.add(locaInfo);
                        }
                        break;
                    default:
                        break;
                }

                // After nextTextForTag has moved the parser onto a TEXT event, next() continues
                // from that text, so the child's end tag is handled on a later pass.
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            GuardLogger.logVerbose("ChannelSet",e);
        } catch (IOException e) {
            GuardLogger.logVerbose("ChannelSet",e);
        } catch (NullPointerException e) {
            GuardLogger.logVerbose("ChannelSet",e);
        }

        // Reached after normal completion and after any of the three caught exceptions.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                GuardLogger.logVerbose("ChannelSet",e);
            }
        }

        // Sorting runs even when parsing stopped early, ordering whatever entries were stored.
        sortChannels();

    }


    private void sortChannels() {

        GuardLogger.logInfo("ChannelSet", "channelSort is start");
        Comparator comparator = new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareChannels((ChannelInfo) lhs, (ChannelInfo) rhs);
            }

            public int compareChannels(ChannelInfo lhs, ChannelInfo rhs) {
                int leftPriority = lhs.getPriority();
                int rightPriority = rhs.getPriority();
                // The difference is reduced to -1, 0 or 1. For priorities 3 and 1 the difference
                // is 2, which gives 1, so the priority-1 channel sorts first.
                int flag = leftPriority - rightPriority;


                return (flag > 0) ? 1 : ((flag == 0 ? 0 : -1));
            }
        };


        // Collections.sort is stable, so channels with equal priority keep their document order.
        // Lists of zero or one entry are neither sorted nor logged.
        if (channelList.size() > 1) {

            Collections.sort(channelList, comparator);
            GuardLogger.logInfo("ChannelSet", channelList.toString());
        }



    }

    /**
     * Advances from the current event until it reaches text or the end tag of the named element.
     * It returns the text, or null when the element closes with no text. For <id>7</id> it starts
     * on the id start tag, steps to TEXT and returns "7". For <id/> it reaches the id end tag and
     * returns null.
     */
    private static String nextTextForTag(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {

        Integer eventType = parser.getEventType();
        // getName() is checked for null first because text and other events without a name return
        // null there.
        while (eventType != XmlPullParser.TEXT && !(parser.getName() != null && parser.getName().equals(tagName) && eventType == XmlPullParser.END_TAG)) {
            eventType = parser.next();
        }

        return eventType == XmlPullParser.TEXT ? parser.getText() : null;
    }

}
