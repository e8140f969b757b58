/*
 * Contract for a presenter that loads home-page data and fetches authorization.
 */
package com.calnovan.client.business.main.presenter;

public interface IIndexDataPresenter {
    void loadIndexData();

    void getAuthorization();
}
