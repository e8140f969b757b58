/*
 * Carries the id of the announcement whose details are requested. The list adapter builds one from
 * a tapped row's afficheId and passes it to BBSHelper.getFristData.
 */
package com.calnovan.client.business.annuounment.bean;

/**
 * 公告详情请求对象
 */
public class BBSRequest {

    public String affiche_id;//公告id

    public BBSRequest(String affiche_id) {
        this.affiche_id = affiche_id;
    }

    public BBSRequest() {

    }

    public String getAffiche_id() {
        return affiche_id;
    }

    public void setAffiche_id(String affiche_id) {
        this.affiche_id = affiche_id;
    }

    @Override
    public String toString() {
        return "BBSRequest{" +
                "affiche_id='" + affiche_id + '\'' +
                '}';
    }
}
