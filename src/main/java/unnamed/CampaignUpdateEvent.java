package unnamed;

/**
 * 活动数据解析入库后发出的事件。
 */
public class CampaignUpdateEvent {
}
