/*
 * Contract for analysing location info and for starting a page chosen by a flag string.
 */
package com.calnovan.client.business.main.presenter;

public interface IMainPersenter {

    void analyseLocationInfo();

    void begin(String pageFlag);
}
