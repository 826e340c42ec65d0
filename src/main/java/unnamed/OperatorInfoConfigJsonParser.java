/*
 * Turns the "optandbrands" array of a server reply into "operator##brand" strings and splits such
 * strings back into operator and brand. parseOperatorBrands builds the joined form with
 * joinOperatorBrand, and getOperator and getBrand read it back.
 */
package unnamed;

import unnamed.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商信息配置列表解析器
 * 该类中的方法是解析服务端返回的一部分json内容，而不是全部；
 */
public class OperatorInfoConfigJsonParser {
    /**
     * 从服务端返回的json中解析出运营商和品牌信息
     * @param json
     * @return List<String> 不同的运营商的名称字符串，运营商的名称另外加上品牌；解析失败或没有数据时返回空值
     */
    public static List<String> parseOperatorBrands(JSONObject json) {
            // Any JSONException discards the list built so far and returns null, including one
            // from a missing optandbrands, operator or brands key. An empty array also returns
            // null.
            try {
                JSONArray optAndBrands = json.getJSONArray("optandbrands");
                if (optAndBrands != null && optAndBrands.length() > 0) {
                    List<String> list = new ArrayList<String>();
                   for(int i=0; i < optAndBrands.length(); i++) {
                       JSONObject singleInfo = optAndBrands.getJSONObject(i);
                       String operator = singleInfo.getString("operator");
                       // An entry with an empty operator name is skipped instead of failing the
                       // whole parse.
                       if(StringUtil.isEmpty(operator)) {
                           continue;
                       }
                       
                       JSONArray brandsJSONArray = singleInfo.getJSONArray("brands");
                       // Example: operator X with brands [a, b] adds "X##a" and "X##b"; with an
                       // empty brands array it adds just "X".
                       if(brandsJSONArray.length() > 0) {
                           for(int j=0; j < brandsJSONArray.length(); j++) {
                               String tempBrand = brandsJSONArray.getString(j);
                               String tOperatorAndBrand = joinOperatorBrand(operator, tempBrand);
                               list.add(tOperatorAndBrand);
                           }
                       } else {
                           list.add(operator);
                       }
                   }
                   return list;
               }
            } catch (JSONException e) {
                GuardLogger.logWarn("OperatorInfoConfigJsonParser", "parseAllOperatorAndBrand error: " + e);
            }
            return null;
    }
    
    
    /**
     * 把运营商和品牌合并成一个字符串，格式形如 “XX##YYY” （XX 代表运营商，YYY代表品牌）
     * @param operator 运营商
     * @param brand 品牌
     */
    public static String joinOperatorBrand(String operator, String brand){
        return operator + "##" + brand;
    }
    
    /**
     * 从格式形如“XX##YYY” 中解析出运营商(XX代表运营商)
     */
    public static String getOperator(String operatorAndBrand){
        String[] temp = operatorAndBrand.split("##");
        // Returns the text before the first "##", so "X##a" gives "X".
        return (temp != null && temp.length > 0 ? temp[0] : null);
    }
    
    /**
     * 从格式形如“XX##YYY” 中解析出品牌(YYY 代表品牌)，没有品牌时返回运营商
     */
    public static String getBrand(String operatorAndBrand){
        String[] temp = operatorAndBrand.split("##");
        // Without a separator the whole string is returned, so "X" gives "X", while "X##a" gives
        // "a".
        return (temp != null && temp.length > 1 ? temp[1]:(temp != null && temp.length > 0 ? temp[0] : null )) ;
    }
}
