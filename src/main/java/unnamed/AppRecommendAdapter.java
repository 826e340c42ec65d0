/*
 * Displays a list of recommended apps, each row showing an icon, a title, a summary and an install
 * button. setItems supplies the rows. getView reuses a recycled row's view holder, which is kept
 * as the view tag, or builds a new one. The button shows one of three states: installed,
 * downloading (the item's link URL is registered in TaskRegistry) or installable. Icons load
 * asynchronously through ImageLoader. A loaded bitmap is applied only while the row still shows
 * the same item. Button clicks go to the ButtonClickListener given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import java.util.List;

public class AppRecommendAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private List<ItemState> items;

    /**
     * Created in the constructor, caching under AppEnvironment.imageCachePath in high-quality
     * mode, and shared by every row.
     */
    private ImageLoader imageLoader;
    private boolean unusedFlag = false;
    /**
     * When false, each newly inflated row has all four paddings set to zero; recycled rows keep
     * the padding they were given when inflated.
     */
    private boolean showPadding = true;

    private ButtonClickListener listener;

    public AppRecommendAdapter(Context context, ButtonClickListener listener, View targetView, boolean showPadding) {
        this.context = context;
        this.listener = listener;
        this.showPadding = showPadding;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        imageLoader.setCacheDir(AppEnvironment.imageCachePath);
        imageLoader.setHighQuality(true);
    }

    /**
     * Keeps the given list itself, with no copy and no refresh here, so the caller must notify the
     * adapter after changing the list.
     */
    public void setItems(List<ItemState> appRecommendInfoList) {
        this.items = appRecommendInfoList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the list view never calls
        // getView before setItems has supplied data.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // With items present, a position outside the list throws from List.get instead of
        // returning null.
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so ids change whenever the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ItemState info = items.get(position);
        final AppRecommendViewHolder holder;
        // A row is rebuilt when there is no recycled view, or when the recycled view carries no
        // holder tag.
        if(null == convertView || convertView.getTag() == null){
            convertView = inflater.inflate(R.layout.app_recommend_list_item, null);
            if(!showPadding){
                convertView.setPadding(0,0,0,0);
            }
            holder = new AppRecommendViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.setting_app_recommend_list_item_pre_image);
            holder.title = (TextView) convertView.findViewById(R.id.setting_app_recommend_list_item_content_title);
            holder.summary = (TextView) convertView.findViewById(R.id.setting_app_recommend_list_item_content_summary);
            holder.button = (Button) convertView.findViewById(R.id.setting_app_recommend_list_item_button);

            final AppRecommendViewHolder boundHolder = holder;
            holder.imageCallback = new ImageLoader.ImageCallback() {

                @Override
                public Bitmap loadFromCallback(String imageTag) {
                    return null;
                }

                @Override
                public void onLoaded(Bitmap bitmap, String imageTag) {
                    // Accepts a bitmap only for the tag the holder currently expects. For example,
                    // an item with id 42 sets imageTag "42" and loads under "421". If the row is
                    // recycled for id 43 before the load finishes, imageTag becomes "43", and the
                    // late "421" no longer matches "431", so it is dropped. The comparison ignores
                    // case, and two null tags also count as a match.
                    if ((imageTag != null && imageTag.equalsIgnoreCase(boundHolder.imageTag + "1"))
                            || (imageTag == null && boundHolder.imageTag == null)) {
                        ImageView image = boundHolder.icon;
                        if (image != null && bitmap != null) {
                            image.setImageBitmap(bitmap);
                            info.setImageLoaded(true);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String imageTag) {
                }
            };
            // The holder is stored as the tag so the next recycle of this view takes the else
            // branch and skips the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (AppRecommendViewHolder) convertView.getTag();
        }


        if (info != null) {
            if(info.isInstalled()){
                holder.button.setText(context.getResources().getString(R.string.app_list_installed_btn_text));
                holder.button.setEnabled(false);
                holder.button.setTextColor(context.getResources().getColor(R.color.download_app_installed_text_color));
            }else{
                //目前只检查是否在下载中
                if(TaskRegistry.getInstance().containsTask(info.getLinkUrl()))
                {
                    // The download check uses the item's link URL as the key, so the row shows
                    // downloading only if the task was registered under exactly that URL.
                    holder.button.setText("下载中");
                    holder.button.setEnabled(false);
                    holder.button.setTextColor(context.getResources().getColor(R.color.download_app_installed_text_color));
                }else{
                    holder.button.setText(context.getResources().getString(R.string.app_list_install_btn_text));
                    holder.button.setEnabled(true);
                    holder.button.setTextColor(context.getResources().getColor(R.color.download_app_install_text_color));
                }
            }

            //状态为4时不设置图片、标题、摘要和按钮点击
            if(info.getState() != 4){
                // imageTag is updated before the load starts, so the callback compares against
                // this item's id and not the previous one.
                holder.imageTag = String.valueOf(info.getId());
                String title = info.getTitle();
                String summary = info.getSummary();
                String iconUrl = info.getLogoUrl();

                // The default logo is set first so a recycled row does not keep the previous app's
                // icon while the new one loads, or when the item has no logo URL.
                holder.icon.setImageResource(R.drawable.loginpage_wallet_default_logo);
                if (iconUrl != null) {
                    //以id加"1"作为图片标签加载图片
                    imageLoader.load(info.getId() + "1", iconUrl, holder.imageCallback);
                }

                // A null title or summary leaves the text view unchanged.
                if (title != null) {
                    holder.title.setText(title);
                }
                if (summary != null) {
                    holder.summary.setText(summary);
                }
                final AppRecommendViewHolder boundHolder = holder;
                // A new listener is attached on every bind, so a click always reports the item
                // currently shown in this row, together with its button.
                holder.button.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        listener.onInstallClick(boundHolder.button, info);
                    }

                });
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views, its image callback and the image tag of the item it currently
     * shows.
     */
    class AppRecommendViewHolder {
        ImageView icon;
        ImageLoader.ImageCallback imageCallback;
        String imageTag;
        TextView title;
        TextView summary;
        Button button;

        private AppRecommendViewHolder() {
        }
    }

    /**
     * Receives clicks on a row's install button, together with the button and the item bound to
     * that row.
     */
    public interface ButtonClickListener {
        void onInstallClick(Button button, ItemState item);
    }

}
