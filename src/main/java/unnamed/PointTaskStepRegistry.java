/*
 * Fills a static map, once at class load, from each task behavior id to a PointTaskStepStack
 * preset with that behavior's step constants.
 */
package unnamed;

import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务栈管理
 */
public class PointTaskStepRegistry {
    /**
     * Public and mutable, and shared by every caller, so changes to the map or to its stacks are
     * seen process-wide.
     */
    public static Map<String, PointTaskStepStack> stepStacks = new HashMap<String, PointTaskStepStack>();

    /**
     * 初始化任务栈
     */
    static {
        PointTaskStepStack stack0 = new PointTaskStepStack();// 打开钱包
        stack0.push(PointTaskStepStack.step1);
        stepStacks.put(PointTaskBehaviorType.open_wallet_behavior.mId, stack0);

        PointTaskStepStack stack1 = new PointTaskStepStack();// 分享钱包
        stack1.push(PointTaskStepStack.step3);
        stack1.push(PointTaskStepStack.step2);
        stepStacks.put(PointTaskBehaviorType.share_wallet_behavior.mId, stack1);

        PointTaskStepStack stack2 = new PointTaskStepStack();// 好评钱包
        stack2.push(PointTaskStepStack.step5);
        stack2.push(PointTaskStepStack.step4);
        stepStacks.put(PointTaskBehaviorType.good_evluate_wallet_behavior.mId, stack2);

        PointTaskStepStack stack3 = new PointTaskStepStack();// 反馈问题
        stack3.push(PointTaskStepStack.step6);
        stepStacks.put(PointTaskBehaviorType.feed_back_wallet_behavior.mId, stack3);

        PointTaskStepStack stack4 = new PointTaskStepStack();// 添加子账户
        stack4.push(PointTaskStepStack.step7);
        stepStacks.put(PointTaskBehaviorType.add_subaccount_wallet_behavior.mId, stack4);

        // Unlike the share and good-review stacks, this one pushes the lower-numbered step first.
        PointTaskStepStack stack5 = new PointTaskStepStack();// 安装应用
        stack5.push(PointTaskStepStack.step8);
        stack5.push(PointTaskStepStack.step9);
        stepStacks.put(PointTaskBehaviorType.install_app_behavior.mId, stack5);
    }
}
