/*
 * Shows the user's Tuya message list in a pull-to-refresh RecyclerView. The list loads when the
 * view is created, on pull, and each time the fragment is shown again. Each load replaces two
 * lists: mMessageIdList gets every returned id, while mMessages keeps only messages whose source
 * id maps to a non-empty name from StaticUtils. The title's right button asks for confirmation and
 * then deletes every id from the last load, then shows the empty-state layout.
 */
package com.lantelio.pet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.adapters.UserMsgAdapter;
import com.lantelio.pet.deletages.NewsFragmentDelegate;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.themvp.presenter.FragmentPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class NewsFragment extends FragmentPresenter<NewsFragmentDelegate> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    //消息中心
    private LinearLayoutManager mLinearLayoutManager;
    private UserMsgAdapter mMsgAdapter;
    /**
     * Only the messages that pass the source-name filter; this is what the adapter displays.
     */
    private List<MessageBean> mMessages;

    /**
     * Ids of every message from the last successful load, including filtered-out ones, so clearing
     * also deletes hidden messages.
     */
    private List<String> mMessageIdList;
    private DeleteDialog mDeleteDialog;

    @Override
    protected Class<NewsFragmentDelegate> getDelegateClass() {
        return NewsFragmentDelegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLinearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        viewDelegate.mRecycleview.setLayoutManager(mLinearLayoutManager);
        mMsgAdapter = new UserMsgAdapter(getActivity());
        // The list is created empty here and only given to the adapter through setdatas after a
        // load.
        mMessages = new ArrayList<>();
        viewDelegate.mRecycleview.setAdapter(mMsgAdapter);


        mMessageIdList = new ArrayList<>();

        //初次查询，打开动画
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on by hand because onRefresh is also called from code, not only by
        // the pull gesture.
        viewDelegate.mRefresh.setRefreshing(true);
        toSearchMsg();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show/hide fragment transactions, so returning to this tab
        // reloads the list.
        if (!hidden) {
            onRefresh();
        }
    }

    private void toSearchMsg() {
        ILogger.i("toSearchMsg ------ 开始请求");
        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                ILogger.i("toSearchMsg ------ onSuccess");
                viewDelegate.mRefresh.setRefreshing(false);
                // A null or empty result clears both lists, notifies the adapter and shows the
                // empty-state layout instead of the list.
                if (null == result || result.size() == 0) {
                    mMessageIdList.clear();
                    mMessages.clear();
                    mMsgAdapter.notifyDataSetChanged();
                    viewDelegate.mMsgKongLl.setVisibility(View.VISIBLE);
                    viewDelegate.mRecycleview.setVisibility(View.GONE);
                    return;
                }

                viewDelegate.mRecycleview.setVisibility(View.VISIBLE);
                viewDelegate.mMsgKongLl.setVisibility(View.GONE);

                mMessageIdList.clear();
                mMessages.clear();
                // Example: 3 results, one with an empty source name, give 3 ids and 2 displayed
                // messages.
                int number = result.size();
                for (int i = 0; i < number; i++) {
                    mMessageIdList.add(result.get(i).getId());
                    if (!TextUtils.isEmpty(StaticUtils.getTuyaName(result.get(i).getMsgSrcId())))
                        mMessages.add(result.get(i));
                }
                // If the filter removed every message, the empty-state layout is shown and
                // setdatas is skipped.
                if (mMessages.size() == 0) {
                    viewDelegate.mMsgKongLl.setVisibility(View.VISIBLE);
                    viewDelegate.mRecycleview.setVisibility(View.GONE);
                    return;
                }
                mMsgAdapter.setdatas(mMessages);
            }

            @Override
            public void onError(String code, String error) {
                // On failure the lists stay as they were; only a timeout toast is shown and the
                // spinner stops.
                new ToastUtil().Short(getActivity(), R.string.error_network_timeout).show();
                viewDelegate.mRefresh.setRefreshing(false);
            }
        });

    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        //下拉刷新
        viewDelegate.mRefresh.setOnRefreshListener(this);
        viewDelegate.mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // With nothing displayed, the button does nothing and no dialog opens.
                if (mMessages == null || mMessages.size() == 0) {
                    return;
                }
                // A new dialog is built on each tap, so deleteDialog must run after it to attach
                // the listener to this instance.
                mDeleteDialog = new DeleteDialog(getActivity(), getResources().getString(R.string.are_your_sure_clean_msg));
                mDeleteDialog.show();
                deleteDialog();
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and then starts the delete request.
     */
    private void deleteDialog() {
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                mDeleteDialog.dismiss();
                cleanAllMsg();
            }
        });
    }

    private void cleanAllMsg() {

        // On success the displayed list is cleared and the empty-state layout is shown; an error
        // is only logged and the list stays on screen.
        TuyaHomeSdk.getMessageInstance().deleteMessages(mMessageIdList, new IBooleanCallback() {
            @Override
            public void onSuccess() {
                ILogger.d("onSuccess");
                mMessages.clear();
                mMsgAdapter.notifyDataSetChanged();
                viewDelegate.mMsgKongLl.setVisibility(View.VISIBLE);
                viewDelegate.mRecycleview.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                ILogger.d("onError:" + errorMessage);
            }


        });


    }


}
