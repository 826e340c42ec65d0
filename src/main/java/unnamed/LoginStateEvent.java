/*
 * Event object carrying one login flag set at construction; the logout paths post it with false.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public class LoginStateEvent {

    private boolean loginState = false;

    public LoginStateEvent(boolean pIsLogin) {
        loginState = pIsLogin;
    }

    public boolean isLogin() {
        return loginState;
    }
}
