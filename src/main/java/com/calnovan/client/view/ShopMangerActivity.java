package com.calnovan.client.view;

import com.calnovan.client.view.o2o.OrderMangerActivity;

/**
 * The shop manager's screen (menu entry for level 6): the shop's orders and the products waiting
 * for approval.
 */
public class ShopMangerActivity extends OrderMangerActivity {
}
