package com.calnovan.client.bean;

/**
 * 图片上传返回数据结构
 */
public class PostImageResponse {
    
    /**
     * 文件服务器ID代码
     */
    public String fid;
    
    /**
     * 文件名
     */
    public String fileName;
    
    /**
     * 文件URL地址
     */
    public String fileUrl;
    
    /**
     * 文件大小
     */
    public long size;
}
