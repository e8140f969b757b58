/*
 * Extends BaseResponse with a Result payload of wallet totals, paging values and a MoneyList list.
 * MoneyList is an inner class of the inner Result class, so creating one needs a Result instance.
 */
package com.calnovan.client.bean.apartment;

import java.util.List;

/**
 * 公寓在线钱包信息
 */

public class ApartmentWalletInfo extends BaseResponse {
    
    // 回调实体
    public Result data;
    
    public class Result {
        
        // 账户余额
        public Double accountmoney;
        
        // 总提现
        public Double withdrawaccout;
        
        // 已提现
        public Double withdrawedamount;
        
        // 当月收益
        public Double cuttentmonthaccout;

        // 当前月份
        public int currentMonth;
        
        // 当前分页
        public int currentPageNum;
        
        // 最大分页
        public int maxPageNum;
        
        // 累计收益
        public Double profitaccout;
        
        // 我的钱包获取分成数据
        public List<MoneyList> moneylist;
        
        public class MoneyList {
            
             // id
             public String profitid;
             // 收益来源
             public String profitname;
             // 提成金额
             public String profitmoney;
             // 收益时间
             public String profittime;
        }
    }
}
