/*
 * Holds the built-in province list and operator-brand list used as local defaults. Provinces are
 * handed out as a fresh copy and brands as one "||"-joined string.
 */
package unnamed;

/**
 * 本地配置信息：支持的运营商品牌和省份名称列表
 */
public class OperatorConfig {
    private final static String[] provinces = 
        {"安徽", "北京", "重庆", "福建", "甘肃", "广东", "广西", "贵州", 
        "海南", "河北", "河南", "黑龙江", "湖北", "湖南", "吉林", "江苏", 
        "江西", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", 
        "上海", "四川", "天津", "西藏", "新疆", "云南", "浙江"};

    private final static String[] operatorBrands = 
    {"中国移动##全球通", "中国移动##动感地带", "中国移动##神州行", "中国移动##和4G", 
        "中国联通##2G", "中国联通##3G", "中国联通##4G", "中国电信##全球通"};
        
    /**
     * Static fields initialise in declaration order, so this must stay below operatorBrands;
     * placed above it, the loop would meet a null array. Example: ["A##x","B##y"] gives
     * "A##x||B##y".
     */
    final static String operatorBrandsText = joinOperatorBrands();

    static String[] getProvinces() {
        // Callers get a copy, so changing it cannot alter the shared array.
        return copyArray(provinces);
    }

    private static String[] copyArray(String[] array) {
        String[] retArray = new String[array.length];
        System.arraycopy(array, 0, retArray, 0, array.length);
        return retArray;
    }

    // 以"||"连接所有的运营商品牌
    private static String joinOperatorBrands() {
        StringBuilder sb = new StringBuilder();
        boolean addSeperator = false;
        for (String tmp : operatorBrands) {
            if (addSeperator) {
                sb.append("||");
            } else {
                addSeperator = true;
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

}
