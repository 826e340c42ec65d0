/*
 * Immutable holder for a user's remaining, obtained and limit point counts, built by
 * PointInfoParser from the "biz" object of a response.
 */
package unnamed;

/**
 * 积分详情信息
 */
public class PointInfo {

    /**
     * 剩余积分
     */
    private int leftPoint;

    /**
     * 获取积分数
     */
    private int obtPoint;

    /**
     * 积分上限
     */
    private int limitPoint;

    /**
     * Values are stored as given, with no range or ordering checks between them.
     */
    public PointInfo(int leftpoint, int obtpoint, int limitpoint) {
        this.leftPoint = leftpoint;
        this.obtPoint = obtpoint;
        this.limitPoint = limitpoint;
    }

    /**
     * 剩余积分
     * @return
     */
    public int getLeftPoint() {
        return leftPoint;
    }

    /**
     * 获取积分数
     * @return
     */
    public int getObtPoint() {
        return obtPoint;
    }

    /**
     * 积分上限
     * @return
     */
    public int getLimitPoint() {
        return limitPoint;
    }

    @Override
    public String toString() {
        return "PointInfo{" + "leftpoint=" + leftPoint + ", obtpoint=" + obtPoint + ", limitpoint=" + limitPoint + '}';
    }
}
