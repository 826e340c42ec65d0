/*
 * Base SIM adapter whose detect returns true unless a subclass overrides it.
 */
package com.iflytek.common.adaptation.siminfo;

import com.iflytek.common.adaptation.ISimInfoAdaptation;

public abstract class AbsSimInfoAdapter implements ISimInfoAdaptation {

		@Override
		public boolean detect() {
			return true;
		}


}
