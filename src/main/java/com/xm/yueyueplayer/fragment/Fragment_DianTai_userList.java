/*
 * Shows a paged list of hot users under a header row, and loads more pages when the user pulls up
 * from the footer. A worker thread runs getDataRunnable. It serves a page from the DataFetcher
 * JSON cache, reports a missing network, or posts a request and caches the reply. It then hands
 * the parsed list to myHandler, which appends it to yueUserInfos and refreshes the adapter on the
 * handler's thread. Page and totalPage are shared by that thread, the handler and onFooterRefresh,
 * and tapping a row opens UserInfoActivity for that user.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.YueDianTaiUserHotAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.HotUserVO;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.ui.InnerScrollListView;
import com.xm.yueyueplayer.ui.InnerScrollView;
import com.xm.yueyueplayer.ui.PullToRefreshView;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 热门创建者的listview
 *
 */
public class Fragment_DianTai_userList extends Fragment implements PullToRefreshView.OnFooterRefreshListener {
    private Context mContext;
    private InnerScrollListView mInnerListView;
    private PullToRefreshView mPullToRefreshView;
    private YueDianTaiUserHotAdapter yueDianTaiUserHotAdapter;
    /**
     * Backing list shared with yueDianTaiUserHotAdapter; pages are only appended to it, so row
     * order follows load order.
     */
    private List<HotUserVO> yueUserInfos;
    private View parent;
    /**
     * 1-based number of the page being loaded; it is also part of the cache key.
     */
    private int Page = 1;
    /**
     * Page count reported by the server or the cache; it stays 0 until the first load succeeds, so
     * footer pulls before then fetch nothing.
     */
    private int totalPage;
    /**
     * Message codes for myHandler; each branch of getDataRunnable ends by sending one of them.
     */
    private static final int NET_ERROR = 6;
    private static final int NOT_DATA = 5;
    private static final int GetData_SUCCED = 0;

    public Fragment_DianTai_userList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in a field, because the init methods called from
        // onActivityCreated look up their views in it.
        parent = inflater.inflate(R.layout.pulltorefresh_listview, null);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        // List setup starts the first fetch; the scroll view is sized afterwards and does not
        // depend on the loaded data.
        iniListView();
        initScrollView();
    }

    /**
     * Links this fragment's inner scroll view with the shared parent scroll view in
     * Constant.mParentScroll, which must already be set. The child learns the parent and its ad
     * and title views, and gets a fixed height from Util.getListViewHeightBasedOnChildren. It is
     * then registered back as the parent's child.
     */
    private void initScrollView() {
        InnerScrollView innerScrollView = (InnerScrollView) parent.findViewById(R.id.main_child_scrollView);

        innerScrollView.setParentScroll(Constant.mParentScroll);
        innerScrollView.setTopView(Constant.mParentScroll.getAdView());
        innerScrollView.setTitileView(Constant.mParentScroll.getTitleView());
        ViewGroup.LayoutParams layoutParams = innerScrollView.getLayoutParams();
        layoutParams.height = Util.getListViewHeightBasedOnChildren(getActivity());
        innerScrollView.setLayoutParams(layoutParams);

        Constant.mParentScroll.setChildScrollView(innerScrollView);

    }

    //加载listview
    private void iniListView() {
        mInnerListView = (InnerScrollListView) parent.findViewById(R.id.innerListView);
        View header = getActivity().getLayoutInflater().inflate(R.layout.yue_diantai_userhot_headitem, null);
        // Added before setAdapter, so the list wraps its adapter in a HeaderViewListAdapter;
        // myHandler checks for that wrapper and the click listener skips position 0.
        mInnerListView.addHeaderView(header);
        mInnerListView.setAdapter(new Adapter_dataDownloading(mContext));

        int height = Constant.statusBarHeight + Constant.height002_actionbar + Constant.height002_tabwidget + Constant.height002_player;
        System.out.println("listview 减去高度:///" + height);

        mInnerListView.setOnItemClickListener(itemClickListener);


        // A fresh list and Page 1 mean every view creation reloads from the first page.
        yueUserInfos = new ArrayList<HotUserVO>();
        Page = 1;

        yueDianTaiUserHotAdapter = new YueDianTaiUserHotAdapter(getActivity(), yueUserInfos);
        mInnerListView.setAdapter(yueDianTaiUserHotAdapter);

        mPullToRefreshView = (PullToRefreshView) parent.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // The first page loads off the main thread; its result comes back through myHandler.
        Thread thread = new Thread(getDataRunnable);
        thread.start();
    }

    //上拉刷新
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Fetches the next page only while pages remain: with totalPage 3, Page 2 moves to 3 and
        // loads it, while Page 3 loads nothing. In both cases the footer spinner is closed 1000 ms
        // later, whether or not the fetch has finished.
        if (totalPage > Page) {
            Page++;
            Thread thread = new Thread(getDataRunnable);
            thread.start();
        }
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Runs on a worker thread and touches no views; it resolves one page from the cache or the
     * network and reports the outcome to myHandler as a Message.
     */
    private Runnable getDataRunnable = new Runnable() {
        public void run() {

            String mUrl = "http://www.music-service.example/MusicDataInt/yuediantai/hotuser.action?";

            DataFetcher dataFetcher = DataFetcher.getInstance();

            // Cache keys are the URL plus "-" and the page number, so each page is cached on its
            // own and a cached page is served before any network check; totalPage has its own entry.
            String jsonCache = dataFetcher.getJsonCacheData(mUrl + "-" + Page);
            String cachedTotal = dataFetcher.getJsonCacheData(mUrl + "-total");
            // Both the page and the total must be cached; a cached page without a cached total
            // falls through to the network check.
            if (jsonCache != null && !jsonCache.equals("") && cachedTotal != null
                    && !cachedTotal.equals("")) {
                totalPage = Integer.parseInt(cachedTotal);
                Type type = new TypeToken<ArrayList<HotUserVO>>() {
                }.getType();
                List<HotUserVO> songUserVOs = new Gson().fromJson(jsonCache, type);
                Message msg = new Message();
                msg.what = GetData_SUCCED;
                msg.obj = songUserVOs;
                myHandler.sendMessage(msg);

            } else if (!Util.isHasNetAvailable(mContext)) {
                myHandler.sendEmptyMessage(NET_ERROR);

            } else {
                ArrayList<NameValuePair> myParams = new ArrayList<NameValuePair>();//请求参数
                // The ciphertext parameter is the current time in milliseconds, encoded with
                // Base64Coder.
                myParams.add(new BasicNameValuePair("ciphertext", Base64Coder
                        .encode(Calendar.getInstance().getTimeInMillis() + "")));
                myParams.add(new BasicNameValuePair("page", Page + ""));
                ActionValue actionValue = dataFetcher.invokePost(mUrl,
                        myParams);

                // A null reply or any result code other than 200 ends in NOT_DATA, and nothing is
                // cached in that case.
                if (actionValue != null && 200 == actionValue.getResultCode()) {
                    totalPage = actionValue.getTotlePage();
                    Type type = new TypeToken<ArrayList<HotUserVO>>() {
                    }.getType();
                    List<HotUserVO> songUserVOs = new Gson().fromJson(actionValue.getResult(), type);
                    // The page and the total are cached only after a successful reply, under the
                    // same keys the cache branch reads.
                    dataFetcher.putJsonCache(mUrl + "-" + Page, actionValue.getResult());
                    dataFetcher.putJsonCache(mUrl + "-total", totalPage + "");
                    Message msg = new Message();
                    msg.what = GetData_SUCCED;
                    msg.obj = songUserVOs;
                    myHandler.sendMessage(msg);
                } else {
                    myHandler.sendEmptyMessage(NOT_DATA);
                }
            }
        }
    };

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment,
     * and all list and adapter changes happen there.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GetData_SUCCED:
                    List<HotUserVO> songUserVOs = (List<HotUserVO>) msg.obj;
                    yueUserInfos.addAll(songUserVOs);
                    // With a header present, getAdapter returns the HeaderViewListAdapter wrapper,
                    // so the wrapped adapter is compared instead. If the list shows anything else,
                    // the user adapter is set back before notifying.
                    if (mInnerListView.getAdapter() instanceof HeaderViewListAdapter
                            && ((HeaderViewListAdapter) mInnerListView.getAdapter()).getWrappedAdapter() instanceof YueDianTaiUserHotAdapter) {
                        yueDianTaiUserHotAdapter.notifyDataSetChanged();
                    } else {
                        mInnerListView.setAdapter(yueDianTaiUserHotAdapter);
                        yueDianTaiUserHotAdapter.notifyDataSetChanged();
                    }

                    break;
                case NOT_DATA:
                    Util.setNoDataView(mContext, mInnerListView);
                    break;
                case NET_ERROR:
                    Util.setNoNetView(mContext, mInnerListView);
                    break;


            }
        }
    };


    /**
     * Builds an UnLoginUserInfo from the tapped HotUserVO with a fixed follow-state string, and
     * passes it to UserInfoActivity under Constant.USER.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

            android.util.Log.d("itemClickListener", position + "");

            // The list has one header view, so list position 0 is the header and row N maps to
            // entry N - 1.
            if (position == 0) return;
            HotUserVO hotUserVO = yueUserInfos.get(position - 1);

            UnLoginUserInfo user = new UnLoginUserInfo();
            user.setYueyueId(hotUserVO.getId());
            user.setUserName(hotUserVO.getNickname());
            user.setUserSex(hotUserVO.getSex());
            user.setUserUrl(hotUserVO.getHeadImage());
            user.setUserSign(hotUserVO.getSign());
            user.setUserState("关注");

            Intent intent = new Intent();
            intent.putExtra(Constant.USER, user);
            intent.setClass(mContext, UserInfoActivity.class);
            mContext.startActivity(intent);

        }

    };


}
