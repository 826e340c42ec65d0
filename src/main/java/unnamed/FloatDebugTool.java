/*
 * Draws a draggable overlay debug console: a small text label and, in its place, a list of logged
 * strings, each added as its own window through the WindowManager. showFloatView, hideFloatView,
 * addLog and requestClear only post messages to a main-looper Handler, so the list, its adapter
 * and the windows are changed on the main thread. A tap on the label swaps it for the list and a
 * tap on the list swaps it back, provided more than 300 ms passed since the previous tap. A new
 * log while the label is showing also swaps to the list. getInstance hands out one shared tool
 * seeded with a first entry.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import java.util.ArrayList;
import java.util.List;

public class FloatDebugTool {
    private final String tag = "FloatDebugTool";
    private static FloatDebugTool instance;
    /**
     * Counts inserts since a tap last closed the list; the adapter colors rows at positions up to
     * this count red and later ones black. It is static, so every FloatDebugTool shares it.
     */
    private static long newLogCount = 0;

    /**
     * Kept for WindowManager lookup, view creation and the Handler's show and hide calls.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * Each flag turns true only after addView succeeds and false only after removeView succeeds,
     * so the hide methods skip a window that was never added.
     */
    private boolean floatShowing = false;
    private boolean listShowing = false;

    /**
     * Built together with their views; the touch listeners write the dragged x and y into them.
     */
    private WindowManager.LayoutParams floatLayoutParams;
    private WindowManager.LayoutParams listLayoutParams;

    /**
     * Created on the first show and reused for every later show and hide.
     */
    private View floatView;
    private View listView;
    private List<String> logs;

    private DebugLogAdapter adapter;

    /**
     * Press point inside the touched view, shared by both touch listeners.
     */
    private float downX;
    private float downY;
    /**
     * Screen point of the latest event, with y reduced by 25 px.
     */
    private float rawY;
    private float rawX;

    /**
     * True from a press until the pointer moves more than 5 px in any direction; a release while it
     * is still true counts as a tap.
     */
    private boolean isDragging = false;

    /**
     * Refilled from the default display on each show, but read only to place a window when it is
     * first created.
     */
    private Point screenSize = new Point();

    /**
     * A tap acts only if more than this many ms passed since the previous tap on either window;
     * lastClickTime is updated on every tap, acting or not. Example: taps at 0, 200 and 400 ms act
     * only at 0, because each later one is within 300 ms of the one before; a tap at 800 ms acts
     * again.
     */
    private long clickIntervalMs = 300;
    private long lastClickTime = 0;

    /**
     * Message codes: 1 and 2 show and hide the list, 3 and 4 show and hide the label, 5 inserts a
     * log, 6 clears the logs.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // A show is skipped while the matching hide is still queued, and the reverse,
                    // so when both are pending the earlier one is dropped and the later one
                    // decides.
                    if(!handler.hasMessages(2)) {
                        showListView(context);
                    }
                    break;
                case 2:
                    if(!handler.hasMessages(1)) {
                        hideListView(context);
                    }
                    break;
                case 3:
                    if(!handler.hasMessages(4)) {
                        showFloatImage(context);
                    }
                    break;
                case 4:
                    if(!handler.hasMessages(3)) {
                        hideFloatImage(context);
                    }
                    break;
                case 5:
                    // arg1 carries the insert position and obj the text, both set by addLog.
                    insertLog(message.arg1, (String)message.obj);
                    break;
                case 6:
                    clearLogs();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Touches no windows; the list is handed to the adapter by reference, so insertLog and
     * clearLogs change what the adapter shows.
     */
    public FloatDebugTool(Context context) {
        this.context = context;
        logs = new ArrayList<>();
        adapter = new DebugLogAdapter(context, logs);
    }

    /**
     * The context of the first call is kept; contexts passed in later calls are ignored.
     */
    public static FloatDebugTool getInstance(Context context) {
        if(instance == null) {
            synchronized (FloatDebugTool.class) {
                if(instance == null) {
                    // Seeded before it is published, so no other thread's log can be queued
                    // ahead of the first entry (position 1 on an empty list throws).
                    FloatDebugTool tool = new FloatDebugTool(context);
                    // addLog only queues the entry; it lands in the list when the main looper
                    // handles the message.
                    tool.addLog(0, "测试工具");
                    instance = tool;
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the label appears only when the Handler processes code 3.
     */
    public void showFloatView(){
        handler.sendEmptyMessage(3);
    }

    public void hideFloatView(){
        handler.sendEmptyMessage(4);
    }

    // 在日志的某个位置插入日志
    public void addLog(int position, String log){
        // Null text is dropped here, so the list never holds null.
        if(log != null) {
            Message message = handler.obtainMessage();
            message.what = 5;
            message.arg1 = position;
            message.obj = log;
            handler.sendMessage(message);
        }
    }

    /**
     * List.add throws IndexOutOfBoundsException when position is below 0 or above the current
     * size; 0 puts the newest entry first. Example: with 3 entries, position 3 appends and
     * position 4 throws.
     */
    private void insertLog(int position, String log){
        logs.add(position, log);
        adapter.notifyDataSetChanged();
        newLogCount++;
        // 如果此时有显示测试工具，则日志刷新显示，界面更新到最新
        if(floatShowing) {
            showListView(context);
            hideFloatImage(context);
        }
    }

    // 清空日志
    public void requestClear(){
        handler.sendEmptyMessage(6);
    }

    private void clearLogs(){
        // Passing the list to its own removeAll empties it; newLogCount is not reset here.
        logs.removeAll(logs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the WindowManager on first use and creates the label on the first call at one tenth
     * of the screen width and height (1080x1920 gives x 108, y 192), then adds it as a window. An
     * addView failure, such as IllegalStateException for a view that is already added, is only
     * logged and leaves floatShowing unchanged. Returns true in every case.
     */
    private boolean showFloatImage(Context context) {
        GuardLogger.logVerbose(tag, "showFloatImage: begin");
        if(windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        if (this.floatView == null) {
            int tX = screenWidth / 10;
            int tY = screenHeight / 10;
            createFloatImage(context, tX, tY);
        }
        try {
            synchronized (this.floatView) {
                windowManager.addView(this.floatView, this.floatLayoutParams);
                floatShowing = true;
            }
        } catch (IllegalStateException e) {
            GuardLogger.logWarn(tag, e.toString());
        } catch (Exception e) {
            GuardLogger.logWarn(tag, e.toString());
        }
        GuardLogger.logVerbose(tag, "showFloatImage: end");
        return true;
    }

    /**
     * Returns true whenever the label exists and is marked showing, even if removeView then fails
     * and is only logged; otherwise returns false without any window call.
     */
    private boolean hideFloatImage(Context context) {
        GuardLogger.logVerbose(tag, "removeDebugTool: begin");
        boolean removed;
        if (this.floatView != null && this.floatShowing) {

            if(windowManager == null) {
                windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            }

            try {
                synchronized (this.floatView) {
                    windowManager.removeView(this.floatView);
                    floatShowing = false;
                }
            } catch (IllegalStateException e) {
                GuardLogger.logWarn(tag, e.toString());
            } catch (Exception e) {
                GuardLogger.logWarn(tag, e.toString());
            }

            GuardLogger.logVerbose(tag, "removeFloatImage: end");

            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }

    /**
     * Same steps as showFloatImage for the log list: created once at one tenth of the screen, then
     * added, with listShowing set only when addView succeeds.
     */
    private boolean showListView(Context context) {
        GuardLogger.logVerbose(tag, "showDebugTool: begin");
        if(windowManager == null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        if(this.listView == null) {
            int tX = screenWidth / 10;
            int tY = screenHeight / 10;
            createListView(context, tX, tY);
        }

        try {
            synchronized(this.listView) {
                windowManager.addView(this.listView, this.listLayoutParams);
                listShowing = true;
            }
        } catch (IllegalStateException e) {
            GuardLogger.logWarn(tag, e.toString());
        } catch (Exception e) {
            GuardLogger.logWarn(tag, e.toString());
        }

        GuardLogger.logVerbose(tag, "showDebugTool: end");
        return true;
    }

    /**
     * Same rules as hideFloatImage, applied to the list window and listShowing.
     */
    private boolean hideListView(Context context) {
        GuardLogger.logVerbose(tag, "removeDebugTool: begin");
        boolean removed;
        if(this.listView != null && this.listShowing) {

            if(windowManager == null) {
                windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            }

            try {
                synchronized(this.listView) {
                    windowManager.removeView(this.listView);
                    listShowing = false;
                }
            } catch (IllegalStateException e) {
                GuardLogger.logWarn(tag, e.toString());
            } catch (Exception e) {
                GuardLogger.logWarn(tag, e.toString());
            }

            GuardLogger.logVerbose(tag, "removeQuickFloatView: end");
            removed = true;
        } else {
            removed = false;
        }

        return removed;
    }

    /**
     * Applies layoutParams through updateViewLayout to each window marked showing; when both are
     * marked, both get the same params. An IllegalArgumentException from updateViewLayout is
     * logged instead of thrown.
     */
    private void updatePosition(Context context, WindowManager.LayoutParams layoutParams) {
        if((this.listView != null || this.floatView != null) && (listLayoutParams != null || floatView != null)) {
            WindowManager windowManager;
            if(floatShowing) {
                windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

                try {
                    windowManager.updateViewLayout(this.floatView, layoutParams);
                } catch (IllegalArgumentException e) {
                    GuardLogger.logWarn(tag, "updateposition crash!");
                }
            }

            if(listShowing) {
                windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

                try {
                    windowManager.updateViewLayout(this.listView, layoutParams);
                } catch (IllegalArgumentException e) {
                    GuardLogger.logWarn(tag, "updateposition crash!");
                }
            }

        }
    }

    /**
     * Builds the label window: it wraps its content and is anchored top-left, so x and y are pixel
     * offsets from the screen's top-left corner. Its flags keep it from taking focus and let
     * touches outside it reach the windows behind.
     */
    private void createFloatImage(final Context context, int x, int y) {
        floatView = new TextView(context);
        ((TextView)floatView).setText("测试工具");
        floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.type = 2010;
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.y = y;
        floatLayoutParams.x = x;

        floatView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY() - 25;
                // Action 0 is a press, 1 a release and 2 a move.
                switch (motionEvent.getAction()) {
                    case 0:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        isDragging = true;
                        break;
                    case 1:
                        // 减小点击触发的灵敏度
                        if(isDragging) {
                            if((System.currentTimeMillis() - lastClickTime) > clickIntervalMs) {
                                showListView(FloatDebugTool.this.context);
                                hideFloatImage(FloatDebugTool.this.context);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                        break;
                    case 2:
                        // The window origin is the finger's screen point minus the press point
                        // inside the view, so the touched spot stays under the finger. Example:
                        // press at (10, 8) and finger at raw (300, 500) give x 290 and y 467 (500
                        // - 25 - 8).
                        floatLayoutParams.x = (int)(rawX - downX);
                        floatLayoutParams.y = (int)(rawY - downY);
                        if(!isDragging) {
                            updatePosition(context, floatLayoutParams);
                        } else if((Math.abs(motionEvent.getX() - downX) > 5) || (Math.abs(motionEvent.getY() - downY) > 5)) {
                            updatePosition(context, floatLayoutParams);
                            isDragging = false;
                            break;
                        }
                }
                // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                // still runs.
                return false;
            }
        });
    }

    /**
     * Same window settings as the label, holding a ListView that the shared adapter fills.
     */
    private void createListView(final Context context, int x, int y) {
        listView = new ListView(context);
        ((ListView)listView).setAdapter(adapter);
        listLayoutParams = new WindowManager.LayoutParams();
        listLayoutParams.type = 2010;
        listLayoutParams.format = PixelFormat.RGBA_8888;
        listLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        listLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        listLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        listLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        listLayoutParams.y = y;
        listLayoutParams.x = x;
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY() - 25;
                switch (motionEvent.getAction()) {
                    case 0:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        isDragging = true;
                        break;
                    case 1:
                        if(isDragging) {
                            // 减小点击触发的灵敏度
                            if((System.currentTimeMillis() - lastClickTime) > clickIntervalMs) {
                                showFloatImage(FloatDebugTool.this.context);
                                hideListView(FloatDebugTool.this.context);
                                // Closing the list by a tap resets newLogCount to 0, so only row 0
                                // is red until new logs arrive.
                                newLogCount = 0;
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                        break;
                    case 2:
                        listLayoutParams.x = (int)(rawX - downX);
                        listLayoutParams.y = (int)(rawY - downY);
                        if(!isDragging) {
                            updatePosition(context, listLayoutParams);
                        } else if((Math.abs(motionEvent.getX() - downX) > 5) || (Math.abs(motionEvent.getY() - downY) > 5)) {
                            updatePosition(context, listLayoutParams);
                            isDragging = false;
                            break;
                        }
                }
                return false;
            }
        });
    }

    /**
     * Shows each log string in a row inflated from R.layout.debug_item, with the row's TextView
     * cached in a ViewHolder tag.
     */
    class DebugLogAdapter extends BaseAdapter {
        private Context context;
        private List logs;

        public DebugLogAdapter(Context context, List logs){
            this.context = context;
            this.logs = logs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // convertView is null for a new row; a recycled row already carries its holder in the
            // tag, which saves a findViewById.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.debug_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView)convertView.findViewById(R.id.debug_text);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Rows at positions 0 through newLogCount are red and higher ones black; for example,
            // with newLogCount 2, rows 0, 1 and 2 are red.
            if(position > newLogCount) {
                viewHolder.textView.setText(logs.get(position).toString());
                viewHolder.textView.setTextColor(Color.BLACK);
            } else {
                viewHolder.textView.setText(logs.get(position).toString());
                viewHolder.textView.setTextColor(Color.RED);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's TextView; the private constructor is still reachable from the enclosing
     * class.
     */
    class ViewHolder{
        TextView textView;

        private ViewHolder() {
        }
    }
}
