/*
 * Shows a paged list of comments for the goods id passed in the "goodsId" extra. initData asks for
 * the first page. After that, XRecyclerView's load-more callback calls getComments again for each
 * further page. Each successful reply appends its comments to CommentListAdapter, updates the
 * count header and stores currentPageNum and totalPage. getComments compares these two before
 * sending, and stops loading once the current page reaches the total. CommentListViewHolder caches
 * each row's views for showData.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.goods.bean.GoodsComments;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.common.widget.CircleImageView;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class CommentsListActivity extends BaseActivity {
    private static final String TAG = CommentsListActivity.class.getSimpleName();

    private TextView commentsCountTextView;
    private XRecyclerView recyclerView;
    private CommentListAdapter adapter;
    private String goodsId;
    private Intent intent;
    /**
     * The next page number to request. It starts at 1 and goes up when a request is sent, not when
     * it succeeds.
     */
    private int pageNum = 1;
    /**
     * currentPageNum and totalPage hold the server's text values. Until both are set, nothing
     * stops another request from going out.
     */
    private String currentPageNum;
    private String totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_comments_list);
        getContentView().showHeadView();
        getContentView().setTitle("评价");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
        initData();

    }

    private void initView() {
        commentsCountTextView = (TextView) findViewById(R.id.tv_comments_count);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_comment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter();
        recyclerView.setAdapter(adapter);
        // Only load-more is enabled, so onRefresh never fires and stays empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getComments();
            }


        });
    }

    private void initData() {
        intent = getIntent();
        // Without an intent no request is made. A missing "goodsId" extra leaves goodsId null.
        if (intent != null) {
            goodsId = intent.getStringExtra("goodsId");

            getComments();
        }
    }

    /**
     * 获取商品评论的方法
     */
    private void getComments() {
        // Both values must be decimal integers, or parseInt throws. For example, current "3" and
        // total "3" gives 3 >= 3, so the footer shows no-more and no request is sent. Current "2"
        // and total "3" proceeds.
        if (!TextUtils.isEmpty(currentPageNum) && !TextUtils.isEmpty(totalPage)) {
            int t = Integer.parseInt(totalPage);
            int c = Integer.parseInt(currentPageNum);
            if (c >= t) {
                recyclerView.noMoreLoading();
                return;
            }
        }

        // The post-increment sends the current value first: the first call sends "1" and leaves
        // pageNum at 2.
        MainRequest.goodsComments(goodsId, pageNum++ + "", new UserCallback<String>() {
            @Override
            public void onFail(Call call, IOException e) {
                // The loading footer is cleared on failure too, so load-more can fire again and
                // request the following page.
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    GoodsComments goodsComments = GsonUtil.fromGson(response, GoodsComments.class);
                    if (goodsComments != null) {
                        String code = goodsComments.getCode();
                        if ("1".equals(code)) {
                            GoodsComments.DataEntity dataEntity = goodsComments.getData();
                            // An empty current page keeps the earlier value, but totalPage is
                            // overwritten with whatever the server sends.
                            String currentPageNum = dataEntity.getCurrentPageNum();
                            if (!TextUtils.isEmpty(currentPageNum)) {
                                CommentsListActivity.this.currentPageNum = currentPageNum;
                            }
                            totalPage = dataEntity.getTotalPage();
                            // The total is shown in parentheses, with "(0)" when the server leaves
                            // it empty.
                            if (TextUtils.isEmpty(dataEntity.getTotalCommentNum())) {
                                commentsCountTextView.setText("(0)");
                            } else {
                                commentsCountTextView.setText("(" + dataEntity.getTotalCommentNum() + ")");
                            }
                            List<GoodsComments.DataEntity.Comments> commentsList = dataEntity.getCommentList();
                            // New comments are added to the existing ones, so pages accumulate in
                            // request order.
                            adapter.append(commentsList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs after every successful call, including non-"1" codes or unparseable bodies,
                // so the footer never stays stuck loading.
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 商品评论的适配器
     */
    class CommentListAdapter extends RecyclerViewBaseAdapter<GoodsComments.DataEntity.Comments> {

        @Override
        public void showData(RecyclerViewHolderBase viewHolder, int position, List<GoodsComments.DataEntity.Comments> mItemDataList) {
            GoodsComments.DataEntity.Comments commentEntity = mItemDataList.get(position);
            CommentListViewHolder commentListViewholder = (CommentListViewHolder) viewHolder;
            LoadImageUtils.getInstance().disPlayImage(CommentsListActivity.this, commentEntity.getUserPicUrl(), commentListViewholder.imageView);
            // The name line shows the commenter's phone value.
            commentListViewholder.nameTextView.setText(commentEntity.getUserPhone());
            commentListViewholder.contentTextView.setText(commentEntity.getCommentContent());
            commentListViewholder.createTimeTextView.setText(commentEntity.getCommentCreateTime());
            // The score text is parsed as a float. An empty or unparseable score only gets logged,
            // and the rating bar is not set for that row.
            String levelStr = commentEntity.getCommentScore();
            if (!TextUtils.isEmpty(levelStr)) {
                try {
                    Float level = Float.parseFloat(levelStr);
                    commentListViewholder.levelRatingBar.setRating(level);
                } catch (Exception e) {
                    DebugLog.i(TAG, e.toString());
                }

            }
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CommentsListActivity.this)
                    .inflate(R.layout.goods_detail_comment_item, null);
            return view;
        }

        @Override
        public RecyclerViewHolderBase createViewHolder(View view) {
            return new CommentListViewHolder(view);
        }

        /**
         * Left empty, so rows have no click handling.
         */
        @Override
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {

        }
    }

    /**
     * Looks up the five row views once per inflated row, so showData can set them directly.
     */
    class CommentListViewHolder extends RecyclerViewHolderBase {
        private CircleImageView imageView;
        private TextView nameTextView;
        private TextView contentTextView;
        private TextView createTimeTextView;
        private RatingBar levelRatingBar;

        public CommentListViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.civ_comment_photo);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_comment_name);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            createTimeTextView = (TextView) itemView.findViewById(R.id.tv_comment_time);
            levelRatingBar = (RatingBar) itemView.findViewById(R.id.rb_comment_level);
        }
    }
}
