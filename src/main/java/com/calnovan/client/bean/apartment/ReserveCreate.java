/*
 * Holds one reservation's customer name and phone, type, property id and visit time, all as
 * serializable strings.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;

public class ReserveCreate implements Serializable {
    
    // 客户姓名
    public String customerName;
    
    // 手机号
    public String customerTel;
    
    // 预约类型
    public String type;
    
    // 房源id
    public String propertyId;
    
    // 到访时间
    public String visitTime;
}
