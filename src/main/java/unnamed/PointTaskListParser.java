/*
 * Turns a task-list response into PointTaskInfo objects, one per element of "biz.tasks", in array
 * order. The result is all-or-nothing: any malformed element makes the whole call return null
 * instead of a partial list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分任务列表解析
 */
public class PointTaskListParser {

    /**
     * 积分任务列表解析
     * 
     * @param pTaskList
     * @return
     */
    public static List<PointTaskInfo> parseTaskList(String pTaskList) {
        // Stays null, and is returned as null, when the input is empty or "biz" is absent. A
        // present "biz" with an empty "tasks" array yields an empty list.
        List<PointTaskInfo> mList = null;
        if (!TextUtils.isEmpty(pTaskList)) {
            try {
                JSONObject mTaskObject = new JSONObject(pTaskList);
                JSONObject mBiz = mTaskObject.optJSONObject("biz");
                if (mBiz != null) {
                    mList = new ArrayList<PointTaskInfo>();
                    JSONArray mArray = mBiz.optJSONArray("tasks");
                    if (mArray != null) {
                        for (int i = 0; i < mArray.length(); i++) {
                            // getJSONObject throws JSONException when an element is not an object,
                            // which ends the whole parse with null.
                            JSONObject mCity = mArray.getJSONObject(i);
                            if (mCity != null) {
                                String taskcode = mCity.optString("taskcode");// 任务编码
                                String tasktype = mCity.optString("tasktype");// 任务类型
                                String typedetail = mCity.optString("typedetail");// 类型子分类
                                String taskname = mCity.optString("taskname");// 任务名称
                                String taskdetail = mCity.optString("taskdetail");// 任务详细
                                String logourl = mCity.optString("logourl");// 任务Logo
                                String action = mCity.optString("action");// 行为
                                String actiontype = mCity.optString("actiontype");// 行为类型
                                String limittime = mCity.optString("limittime");// 限定时间
                                String limittype = mCity.optString("limittype");// 限定次数
                                String pointtype = mCity.optString("pointtype");// 积分类型
                                String points = mCity.optString("points");// 设定积分
                                String getpoints = mCity.optString("getpoints");// 获取积分
                                // Every numeric field must parse. optString returns "" for a
                                // missing key, so one task lacking, say, "points" makes parseInt
                                // throw and the method return null for the entire list.
                                PointTaskInfo line = new PointTaskInfo(taskcode, Integer.parseInt(tasktype), typedetail,
                                        taskname, action, Integer.parseInt(actiontype), Integer.parseInt(limittime),
                                        Integer.parseInt(limittype), Integer.parseInt(pointtype),
                                        Integer.parseInt(points), Integer.parseInt(getpoints), taskdetail, logourl);
                                mList.add(line);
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
