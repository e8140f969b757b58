/*
 * Runs a goods search straight through MainRequest, with no model layer, and parses the raw JSON
 * string response itself with GsonUtil. Only a usable page of results reaches the view; every
 * other outcome ends in the same showFailMsg, which takes no arguments.
 */
package com.calnovan.client.business.goods.presenter;

import android.text.TextUtils;

import com.calnovan.client.business.goods.view.ISearchResultView;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * Description: 搜索结果项获取
 */
public class ISearchResultPresenterImpl implements ISearchResultPresenter {

    private static final String TAG = ISearchResultPresenterImpl.class.getSimpleName();

    private ISearchResultView iSearchResultView;

    public ISearchResultPresenterImpl(ISearchResultView iSearchResultView) {
        this.iSearchResultView = iSearchResultView;
    }

    @Override
    public void getSearchGoods(String merchantId, String categoryId, String keywords, String orderType, String pageNo, String rows) {
        // All parameters, the page number and row count included, are passed on as strings exactly
        // as received.
        MainRequest.searchGoods(merchantId,categoryId,keywords, orderType, pageNo, rows, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    SearchGoods searchGoods = GsonUtil.fromGson(response, SearchGoods.class);
                    if (searchGoods != null) {
                        String code = searchGoods.getCode();
                        // A response counts as success only when it is non-empty, parses to a
                        // non-null SearchGoods, has code "1" and carries non-null data. For
                        // example, code "0" with data present still falls through to showFailMsg.
                        if ("1".equals(code)) {
                            SearchGoods.DataEntity data = searchGoods.getData();
                            if (data != null) {
                                iSearchResultView.setSearchResultData(data);
                                // This return is what stops the failure call below from also
                                // running.
                                return;
                            }
                        }
                    }
                }
                iSearchResultView.showFailMsg();
            }

            @Override
            public void onFail(Call call, IOException e) {
                iSearchResultView.showFailMsg();
            }
        });
    }
}
