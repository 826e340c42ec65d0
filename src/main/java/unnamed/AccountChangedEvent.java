/*
 * Event wrapping one account, posted on EventBus by MoneyDistributor when it handles that
 * account's fee data.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

public class AccountChangedEvent {
    private AccountData account;

    public AccountChangedEvent(AccountData account) {
        this.account = account;
    }

    public AccountData getAccount() {
        return account;
    }
}
