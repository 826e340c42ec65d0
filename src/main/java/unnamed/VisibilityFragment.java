package unnamed;

public abstract class VisibilityFragment extends MainScreenFragment {
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The state is taken from isVisible(), not from isVisibleToUser, so a hint arriving while
        // the view is not shown calls onHidden.
        if (isVisible()) {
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
