package unnamed;

public abstract class VisibilityFragment extends MainScreenFragment {
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint reaches the first page before its view is shown, so it is taken as given.
        if (isVisibleToUser) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onHidden();
        }
    }
    
    protected void onVisible() {
        loadData();
    }

    protected void onHidden() {
        
    };
    
    protected abstract void loadData();
}
