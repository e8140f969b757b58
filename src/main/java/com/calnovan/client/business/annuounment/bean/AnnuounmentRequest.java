/*
 * Immutable holder of one page number, kept as a string and fixed at construction.
 */
package com.calnovan.client.business.annuounment.bean;

/**
 * Page of the announcement list; only pageNum is sent (in the URL).
 */
public class AnnuounmentRequest {

    private String pageNum;

    public AnnuounmentRequest(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageNum() {
        return pageNum;
    }

    @Override
    public String toString() {
        // Renders the page in braces; for example, pageNum "2" gives
        // AnnuounmentRequest{pageNum='2'}.
        return "AnnuounmentRequest{" +
                "pageNum='" + pageNum + '\'' +
                '}';
    }
}
