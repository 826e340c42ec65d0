/*
 * Callback invoked once campaign data has been parsed.
 */
package unnamed;

/**
 * 活动数据解析完成的回调。
 */
public interface CampaignParseListener {
    void onParsed();
}
