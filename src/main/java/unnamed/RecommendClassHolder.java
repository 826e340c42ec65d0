/*
 * Wraps a list of RecommendClassItem entries. The list field is package-visible, and getClassItems
 * returns that same reference.
 */
package unnamed;

import com.iflytek.guardstationlib.apprecommed.RecommendClassItem;

import java.util.ArrayList;

public class RecommendClassHolder {

    ArrayList<RecommendClassItem> classItems;

    public RecommendClassHolder(ArrayList<RecommendClassItem> classItems) {
        this.classItems = classItems;
    }

    public ArrayList<RecommendClassItem> getClassItems() {
        return this.classItems;
    }
}
