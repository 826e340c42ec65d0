/*
 * Maps codes "100", "101" and "102" to the string form of the matching DKeyValue sub-type
 * constant; any other value, including null, comes back unchanged.
 */
package unnamed;

import com.iflytek.guardstationlib.uba.DKeyValue;

/**
 * 亲情关系
 */
public class RelativeCodeConverter {
	//100：无关系 101：父母 102：情侣
	public static String convertRelativeCode(String relativeCode){
		if("100".equals(relativeCode)){
			relativeCode = DKeyValue.KEY_FT03006_D_SUB_TYPE.others.toString();
		}else if("101".equals(relativeCode)){
			relativeCode = DKeyValue.KEY_FT03006_D_SUB_TYPE.parents.toString();
    	}else if("102".equals(relativeCode)){
    		relativeCode = DKeyValue.KEY_FT03006_D_SUB_TYPE.honey.toString();
    	}
		
		return relativeCode;
	}
}
