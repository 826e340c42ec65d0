/*
 * Maintains the list of known operator-and-brand keys, stored in settings as one "||"-joined
 * string and cached in memory as a list. updateConfig parses server JSON into keys and saves them,
 * which clears the cache. Every lookup calls loadOperatorConfig first, which rebuilds the cache
 * from settings, or from the bundled default text when nothing is saved. Lookups match a key
 * exactly and split it into operator and brand for display, while helpers replace "中国" in names
 * with a regional attribution.
 */
package unnamed;

import unnamed.StringUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OperatorConfigManager {

    /**
     * Null means not loaded yet or nothing usable stored, and while it stays null
     * loadOperatorConfig retries on every call. The list comes from Arrays.asList, so its size is
     * fixed.
     */
    private static List<String> operatorBrandCache = null;

    public static void updateConfig(JSONObject pJSONData) {
        GuardLogger.logInfo("OperatorInfoManager", "updateOperatorConfigInfo" + pJSONData);
        List<String> allOperatorAndBrandArray = OperatorInfoConfigJsonParser.parseOperatorBrands(pJSONData);
        saveOperatorConfig(allOperatorAndBrandArray);
    }

    public static String[] getProvinceList() {
        return OperatorConfig.getProvinces();
    }

    public static String getPlanNameForAttribution(String pOperator, String pPlanName, String pAttribution) {
        String defaultPlanName = getShowTextForOperator(pOperator, pPlanName);
        // Null when there is no display text or the attribution is empty. Otherwise each "中国" in
        // the display text becomes the attribution, e.g. "中国X Y" with "安徽" gives "安徽X Y".
        return (defaultPlanName == null || StringUtil.isEmpty(pAttribution)) ? null : defaultPlanName.replace("中国", pAttribution);
    }

    public static String replaceCountryName(String pOperator, String pAttribution) {
        // A null or empty operator gives ""; an empty attribution returns the operator unchanged.
        if (StringUtil.isEmpty(pOperator)) {
            pOperator = "";
        } else if (!StringUtil.isEmpty(pAttribution)) {
            pOperator = pOperator.replace("中国", pAttribution);
        }
        return pOperator;
    }

    /**
     * Input that matches no key comes back unchanged, and getShowTextForOperator relies on that to
     * detect a miss.
     */
    public static String getShowText(String pOperatorAndBrand) {
        loadOperatorConfig();
        if (operatorBrandCache != null) {
            for (String operatorAndBrand : operatorBrandCache) {
                if (operatorAndBrand != null && operatorAndBrand.equals(pOperatorAndBrand)) {
                    String operator = OperatorInfoConfigJsonParser.getOperator(operatorAndBrand);
                    String brand = OperatorInfoConfigJsonParser.getBrand(operatorAndBrand);
                    // When a key's operator and brand are the same, the name is shown once rather
                    // than as "X X".
                    if (!StringUtil.isEmpty(operator) && operator.equals(brand)) {
                        pOperatorAndBrand = operator;
                    } else {
                        pOperatorAndBrand = operator + " " + brand;
                    }
                    break;
                }
            }
        }
        return pOperatorAndBrand;
    }

    public static String getShowTextForOperator(String pOperator, String pBrand) {
        String operatorAndBrand = OperatorInfoConfigJsonParser.joinOperatorBrand(pOperator, pBrand);
        String showText = getShowText(operatorAndBrand);
        // Getting the joined key back means no entry matched, so the method falls back to the raw
        // operator and brand separated by a space.
        if (showText != null && showText.equals(operatorAndBrand)) {
            showText = pOperator + " " + pBrand;
        }
        return showText;
    }

    /**
     * Returns null when the key is not in the list.
     */
    public static String getOperatorName(String pOperatorAndBrand) {
        String s = null;
        loadOperatorConfig();
        if (operatorBrandCache != null) {
            for (String operatorAndBrand : operatorBrandCache) {
                if (operatorAndBrand != null && operatorAndBrand.equals(pOperatorAndBrand)) {
                    s = OperatorInfoConfigJsonParser.getOperator(operatorAndBrand);
                    break;
                }
            }
        }
        return s;
    }

    public static String getBrandName(String pOperatorAndBrand) {
        String s = null;
        loadOperatorConfig();
        if (operatorBrandCache != null) {
            for (String operatorAndBrand : operatorBrandCache) {
                if (operatorAndBrand != null && operatorAndBrand.equals(pOperatorAndBrand)) {
                    s = OperatorInfoConfigJsonParser.getBrand(operatorAndBrand);
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Joins with "##". getShowTextForOperator uses the parser's joinOperatorBrand, not this
     * method.
     */
    public static String joinOperatorBrand(String operator, String brand) {
        return operator + "##" + brand;
    }

    public static String[] getOperatorBrandList() {
        loadOperatorConfig();
        return operatorBrandCache == null ? null : operatorBrandCache.toArray(new String[operatorBrandCache.size()]);
    }

    private static void saveOperatorConfig(List<String> pOperatorAndBrandArray) {
        final StringBuilder sb = new StringBuilder();
        // Example: ["a##b", "c##d"] is stored as "a##b||c##d"; the first element gets no leading
        // separator.
        if (pOperatorAndBrandArray != null && !pOperatorAndBrandArray.isEmpty()) {
            boolean addSeperator = false;
            for (String tOperatorAndBrand : pOperatorAndBrandArray) {
                if (addSeperator) {
                    sb.append("||");
                } else {
                    addSeperator = true;
                }
                sb.append(tOperatorAndBrand);
            }
            // Clearing the cache makes the next lookup reread the setting that was just written.
            operatorBrandCache = null;
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_OPERATOR_CONFIG_INFO", sb.toString());
        } else {
            operatorBrandCache = null;
            // With the key removed, the next load falls back to the bundled default text.
            SettingsManager.getInstance().remove("com.iflytek.mobiwallet.SETTING_OPERATOR_CONFIG_INFO");
        }
    }

    private static void loadOperatorConfig() {
        GuardLogger.logInfo("OperatorInfoManager", "readOperatorConfigInfo");
        if (operatorBrandCache == null) {
            final String allOperatorAndBrandString = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_OPERATOR_CONFIG_INFO", OperatorConfig.operatorBrandsText);
            GuardLogger.logInfo("OperatorInfoManager", "readOperatorConfigInfo current data: " + allOperatorAndBrandString);
            if (allOperatorAndBrandString == null || StringUtil.isEmpty(allOperatorAndBrandString)) {
                operatorBrandCache = null;
            } else {
                // Pipes are regex metacharacters to split, hence the escaping.
                final String[] allOperatorAndBrandArray = allOperatorAndBrandString.split("\\|\\|");
                operatorBrandCache = Arrays.asList(allOperatorAndBrandArray);
            }
        }
    }

}
