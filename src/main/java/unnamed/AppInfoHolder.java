/*
 * Wraps a list of ItemState objects and hands back the same list reference it received.
 */
package unnamed;

import java.util.ArrayList;

public class AppInfoHolder {

    private ArrayList<ItemState> infos;

    public AppInfoHolder(ArrayList<ItemState> itemStates) {
        this.infos = itemStates;
    }

    public ArrayList<ItemState> getInfos() {
        return this.infos;
    }
}
