package com.iflytek.common.adaptation;

/**
 * <p>获取手机卡信息接口，不同厂商获取SIM信息的方式不同</p>
 *
 */	
public interface ISimInfoAdaptation {
	
	/**
	 * <p>判断手机是否为双卡</p>
	 * @return true： 双卡，false：非双卡
	 * */
	boolean isDoubleCard();

	/**
	 * <p>判断本适配器是否适用于当前手机</p>
	 * */
	boolean detect();
}
