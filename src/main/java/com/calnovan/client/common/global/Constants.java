package com.calnovan.client.common.global;

import com.calnovan.client.business.annuounment.bean.AnnuounmentResponse;
import com.calnovan.client.business.annuounment.bean.BBSResponse;
import com.calnovan.client.business.index.bean.UserInfo;
import com.calnovan.client.business.main.bean.AdressResponse;
import com.calnovan.client.business.main.bean.AssessListResponse;
import com.calnovan.client.business.main.bean.CateGoreInfo;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.business.main.bean.ClassifyInfoResponse;
import com.calnovan.client.business.main.bean.MySettingResponse;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.common.pay.CreateOrderPayResponse;

/**
 * Process-wide state passed between screens. Every object field starts null, so readers must check
 * before use.
 */
public class Constants {
    public static String mRegId = null;
    /**
     * Defaults to 1 (装修) until a screen changes it.
     */
    public static int midFrom = 1;//0.维修  1.装修   2.维保  3.商城  4.支付
    public static UserInfo USERINFO = null;
    /**
     * BrowserConstants.params() calls getId() on this, so it must be set before a page with those
     * parameters is opened.
     */
    public static CityInfo.DataEntity.City.Home home = null;//当前选中的住宅信息
    public static CityInfo cityInfo = null;//省份城市信息
    public static CateGoreInfo cateGoreInfo = null;//大分类信息
    public static OrderInfo orderInfo = null;//订单详情信息
    public static OrderData orderData = null;//提交方便server的订单详情信息
    public static MySettingResponse.MySettingInfo mySettingInfo = null;//个人资料信息
    public static AdressResponse.AdressInfo adressInfo=null;//地址详情
    public static AssessListResponse assessListResponse=null;//页面点评返回数据
    public static CateGoreInfo.DataEntity.Category category=null;//小分类数据
    public static ClassifyInfoResponse.ClassifyInfo classifyInfo=null;//订单列表分类状态
    public static AnnuounmentResponse annListResponse=null;//公告列表
    public static AnnuounmentResponse.DataEntity.AnnInfo annInfo=null;//公告详情
    public static BBSResponse.BBSInfo bbsInfo=null;//点击的bbs详情

    public static CreateOrderPayResponse payResponse=null;//支付信息

    public static String webUrl=null;//应用中心H5地址

    public final static String BLUETOOTH_DEVICE_INFO = "device_info";

    /**
     * Starts as "" rather than null, so BrowserConstants.params() builds "&tel=" and not "&tel=null" when
     * no number is known.
     */
    public static String tenementTel="";//当前物业联系电话

    public static String imageUrl=null;//应用中心图片
    public static String orderID=null;//刚提交的订单号
    public static String cityID=null;//城市id

}
