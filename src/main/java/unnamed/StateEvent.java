/*
 * Carries one int state code, set at construction and only read afterwards, posted on EventBus.
 */
package unnamed;

public class StateEvent {
    private int state;

    public StateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

}
