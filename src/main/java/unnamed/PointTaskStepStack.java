/*
 * Tracks the steps a point task still needs, as a stack popped only when its top matches the step
 * given. copy() gives an independent stack, so one template can serve many attempts.
 */
package unnamed;

import java.util.EmptyStackException;
import java.util.Stack;

public class PointTaskStepStack implements Cloneable{


	public  static  int step1 = 1;
	public  static  int step2 = 2;
	public  static  int step3 = 3;
	public  static  int step4 = 4;
	public  static  int step5 = 5;
	public  static  int step6 = 6;
	public  static  int step7 = 7;
	public  static  int step8 = 8;
	public  static  int step9 = 9;

	Stack<Integer> steps = new Stack<Integer>();

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

    public  void push(int step){
		 steps.push(step);
	}

	//返回stack是否已经全部出栈
	public boolean popStep(int step){
		// Example: push 1, then 2. popStep(1) pops nothing, popStep(2) leaves one step, and
		// popStep(1) empties the stack and returns true. Any further call fails on peek and
		// returns false.
		try {
			int stepInStack = steps.peek();
			if (stepInStack == step) {
				steps.pop();
			}
			return steps.size() == 0;
		}catch (EmptyStackException e){
			return false;
		}
	}

	public PointTaskStepStack copy() {
		PointTaskStepStack o = null;

		try {
			o = (PointTaskStepStack) super.clone();
			o.steps = new Stack<Integer>();
            for (int i = 0; i < steps.size(); i++) {
                Integer temp = steps.get(i);
                o.steps.add(temp);
            }
        } catch (CloneNotSupportedException e) {
			GuardLogger.logWarn("PointTaskStepStack", e.getMessage(), e.getCause());
		}
		return o;
	}
}
