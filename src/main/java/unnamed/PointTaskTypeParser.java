/*
 * Derives tab labels from a task-list response as single-entry maps from tasktype to typedetail.
 * They are kept in a LinkedHashSet, so the first-seen order is preserved. Since HashMap equality
 * compares contents, repeated pairs collapse into one tab.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分任务tab切换解析
 */
public class PointTaskTypeParser {

    /**
     * 积分任务tab切换解析
     * 
     * @param pTaskTypeList
     * @return
     */
    public static Set<Map> parseTaskTypes(String pTaskTypeList) {
        // Null for empty input, invalid JSON, a missing "biz" or a missing "tasks" array. An empty
        // array yields an empty set.
        Set<Map> mList = null;
        if (!TextUtils.isEmpty(pTaskTypeList)) {
            try {
                JSONObject mTaskObject = new JSONObject(pTaskTypeList);
                JSONObject mBiz = mTaskObject.optJSONObject("biz");
                if (mBiz != null) {
                    mList = new LinkedHashSet<Map>();
                    JSONArray mArray = mBiz.optJSONArray("tasks");
                    if (mArray != null) {
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mCity = mArray.getJSONObject(i);
                            if (mArray != null) {
                                Map<String, String> map = new HashMap<String, String>();
                                String mTaskType = mCity.optString("tasktype");// 任务类型
                                // A single task without tasktype discards every tab, not just that
                                // entry.
                                if (TextUtils.isEmpty(mTaskType)) {
                                    return null;
                                }
                                String mTypeDetail = mCity.optString("typedetail");// 类型子分类
                                if (TextUtils.isEmpty(mTypeDetail)) {
                                    // Only types "1", "2" and "3" get a default label; any other
                                    // type with an empty typedetail keeps "" as its label.
                                    if (mTaskType.equals("1")) {
                                        mTypeDetail = "每日任务";
                                    } else if (mTaskType.equals("2")) {
                                        mTypeDetail = "星级任务";
                                    } else if (mTaskType.equals("3")) {
                                        mTypeDetail = "父亲节活动任务";
                                    }
                                }
                                // The same tasktype with two different typedetail values produces
                                // two separate maps, so two tabs.
                                map.put(mTaskType, mTypeDetail);
                                mList.add(map);
                            }
                        }
                    } else {
                        return null;
                    }
                }
            } catch (JSONException e) {
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return mList;
    }
}
