/*
 * Holds one channel entry as ChannelSet reads it from the XML configuration: title, id, package
 * name, a list of names, priority, support value and selection flag. The fields are filled one by
 * one through setters while parsing, and no value is checked.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 渠道信息
 *
 */
public class ChannelInfo {
    private String title; //渠道类型 名称
    private String channelId; //渠道id
    private String channelPackageName; //渠道包名
    /**
     * The list starts empty rather than null. addChannelName appends, so a repeated name is kept
     * twice, and getChannelNames returns this same list, not a copy.
     */
    private ArrayList<String> channelNames = new ArrayList<String>(); //渠道类型 名称
    /**
     * ChannelSet sorts ascending on this value, so a lower number comes earlier in the list.
     */
    private int priority; //优先级
    private int support;
    private int selectChannel;//渠道号 是否是选中的渠道号

    public ChannelInfo() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelPackageName() {
        return channelPackageName;
    }

    public void setChannelPackageName(String channelPackageName) {
        this.channelPackageName = channelPackageName;
    }

    public ArrayList<String> getChannelNames() {
        return channelNames;
    }

    public void addChannelName(String channelNamesString) {
        this.channelNames.add(channelNamesString);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSelectChannel() {
        return selectChannel;
    }

    public void setSelectChannel(int selectChannel) {
        this.selectChannel = selectChannel;
    }

    @Override
    public String toString() {

        // Used when ChannelSet logs the sorted list. It does not include support or selectChannel.
        return "title: " + title + "channelId: " + channelId + " channelPackageName: "
                + channelPackageName + " channelName: " + channelNames + " priority: " + priority;
    }
}
