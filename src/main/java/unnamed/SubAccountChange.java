/*
 * Plain carrier for one sub-account change: type, position, relationship string and AccountData,
 * all public and mutable, initialised by the single constructor.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

/**
 * 代表子账号的改变
 */

public class SubAccountChange {
    public int changedType;
    public int changedPos;
    public String relationShip;
    public AccountData subAccount;
    
    public SubAccountChange(int changedType, int changedPos, String relationShip, AccountData subAccount) {
		this.changedType = changedType;
		this.changedPos = changedPos;
		this.relationShip = relationShip;
		this.subAccount = subAccount;
	}
}
