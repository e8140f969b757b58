/*
 * Lets fragments get the guide presenter from their host activity.
 */
package com.calnovan.client.business.index.view;

import com.calnovan.client.business.index.presenter.IGuidesPresenter;

/**
 * @category 给引导页Fragment提供Presenter的接口
 *
 */
public interface IGuidesVIew {
    IGuidesPresenter getPresenter();
}
