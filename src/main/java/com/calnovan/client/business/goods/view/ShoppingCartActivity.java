/*
 * Shows the shopping cart as a ListView, or an empty-cart panel with a button back to the main
 * screen. The presenter is created in onCreate and asked to load the cart on every onResume; it
 * answers through setListData or showFailMsg. Each answer builds a new ShoppingCartNewListAdapter,
 * and a delete reported by that adapter triggers a full reload through the same presenter.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.goods.adapter.ShoppingCartNewListAdapter;
import com.calnovan.client.business.goods.bean.ShoppingCartListBean;
import com.calnovan.client.business.goods.presenter.IShoppingCartListPresenter;
import com.calnovan.client.business.goods.presenter.IShoppingCartListPresenterImpl;
import com.calnovan.client.business.main.view.MainActivity;

import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements IShoppingCartListView {

    private static final String TAG = ShoppingCartActivity.class.getSimpleName();

    private ListView shoppingCartRecyclerView;
    private View noListView;
    private IShoppingCartListPresenter iShoppingCartListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_shopping_cart);
        getContentView().showHeadView().setTitle("购物车");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
        // Created in onCreate so it already exists when onResume, which follows onCreate, first
        // calls loadShoppingCartList.
        iShoppingCartListPresenter = new IShoppingCartListPresenterImpl(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        iShoppingCartListPresenter.loadShoppingCartList();
    }

    private void initView() {
        noListView = findViewById(R.id.rl_shopping_nolistview);
        findViewById(R.id.btn_shopping_gofrist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingCartActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and closes
                // the activities above it instead of stacking a new one; "rbid" is passed to it
                // with the value 1.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("rbid", 1);
                startActivity(intent);
                finish();
            }
        });
        shoppingCartRecyclerView = (ListView) findViewById(R.id.rv_shopping_cart);
    }

    @Override
    public void setListData(List<ShoppingCartListBean.DataEntity.ShoppingCartEntity> shoppingCarts) {
        // A null and an empty list are treated alike: the list is hidden but still takes its
        // space, and the empty panel is shown.
        if (shoppingCarts == null || shoppingCarts.isEmpty()) {
            shoppingCartRecyclerView.setVisibility(View.INVISIBLE);
            noListView.setVisibility(View.VISIBLE);
        } else {
            noListView.setVisibility(View.INVISIBLE);
            shoppingCartRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built for each load, so the rows always come from the latest server
            // answer.
            final ShoppingCartNewListAdapter shoppingCartListAdapter= new ShoppingCartNewListAdapter(this, shoppingCarts);
            shoppingCartRecyclerView.setAdapter(shoppingCartListAdapter);
            shoppingCartListAdapter.setDeleteGoodsListener(new ShoppingCartNewListAdapter.DeleteGoodsListener() {
                @Override
                public void delete() {
                    // Reloads the whole cart after a delete; this calls setListData again, which
                    // swaps in a new adapter or shows the empty panel if nothing is left.
                    iShoppingCartListPresenter.loadShoppingCartList();
                }
            });

        }
    }

    @Override
    public void showFailMsg(String code, String msg) {
    }
}
