package unnamed;

import android.support.v4.app.Fragment;

public class MainScreenFragment extends Fragment {
    public MainScreenFragment() {
    }
    
    @Override
    public void k() {
        super.k();
        StatsAgent.onPageStart("MainScreen");
    }
    
    @Override
    public void l() {
        super.l();
        StatsAgent.onPageEnd("MainScreen");
    }

}
