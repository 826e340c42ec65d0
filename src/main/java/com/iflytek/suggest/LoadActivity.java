/*
 * Base list screen that switches among no-network, loading, failure and list views, each inflated
 * from a ViewStub the first time it is needed. reload checks connectivity, shows the loading view,
 * calls the subclass's loadData and posts a timeout message. If status is still LOADING when
 * MessageHandler gets that message, the failure view appears. Subclasses call showLoadSuccess when
 * data arrives so the later timeout does nothing, and the layout must hold the stub and button ids
 * used here.
 */
package com.iflytek.suggest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ListView;

import com.iflytek.mobiwallet.LogoffFeatureActivity;
import com.iflytek.mobiwallet.R;

import unnamed.ConnectionManager2;
import unnamed.ToastUtil;

/**
 * 带加载中、加载超时失败、无网络界面展示的列表加载Activity
 */
public abstract class LoadActivity extends LogoffFeatureActivity {
    private final static int LOAD_TIMEOUT_WHAT = 1;
    /**
     * Milliseconds after which an unfinished load counts as failed.
     */
    private static int loadTimeoutMillis = 5000;
    
    /**
     * 加载状态
     */
    public static enum LoadStatus { INIT, NET_DISABLE, LOADING, LOAD_SUCC, LOAD_FAIL }
    
    protected View noNetView;
    protected View loadFailView;
    public View loadingView;
    public ListView listView;
    
    /**
     * Current screen state; onLoadTimeout and subclasses read it to decide whether a late result
     * or timeout still applies.
     */
    public LoadStatus status = LoadStatus.INIT;
    
    public boolean isLoading() {
        return status == LoadStatus.LOADING;
    }
    
    protected Handler handler;
    protected View.OnClickListener retryListener;
    
    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        handler = new MessageHandler();
        
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        };
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout, so onLoadTimeout cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
    
    public void reload() {
        Context context = this;
        if (ConnectionManager2.getInstance(context).isConnected()) {
            showLoading();
            loadData();
            
            // Posted after loadData returns, so the 5000 ms are counted from then; onLoadTimeout
            // ignores it once status has left LOADING.
            handler.sendEmptyMessageDelayed(LOAD_TIMEOUT_WHAT, loadTimeoutMillis);
        } else {
            // If the no-network view is already up, only a toast is shown instead of showing the
            // view again.
            if (status == LoadStatus.NET_DISABLE) {
                ToastUtil.showToast(context, "呃，网络不给力，检查下网络吧");    
            } else {
                showNoNetView();
                
            }
        }
    }

    /**
     * 显示无网络界面
     */
    protected void showNoNetView() {
        status = LoadStatus.NET_DISABLE;
    
        if (noNetView == null) {
            ViewStub vs = (ViewStub)findViewById(R.id.vs_load_net_sid);
            noNetView = vs.inflate();
            // Looked up on the activity after inflation, so the button must come from the inflated
            // layout; the retry listener is attached only at first inflation.
            ImageButton btnRefreshNonet = (ImageButton)findViewById(R.id.nonet_refresh_btn);
            btnRefreshNonet.setOnClickListener(retryListener);
        }
        
        noNetView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示加载中界面，并隐藏无网络界面和加载失败界面
     */
    protected void showLoading() {
        status = LoadStatus.LOADING;
        
        if (loadingView == null) {
            ViewStub vs = (ViewStub)findViewById(R.id.vs_load_loading);
            loadingView = vs.inflate();
        }
        loadingView.setVisibility(View.VISIBLE);
        
        if (noNetView != null) {
            noNetView.setVisibility(View.GONE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.GONE);
        }
    }
    
    protected void showLoadFail() {
        status = LoadStatus.LOAD_FAIL;
        
        if (loadFailView == null) {
            ViewStub vs = (ViewStub)findViewById(R.id.vs_load_fail);
            loadFailView = vs.inflate();
            ImageButton btnRefreshFail = (ImageButton)findViewById(R.id.fail_refresh_btn);
            btnRefreshFail.setOnClickListener(retryListener);
        }
        loadFailView.setVisibility(View.VISIBLE);
        
        // Expects loadingView to exist already; reload shows it before any load starts.
        loadingView.setVisibility(View.GONE);
    }
    
    protected void showLoadSuccess() {
        status = LoadStatus.LOAD_SUCC;
        
        if (listView == null) {
            ViewStub vs = (ViewStub)findViewById(R.id.vs_load_success);
            listView = (ListView)vs.inflate().findViewById(R.id.load_succ_list_view);
        }
        listView.setDividerHeight(-1);
        listView.setFocusable(false);
        listView.setVisibility(View.VISIBLE);
    
        // Same expectation as in showLoadFail: the loading view was inflated by showLoading.
        loadingView.setVisibility(View.GONE);
    }
    
    protected void onLoadTimeout() {
        if (status == LoadStatus.LOADING) {
            showLoadFail();
        }
    }
    
    protected abstract void loadData();
    
    final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_TIMEOUT_WHAT:
                    onLoadTimeout();
                    break;

                default:
                    break;
            }
        }
    }
}
