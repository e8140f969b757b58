/*
 * Abstract activity base that adds no behaviour of its own to ApartmentBaseActivity.
 */
package com.calnovan.client.base;

public abstract class BaseActivity extends ApartmentBaseActivity {
}
