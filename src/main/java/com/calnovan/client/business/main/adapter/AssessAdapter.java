/*
 * Binds one order's goods into rating rows and builds the AssessRequest that holds the user's
 * rating and comment for each item. setListData or setInfoData accepts one of two order shapes and
 * records which one in requestType. It then creates a request with one AssessGoods entry per item,
 * each with score "0" and empty content. While rows are bound, each row's RatingBar and EditText
 * listeners write into the entry at that row's position, so entries match the item list by index.
 * Callers read the result through getRequest after isCanSend passes, and cleanRequestList drops
 * it.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.AssessRequest;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.framework.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessAdapter extends RecyclerView.Adapter<AssessAdapter.ViewHolder> {

    private static final String TAG = "ehome" + AssessAdapter.class.getName();
    private List<OrderInfo.Info.Order.Goods> listData;
    private Context context;
    /**
     * Both maps are keyed by whole-star rating 1 to 5: map1 holds the suggested sentence used as
     * the edit box hint, and map2 (filled in the constructor) holds the short label shown next to
     * the stars; updateEditHintText reads both.
     */
    private Map<Integer, String> map1 = new HashMap<>();
    private Map<Integer, String> map2;
    /**
     * Null until a setter receives non-null data, and null again after cleanRequestList; every
     * listener checks it before writing.
     */
    private AssessRequest request;
    private List<OrderData.OrderInfo.GoodsInfo> infoData;
    /**
     * Stays 0 until a setter gets data; 1 means rows come from listData (OrderInfo shape), 2 means
     * from infoData (OrderData shape); getItemCount and onBindViewHolder branch on it.
     */
    private int requestType;

    public AssessAdapter() {
        map1.put(1, "一次不开森的购物体验，桑心了。。。");
        map1.put(2, "不高兴，再不努力我就放弃你了哦~~");
        map1.put(3, "还行吧，希望下次可以更好~~");
        map1.put(4, "商品好，服务佳，暖暖的很贴心!");
        map1.put(5, "棒棒哒，好的不得了，十万个赞!");
        map2 = new HashMap<>();
        map2.put(1, "很差");
        map2.put(2, "不满意");
        map2.put(3, "一般");
        map2.put(4, "满意");
        map2.put(5, "棒极了");
    }

    public AssessRequest getRequest() {
        return request;
    }

    /**
     * The list on the old request object is emptied before the reference is dropped, so a caller
     * still holding that object from getRequest also sees an empty list.
     */
    public void cleanRequestList() {
        if (request != null) {
            request.setGoodsCommentList(new ArrayList<AssessRequest.AssessGoods>());
        }
        request = null;
    }

    /**
     * Returns false when there is no request or no entries, otherwise scans the entries in order;
     * a score still at "0" means that item was never rated, so a toast asks for all goods to be
     * rated. For example, scores 3, 0, 5 stop at the second entry.
     */
    public boolean isCanSend() {
        if (request == null) return false;
        int len = request.getGoodsCommentList().size();
        if (len == 0) return false;
        List<AssessRequest.AssessGoods> tem = request.getGoodsCommentList();
        for (int i = 0; i < len; i++) {
            // Scores are written by the rating listener as whole-number strings ("0" to "5"), so
            // parseInt accepts them.
            if (Integer.parseInt(tem.get(i).getCommentScore()) == 0) {
                DebugLog.d(TAG, "有没有评论的商品");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "所有的商品都要评论才能提交哦", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * A null order empties listData but leaves requestType and request as they were; a non-null
     * order replaces the request, discarding any earlier ratings.
     */
    public void setListData(OrderInfo.Info.Order order) {
        if (order == null) {
            DebugLog.d(TAG, "适配器接受order=null");
            listData = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            listData = order.getGoodsList();
            requestType = 1;
            request = new AssessRequest();
            DebugLog.d(TAG, "重置评论请求数据对象");
            request.setOrderId(order.getOrderId());
            request.setDeliverSpeedScore("0");
            request.setServiceScore("0");
            request.setMerchantId(order.getMerchantId());
            request.setGoodsCommentList(getAssessGoods(order.getGoodsList()));
            DebugLog.d(TAG, "打印新建新建列表第一次:" + request.getGoodsCommentList().get(0).toString());
            notifyDataSetChanged();
            DebugLog.d(TAG, "打印新建新建列表第一次:" + request.getGoodsCommentList().get(0).toString());
        }
    }

    public void setInfoData(OrderData orderData) {
        if (orderData == null) {
            DebugLog.d(TAG, "适配器接受orderData=null");
            infoData = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            // orderData.getData() must be non-null here; its goods list becomes the row source.
            infoData = orderData.getData().getGoodsList();
            requestType = 2;
            DebugLog.d(TAG, "重置评论请求数据对象");
            request = new AssessRequest();
            request.setOrderId(orderData.getData().getOrderId());
            request.setDeliverSpeedScore("0");
            request.setServiceScore("0");
            request.setMerchantId(orderData.getData().getMerchantId());
            request.setGoodsCommentList(getAssessGoods2(orderData.getData().getGoodsList()));
            notifyDataSetChanged();
        }
    }

    /**
     * Creates one entry per goods id, with score "0" and empty comment, in input order, so adapter
     * position i addresses entry i; null input yields a null list.
     */
    private List<AssessRequest.AssessGoods> getAssessGoods(List<OrderInfo.Info.Order.Goods> data) {
        List<AssessRequest.AssessGoods> tem = null;
        if (data == null) {
            return tem;
        } else {
            tem = new ArrayList<>();
            int len = data.size();
            for (int i = 0; i < len; i++) {
                AssessRequest.AssessGoods temGoods = new AssessRequest.AssessGoods(data.get(i).getGoodsId(), "0", "");
                tem.add(temGoods);
            }
            return tem;
        }
    }

    /**
     * Same mapping as getAssessGoods, for the goods type of the OrderData shape.
     */
    private List<AssessRequest.AssessGoods> getAssessGoods2(List<OrderData.OrderInfo.GoodsInfo> data) {
        List<AssessRequest.AssessGoods> tem = null;
        if (data == null) {
            return tem;
        } else {
            tem = new ArrayList<>();
            int len = data.size();
            for (int i = 0; i < len; i++) {
                AssessRequest.AssessGoods temGoods = new AssessRequest.AssessGoods(data.get(i).getGoodsId(), "0", "");
                tem.add(temGoods);
            }
            return tem;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the Glide call in onBindViewHolder.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assess_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The divider is hidden only on the last row.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.position = position;
        // The old listener is detached first so that resetting a recycled holder's stars to 0 does
        // not fire it and write a 0 score into the entry of the row the holder showed before.
        holder.rating.setOnRatingBarChangeListener(null);
        holder.rating.setRating(0);
        // The previous bind's watcher is still attached at this point, but clearing the text gives
        // empty content, which its afterTextChanged ignores.
        holder.edit.setText(null);
        holder.rating.setRating(0);
        holder.edit.setText(null);
        holder.edit.setHint("购物以分享为荣，好不好都来说两句吧~~");
        // On each rating change this refreshes the hint and label, stores the whole-star score for
        // this position, and sets the comment to the typed text. If the box is empty, it stores
        // the current hint instead. updateEditHintText has just set that hint, so a 4-star rating
        // with an empty box stores map1's sentence for 4.
        holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                updateEditHintText(ratingBar.getRating(), holder.edit, holder.rating_text);
                if (request != null) {
                    // The cast truncates, so a rating of 3.5 would be stored as "3".
                    request.getGoodsCommentList().get(position).setCommentScore(String.valueOf((int) ratingBar.getRating()));
                    String tem = "";
                    if (holder.edit != null && !TextUtils.isEmpty(holder.edit.getText())) {
                        tem = holder.edit.getText().toString().trim();
                    } else {
                        tem = holder.edit.getHint().toString();
                    }
                    request.getGoodsCommentList().get(position).setCommentContent(tem);
                }
            }
        });

        // Removing the previous watcher keeps a recycled holder from also writing into the entry
        // of the row it showed before.
        if (holder.watcher != null) {
            holder.edit.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty trimmed text is stored, so clearing the box leaves the last
                // stored content in place.
                if (request != null) {
                    String tem = holder.edit.getText().toString().trim();
                    if (!TextUtils.isEmpty(tem)) {
                        request.getGoodsCommentList().get(position).setCommentContent(tem);
                    }
                }
            }
        };
        holder.edit.addTextChangedListener(holder.watcher);

        // With requestType 0, neither name nor image is filled.
        if (requestType == 1) {
            if (listData == null) {
                DebugLog.d(TAG, "我要评论适配器中接受的order数据是null");
            } else {
                holder.name.setText(listData.get(position).getGoodsName());
                Glide.with(context).load(listData.get(position).getGoodsPicUrl()).crossFade().into(holder.image);
            }
        } else if (requestType == 2) {
            if (infoData == null) {
                DebugLog.d(TAG, "我要评论适配器中接受的order数据是null");
            } else {
                holder.name.setText(infoData.get(position).getGoodsName());
                MainUtils.loadingBitmap2ImageView(R.drawable.ditu2,R.drawable.error2,infoData.get(position).getGoodsPic(),holder.image);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 until one of the setters has chosen a source.
        if (requestType == 1) {
            return listData.size();
        } else if (requestType == 2) {
            return infoData.size();
        }
        return 0;
    }

    /**
     * Only exact values 0 to 5 change anything: 0 clears hint and label, 1 and 2 colour the label
     * grey, 3 orange, and 4 and 5 red (ARGB ints). A fractional rating such as 2.5 matches no
     * branch and leaves the previous text.
     */
    private void updateEditHintText(float rating, EditText edit, TextView rating_text) {
        if (edit != null) {
            if (rating == 0) {
                edit.setHint("");
                rating_text.setText("");
            } else if (rating == 1) {
                edit.setHint(map1.get(1));
                rating_text.setText(map2.get(1));
                rating_text.setTextColor(0xff999999);
            } else if (rating == 2) {
                edit.setHint(map1.get(2));
                rating_text.setText(map2.get(2));
                rating_text.setTextColor(0xff999999);
            } else if (rating == 3) {
                edit.setHint(map1.get(3));
                rating_text.setText(map2.get(3));
                rating_text.setTextColor(0xffff9900);
            } else if (rating == 4) {
                edit.setHint(map1.get(4));
                rating_text.setText(map2.get(4));
                rating_text.setTextColor(0xffff0000);
            } else if (rating == 5) {
                edit.setHint(map1.get(5));
                rating_text.setText(map2.get(5));
                rating_text.setTextColor(0xffff0000);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public RatingBar rating;
        public TextView rating_text;
        public EditText edit;
        public View line;
        /**
         * Adapter position from the latest bind; the listeners themselves use the final parameter
         * captured in onBindViewHolder.
         */
        public int position;
        /**
         * The TextWatcher added in the latest bind, kept so the next bind of this holder can
         * remove it.
         */
        public TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.assess_item_image);
            name = (TextView) itemView.findViewById(R.id.assess_item_name);
            rating_text = (TextView) itemView.findViewById(R.id.assess_item_rating_text);
            rating = (RatingBar) itemView.findViewById(R.id.assess_item_rating);
            line = itemView.findViewById(R.id.assess_item_line);
            edit = (EditText) itemView.findViewById(R.id.assess_edit);
        }
    }
}
