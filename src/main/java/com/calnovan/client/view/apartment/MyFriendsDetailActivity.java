/*
 * Shows one recommendation record passed as the serialized "bean" extra. The recommender's name
 * and phone and the house name go into views injected by xUtils, and the status view is hidden.
 * Umeng session tracking starts and stops with the activity's resume and pause.
 */
package com.calnovan.client.view.apartment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.MyRecommentNewHouseBean;

public class MyFriendsDetailActivity extends ApartmentBaseActivity {
    @ViewInject(R.id.my_recommend_detail_recommender_text)
    private TextView recommenderNameText;
    @ViewInject(R.id.my_recommend_detail_recommender_tel_text)
    private TextView recommenderTelText;
    @ViewInject(R.id.my_recommend_detail_house_name_text)
    private TextView houseNameText;
    @ViewInject(R.id.my_recommend_detail_status_text)
    private TextView extraView;
    private MyRecommentNewHouseBean.RecommendList recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recommend_detail_activity);
        // Injection must follow setContentView so the annotated views exist, and must precede
        // initViews, which writes to them.
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        setBackButtonVisible(true);
        setTitleBarText(true, "查看详情");
        recommend = (MyRecommentNewHouseBean.RecommendList) getIntent().getSerializableExtra("bean");
        // Without the extra, no text is set and the status view keeps its layout visibility.
        if (recommend != null) {
            recommenderNameText.setText(recommend.recomname);
            recommenderTelText.setText(recommend.recomtel);
            houseNameText.setText(recommend.housename);

            extraView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
