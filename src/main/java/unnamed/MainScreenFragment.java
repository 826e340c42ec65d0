/*
 * Fragment that reports page start and end for "MainScreen" to StatsAgent on resume and pause. Its
 * context is the host activity, which is null while detached.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

public class MainScreenFragment extends Fragment {
    public MainScreenFragment() {
    }

    public Context getContext() {
        return getActivity();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatsAgent.onPageStart("MainScreen");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.onPageEnd("MainScreen");
    }

}
