/*
 * Filters configuration rows down to those whose "type" is "1" and returns the "value" of the
 * first kept row whose "key" is "ctrlparams".
 */
package unnamed;

import unnamed.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户端配置信息.
 */
public class ClientConfigInfo extends DefaultShareListener {

    /**
     * 配置项目.
     */
    private List<Map<String, String>> configItems = new ArrayList<Map<String, String>>();

    /**
     * 构造函数.
     */
    public ClientConfigInfo() {
    }

    /**
     * 构造函数.
     *
     * @param values values
     */
    public ClientConfigInfo(List<Map<String, String>> values) {
        this.setValues(values);
    }

    /**
     * setValues.
     *
     * @param values values
     */
    public void setValues(List<Map<String, String>> values) {
        // Null or empty input returns early and keeps any earlier items instead of clearing them.
        if (values == null || values.isEmpty()) {
            return;
        }
        configItems.clear();
        for (Map<String, String> map : values) {
            String type = map.get("type");
            String childType = map.get("childtype");
            if ("2".equals(type) && "2006".equals(childType)) {
                continue;
            }
            // 只保留type为1的配置.
            if (!"1".equals(type)) {
                continue;
            }
            configItems.add(map);
        }
    }

    /**
     * Get the params value.
     *
     * @return the params .
     */
    public String getCtrlParams() {
        if (configItems == null || configItems.isEmpty()) {
            return "";
        }
        for (Map<String, String> map : configItems) {
            // Example: the kept row {type=1, key=ctrlparams, value=a:1;b:0} gives "a:1;b:0". The
            // result can be null if the matching row has no "value" entry.
            if (StringUtil.equals(map.get("key"), "ctrlparams")) {
                return map.get("value");
            }
        }
        return "";
    }
}
