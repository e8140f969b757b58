/*
 * Callback contract through which the index presenter hands each home-screen section its data, the
 * door-access authorization result and the outcome of a load. IndexFragment implements it.
 */
package com.calnovan.client.business.main.view;

import com.calnovan.client.business.main.bean.GetAuthorization;
import com.calnovan.client.business.main.bean.IndexBean;

import java.util.List;

public interface IndexView {

    /**
     * 页面头显示信息
     */
    public void setServiceData(List<IndexBean.DataEntity.ServiceEntity> list);

    public void setADData(List<IndexBean.DataEntity.AdEntity> list);

    public void setRenovationData(List<IndexBean.DataEntity.RenovationEntity> list);

    public void setGoodsData(List<IndexBean.DataEntity.GoodsEntity> list);

    /**
     * In IndexFragment, this and loadSuccess both end the pull-to-refresh.
     */
    public void showFailMsg(String code, String msg);

    public void setPerimeterData(List<IndexBean.DataEntity.PerimeterEntity> list);

    public void authorization(GetAuthorization.DataEntity data);

    public void setCooperation(IndexBean.DataEntity.Cooperation data);

    public void loadSuccess();
}
