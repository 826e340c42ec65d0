package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 获取用户和设备号的关系属性接口的用户和号码关系属性
 *
 */
public class TelephonyUserRelationShip implements Serializable {
    /**
     * Fixed serialVersionUID keeps stored serialized instances readable; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = 943664929245612797L;
    
    /**
     * 用户号码关系类型编码
     */
    private String mRelatype;
    /**
     * 用户号码关系类型描述
     */
    private String mReladesc;
    /**
     * 用户号码关系是否是默认号码
     */
    private String Isdefault;
    /**
     * @return the relatype
     */
    public String getRelatype() {
        return mRelatype;
    }
    
    /**
     * @param relatype the relatype to set
     */
    public void setRelatype(String relatype) {
        this.mRelatype = relatype;
    }
    
    /**
     * @return the reladesc
     */
    public String getReladesc() {
        return mReladesc;
    }
    
    /**
     * @param reladesc the reladesc to set
     */
    public void setReladesc(String reladesc) {
        this.mReladesc = reladesc;
    }

    /**
     * @return the isdefault
     */
    public String getIsdefault() {
        return Isdefault;
    }

    /**
     * @param isdefault the isdefault to set
     */
    public void setIsdefault(String isdefault) {
        Isdefault = isdefault;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Pipe-separated output; any field never set prints as "null", since string concatenation
        // turns null into that text.
        return "mRelatype=" + mRelatype + "|mReladesc=" + mReladesc
            + "|Isdefault=" + Isdefault;
    }
    
}
