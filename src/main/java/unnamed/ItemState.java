/*
 * Extends an app item with an integer state and an icon-loaded flag, built by copying an existing
 * AppItem's fields and adding a state.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 将AppItem扩展，增加state。
 */
public class ItemState extends AppItem {
    // 应用的状态
    private int state;

    // 该项TRUE时，表示已下载过图标，可以显示图标。为FALSE时，还未加载或正在加载图标。
    private boolean imageLoaded = false;

    /**
     * Leaves state at 0 and imageLoaded false.
     */
    public ItemState() {
        // Do nothing
    }

    /**
     * Copies the source item's fields one setter at a time; any AppItem field not listed here
     * keeps its default in the copy.
     */
    public ItemState(AppItem item, int appState) {
        setSubCtg(item.getSubCtg());

        // Only one icon form is copied: the Bitmap when present, otherwise the raw icon bytes.
        Bitmap icon = item.getIcon();
        if (icon != null) {
            setIcon(icon);
        } else {
            setIconBytes(item.getIconBytes());
        }

        setDownCount(item.getDownCount());
        setStars(item.getStars());
        setId(item.getId());
        setLinkUrl(item.getLinkUrl());
        setLogoUrl(item.getLogoUrl());
        setPkgName(item.getPkgName());
        setPkgSize(item.getPkgSize());
        setPosFixed(item.isPosFixed());
        setSortNo(item.getSortNo());
        setShowed(item.isShowed());
        setState(appState);
        setSummary(item.getSummary());
        setTitle(item.getTitle());
        setVersion(item.getVersion());
        setInstalled(item.isInstalled());
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 该项TRUE时，表示已下载过图标，可以显示图标。为FALSE时，还未加载或正在加载图标。
     */
    public void setImageLoaded(boolean loaded) {
        this.imageLoaded = loaded;
    }

}
