/*
 * Lets the user rate an order. Two star bars score delivery and service, and a list backed by
 * AssessAdapter holds the request object that the ratings fill in. setClickData takes either an
 * order from the order list (TYPE_LIST) or order details (TYPE_info), clears the old ratings and
 * loads the adapter. The submit button checks both star bars, sends the adapter's request through
 * AssessHepler and shows a progress dialog. The result comes back as an AssessMessage on the
 * EventBus; that closes the dialog and, on code 1, tells MainPersenter which screen the rating
 * came from.
 */
package com.calnovan.client.business.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.AssessAdapter;
import com.calnovan.client.business.main.bean.AssessMessage;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.model.AssessHepler;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AssessFragment extends Fragment {

    private static final String TAG = "ehome" + AssessFragment.class.getName();
    /**
     * 描述信息
     */
    private Map<Integer, String> map2;
    /**
     * 评价类型:
     */
    public static final int TYPE_LIST = 1;  // 评价列表
    public static final int TYPE_info = 2; // 评价详情页

    private View rootView;
    private MainActivity rootActivity;

    private View view_goBack;

    private RatingBar rating_peisong;
    private RatingBar rating_fuwu;
    private RecyclerView recyclerView;
    private Button btn_assess;
    private TextView rating_peisong_text;
    private TextView rating_fuwu_text;

    /**
     * Holds the TYPE_ constant from the last setClickData call. It decides both the adapter call
     * in updateUI and how onEvent reports success. It starts at 0, which matches neither type.
     */
    private int requestType;
    /**
     * Only one of order or orderData matches the current requestType. The other may still hold an
     * earlier order, because cleanData resets only the rating views.
     */
    private OrderInfo.Info.Order order;
    private OrderData orderData;


    private AssessAdapter adapter;

    private SweetAlertDialog dialog;

    /**
     * Calls show only when the dialog is not already visible. False dismisses it even if it is not
     * showing.
     */
    public void showDialog(boolean isShow) {
        if (dialog != null) {
            if (isShow) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                dialog.dismiss();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets onEvent receive assessment results until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        rootActivity = (MainActivity) getActivity();

        map2 = new HashMap<Integer, String>();
        map2.put(1, "很差");
        map2.put(2, "不满意");
        map2.put(3, "一般");
        map2.put(4, "满意");
        map2.put(5, "棒极啦");
        dialog = Dialogutils.getDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assess, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setViewData();
    }

    private void initView() {
        rating_peisong = (RatingBar) rootView.findViewById(R.id.assess_rating_1);
        rating_fuwu = (RatingBar) rootView.findViewById(R.id.assess_rating_2);
        rating_peisong_text = (TextView) rootView.findViewById(R.id.assess_rating_text1);
        rating_fuwu_text = (TextView) rootView.findViewById(R.id.assess_rating_text2);
        btn_assess = (Button) rootView.findViewById(R.id.assess_btn_assess);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.assess_rating_list);
        view_goBack = rootView.findViewById(R.id.assess_back);
    }

    private void setViewData() {
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AssessAdapter();
        recyclerView.setAdapter(adapter);

        rating_peisong.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser skips changes made in code, such as setRating(0) in cleanData, so a
                // reset never writes a score into the request.
                if (fromUser) {
                    updateEditHintText(ratingBar.getRating(), rating_peisong_text);
                    // The score is stored as the truncated star count in string form: 3.5 stars
                    // becomes "3", and 5 becomes "5".
                    adapter.getRequest().setDeliverSpeedScore(String.valueOf((int) ratingBar.getRating()));
                }

            }
        });

        rating_fuwu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    updateEditHintText(ratingBar.getRating(), rating_fuwu_text);
                    adapter.getRequest().setServiceScore(String.valueOf((int) ratingBar.getRating()));
                }
            }
        });

        view_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });

        btn_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.d(TAG, "去评价请求信息:" + adapter.getRequest().toString());
                // Sending needs the adapter to allow it and canSub to pass. Otherwise no request
                // is sent and the progress dialog stays hidden.
                if (adapter.getRequest() != null && adapter.isCanSend()) {
                    if (canSub()) {
                        DebugLog.d(TAG, "去评价数据检测通过");
                        AssessHepler.goAssess(adapter.getRequest());
                        showDialog(true);
                    } else {
                        DebugLog.d(TAG, "有未评论项目，不能提交");
                    }
                }

            }
        });
    }


    /**
     * 检测是否能提交
     *
     * @return
     */
    private boolean canSub() {

        // Checks delivery first and then service, and shows a toast only for the first missing
        // rating. It returns true only when both bars exist and neither is zero. Example: delivery
        // 4 and service 0 shows the service hint and returns false.
        if (adapter != null && adapter.isCanSend() && rating_peisong != null) {
            if (rating_peisong.getRating() == 0) {
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "店铺配送还没有评价哦", Toast.LENGTH_SHORT).show();
            } else {
                if (rating_fuwu != null) {
                    if (rating_fuwu.getRating() == 0) {
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "店铺服务还没有评价哦", Toast.LENGTH_SHORT).show();
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;

    }


    /**
     * 根据点击情况，传递数据,并作显示和UI刷新
     *
     * @param type
     * @param obj
     */
    public void setClickData(int type, Object obj) {
        // Clearing first keeps the stars and captions of a previous order from carrying over to
        // the new one.
        cleanData();
        requestType = type;
        if (type == TYPE_LIST) {
            // The cast must match the type: passing an OrderData with TYPE_LIST throws
            // ClassCastException.
            order = (OrderInfo.Info.Order) obj;
            DebugLog.d(TAG, " 订单列表来的数据:" + ((OrderInfo.Info.Order)
                    obj).getGoodsList().size());
            updateUI();
        } else if (type == TYPE_info) {
            orderData = (OrderData) obj;

            DebugLog.d(TAG, " 订单详情来的数据:" + orderData.getData().getGoodsList().size());
            updateUI();
        }
    }

    /**
     * Any type other than the two constants leaves the adapter untouched.
     */
    private void updateUI() {
        if (requestType == TYPE_LIST) {
            adapter.setListData(order);
        } else if (requestType == TYPE_info) {
            adapter.setInfoData(orderData);
        }
    }

    /**
     * 更新星星评价后的描述信息
     *
     * @param rating
     * @param ratingText
     */
    private void updateEditHintText(float rating, TextView ratingText) {
        // These are exact float comparisons, so only whole-star values get a caption. For example
        // 2.5 matches no branch and keeps the previous text and color. Ratings of 1 and 2 are
        // grey, 3 is orange, and 4 and 5 are red.
        if (rating == 0) {
            ratingText.setText("");
            ratingText.setTextColor(Color.rgb(153, 153, 153));
        } else if (rating == 1) {
            ratingText.setText(map2.get(1));
            ratingText.setTextColor(Color.rgb(153, 153, 153));
        } else if (rating == 2) {
            ratingText.setText(map2.get(2));
            ratingText.setTextColor(Color.rgb(153, 153, 153));
        } else if (rating == 3) {
            ratingText.setText(map2.get(3));
            ratingText.setTextColor(Color.rgb(255, 153, 0));
        } else if (rating == 4) {
            ratingText.setText(map2.get(4));
            ratingText.setTextColor(Color.rgb(255, 0, 0));
        } else if (rating == 5) {
            ratingText.setText(map2.get(5));
            ratingText.setTextColor(Color.rgb(255, 0, 0));
        }
    }

    public void onEvent(AssessMessage message) {
        // The dialog is dismissed for every result code, but only code 1 moves on to the next
        // screen.
        showDialog(false);
        DebugLog.d(TAG, "assessfragemnt:onevent");
        if (message.code == 1) {
            if (requestType == TYPE_LIST) {
                // After a successful rating from the list, the adapter data is cleared before
                // MainPersenter is told. The detail path leaves the adapter data in place.
                adapter.setListData(null);
                MainPersenter.getInstance().assessFromListEvent();
            } else if (requestType == TYPE_info) {
                MainPersenter.getInstance().assessFromInfoEvent();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible again, it records itself as MainPersenter's
        // current fragment.
        if (hidden == false) {
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().assessFragment, false);

            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());

        }
    }


    /**
     * 清空数据
     */
    public void cleanData() {
        // Each view is null-checked so this is harmless if it runs before initView has bound them.
        // Because these setRating calls are not from the user, the rating listeners leave the
        // request untouched.
        if (rating_peisong != null) {
            rating_peisong.setRating(0);
        }

        if (rating_fuwu != null) {
            rating_fuwu.setRating(0);
        }

        if (rating_peisong_text != null) {
            rating_peisong_text.setText("");
        }

        if (rating_fuwu_text != null) {
            rating_fuwu_text.setText("");
        }
    }
}
