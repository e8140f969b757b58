/*
 * Screen for publishing a product: it collects the name, prices, counts, description, category,
 * delivery and payment choice, two dates, a publishing range and up to nine pictures. Categories
 * come from the static AppConfig cache when present, otherwise from the network, and the chosen
 * category switches between domestic and overseas price fields. Picked pictures come back through
 * the event bus into imageItems, and the range comes back from the range picker through
 * onActivityResult with request code 4. On publish, submit validates the form and builds a
 * ShoppingCreate, then uploadImages sends the pictures one at a time. uploadHandler then joins the
 * returned file ids into the model and createShopping posts it, closing the screen when the server
 * reports success.
 */
package com.calnovan.client.view.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.PublishRange;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.ShoppingCategory;
import com.calnovan.client.bean.o2o.ShoppingCategoryResponse;
import com.calnovan.client.bean.o2o.ShoppingCreate;
import com.calnovan.client.event.PickPicRetEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.DateSelectDialog;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.ImageGridAdapter;
import unnamed.ImageChooseDialog;
import unnamed.Logger;
import unnamed.HomeApi;
import unnamed.ImageUrls;
import unnamed.DateFormatter;
import unnamed.TitleBar;

/**
 * 商品发布
 */
public class O2oShopProductReleaseActivity extends FragmentActivity {

    private static final String TAG = O2oShopProductReleaseActivity.class.getSimpleName();

    EditText goodsNameInput;

    EditText goodsPriceInput;

    EditText markPriceInput;

    EditText overseasMarkPriceInput;

    EditText hongkongPriceInput;

    EditText limitNumInput;

    EditText goodsNumInput;

    TextView rangeText;

    EditText goodsDescInput;

    TextView publishDateText;

    TextView endTimeText;

    TextView deliveryText;

    ImageView homeCheck;

    ImageView propertyCheck;

    TextView categoryText;

    View domesticOnly;

    View overseasFieldA;

    View overseasFieldB;

    MyGridView imageGrid;

    View deliveryOptions;

    View paymentOptions;

    TextView paymentText;

    ImageView onlineCheck;

    ImageView offlineCheck;

    /**
     * localImagePaths holds the paths of chosen pictures and is used up by uploadImages, which
     * removes each path once it is uploaded; uploadedFids collects the server file ids in upload
     * order.
     */
    private List<String> localImagePaths, uploadedFids;
    /**
     * Created in initViews on the main thread; one message is sent to it after the last picture
     * upload, or straight away when there are no pictures, and that triggers the create request.
     */
    private Handler uploadHandler;

    /**
     * Mixed list behind the picture grid: String entries are local file paths and Integer entries
     * are drawable ids used as add-picture placeholders. It starts as two placeholders and holds
     * at most nine paths.
     */
    private ArrayList<Object> imageItems;
    ImageGridAdapter imageAdapter;

    NoScrollListView categoryList;

    PagedListAdapter categoryAdapter;

    ViewFinder viewFinder;
    LoadingDialog loadingDialog;
    View rootView;

    /**
     * Stays null until a row in the category list is tapped, and submit refuses to publish without
     * it; its category_name also decides whether the overseas price fields are used.
     */
    ShoppingCategory selectedCategory;
    /**
     * These three flags mirror whether the category list, the delivery options and the payment
     * options are currently expanded, so each header tap can toggle its panel.
     */
    boolean categoryListShown = false;
    boolean deliveryShown = false;
    boolean paymentShown = false;

    /**
     * Stays null until one of the two delivery rows is tapped, and submit refuses to continue
     * while it is null.
     */
    Shopping.DeliveryMethod deliveryMethod;

    /**
     * Starts as ONLINE, so a product can be published without ever opening the payment options.
     */
    Shopping.PaymentType paymentType = Shopping.PaymentType.ONLINE;

    /**
     * Set only by the delivery-date dialog; submit requires it and passes it to ShoppingCreate.
     */
    Date deliveryDate;

    /**
     * Set only by the end-time dialog, which also formats it with hours, minutes and seconds.
     */
    Date endDate;

    String remark = "";

    /**
     * 第一次提交的数据model
     */
    ShoppingCreate shoppingCreate;

    /**
     * Empty until the range picker returns; then it holds a community id, "city_" followed by a
     * city id, or several community ids joined by "|". submit rejects an empty value.
     */
    String scopeId = "";

    /**
     * The last range returned by the picker; it is sent back as the "range" extra each time the
     * picker is opened.
     */
    PublishRange publishRange = new PublishRange();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_o2o_company_main_information);
        setTheme(android.R.style.Theme_Holo_Light);

        viewFinder = new ViewFinder(this);
        // Registration is what lets onEventMainThread receive the PickPicRetEvent posted after a
        // picture is chosen; the matching unregister in onDestroy stops events from reaching a
        // finished activity.
        EventBusHelper.get().register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.get().unregister(this);
    }

    /**
     * Order matters: rootView is needed later as the anchor of the image chooser, initViews
     * creates the views and the loading dialog that the listeners and image setup use, and
     * initImages needs imageGrid to exist.
     */
    private void initView() {
        rootView = findViewById(R.id.layout_fragment_o2o_company_main_info);
        initTitleBar();
        initViews();
        initListeners();
        initImages();
    }

    // 初始化TitleBar
    private void initTitleBar() {
        new TitleBar(viewFinder, "商品发布").setLeftIcon(R.drawable.back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        O2oShopProductReleaseActivity.this.finish();
                    }
                }).setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title-bar text starts the whole publish flow; nothing is sent until
                // submit's checks all pass.
                submit();
            }
        });
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // 名称
        goodsNameInput = viewFinder.id(R.id.bg_releasegoodsname).getEditText();
        // 售价
        goodsPriceInput = viewFinder.id(R.id.bg_releasegoods_price).getEditText();
        // 市场价
        markPriceInput = viewFinder.id(R.id.market_price).getEditText();
        // 海外-市场价
        overseasMarkPriceInput = viewFinder.id(R.id.market_price_overseas).getEditText();
        // 香港价
        hongkongPriceInput = viewFinder.id(R.id.hongkong_price).getEditText();
        // 限购数
        limitNumInput = viewFinder.id(R.id.selectcount).getEditText();
        // 商品数
        goodsNumInput = viewFinder.id(R.id.total_count).getEditText();
        // 发布范围
        rangeText = viewFinder.id(R.id.range).getTextView();
        // 商品描述
        goodsDescInput = viewFinder.id(R.id.bg_productDes).getEditText();
        // 发货日期
        publishDateText = viewFinder.id(R.id.deadline_date).getTextView();
        // 报名结束时间
        endTimeText = viewFinder.id(R.id.deadline_time).getTextView();
        // 发货方式
        deliveryText = viewFinder.id(R.id.deliveryText).getTextView();
        // 送货上门
        homeCheck = viewFinder.id(R.id.deliver_fast_img_home).getImageView();
        // 物业自取
        propertyCheck = viewFinder.id(R.id.deliver_fast_img_property).getImageView();

        // 商品类型
        categoryText = viewFinder.id(R.id.product_type).getTextView();
        // 国内售价等
        domesticOnly = viewFinder.id(R.id.layout_market_price).getView();
        // 海外售价等
        overseasFieldA = viewFinder.id(R.id.layout_market_price_overseas).getView();
        overseasFieldB = viewFinder.id(R.id.layout_hongkong_price).getView();

        // 图片
        imageGrid = (MyGridView) findViewById(R.id.gridView1);

        deliveryOptions = viewFinder.id(R.id.deliver_fast_fragment).getView();
        // 支付方式
        paymentOptions = viewFinder.id(R.id.deliver_fast).getView();
        paymentText = viewFinder.id(R.id.paymentText).getTextView();
        onlineCheck = viewFinder.id(R.id.deliver_fast_img1).getImageView();
        offlineCheck = viewFinder.id(R.id.deliver_fast_img2).getImageView();

        // 商品分类
        categoryList = (NoScrollListView) viewFinder.id(R.id.list)
                .getView();

        // Each row shows a category name plus a check mark that is visible only on the row whose
        // name matches selectedCategory. Matching is by category_name, not by object identity, so
        // the mark still shows after the list data is replaced.
        categoryAdapter = new PagedListAdapter<>(this, categoryList,
                R.layout.item_textview_o2o_shopproduct4,
                new ItemRenderer<ShoppingCategory>() {

                    @Override
                    public String getTitle(ShoppingCategory itemInfo) {
                        return null;
                    }

                    @Override
                    public void convert(ViewFinder holder,
                                        final ShoppingCategory itemInfo, int position, View convertView,
                                        ViewGroup parent) {
                        holder.id(R.id.type_name).text(
                                itemInfo.category_name);
                        final ImageView choose_img = holder.id(R.id.shop_type_choose)
                                .getImageView();
                        if (selectedCategory != null) {
                            if (itemInfo.category_name.equals(selectedCategory.category_name)) {
                                choose_img.setVisibility(View.VISIBLE);
                            } else {
                                choose_img.setVisibility(View.GONE);
                            }
                        } else {
                            choose_img.setVisibility(View.GONE);
                        }

                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selecting a row stores the category, collapses the list and
                                // copies the name into the category field.
                                choose_img.setVisibility(View.VISIBLE);
                                categoryAdapter.notifyDataSetChanged();

                                selectedCategory = itemInfo;
                                categoryListShown = false;
                                categoryList.setVisibility(View.GONE);
                                categoryText.setText(itemInfo.category_name);

                                // The category named "海外购" hides the domestic market-price block
                                // and shows the overseas market-price and Hong Kong price blocks;
                                // every other category shows the reverse. submit uses the same
                                // name test to decide which inputs it reads.
                                if ("海外购".equals(itemInfo.category_name)) {
                                    domesticOnly.setVisibility(View.GONE);
                                    overseasFieldA.setVisibility(View.VISIBLE);
                                    overseasFieldB.setVisibility(View.VISIBLE);
                                } else {
                                    domesticOnly.setVisibility(View.VISIBLE);
                                    overseasFieldA.setVisibility(View.GONE);
                                    overseasFieldB.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
        categoryList.setAdapter(categoryAdapter);

        // 获取商品分类数据
        if (AppConfig.cachedCategories != null) {
            categoryAdapter.setData(AppConfig.cachedCategories);
            categoryAdapter.notifyDataSetChanged();
        } else {
            loadCategories();
        }

        // handleMessage ignores the message code. It joins uploadedFids with "|" in upload order,
        // so ids a, b, c become "a|b|c" and no pictures gives "". The result is stored in
        // shoppingCreate, which submit must already have built, and then the create request is
        // sent.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String fidStr = "";
                if (uploadedFids != null && uploadedFids.size() > 0) {
                    for (int i = 0; i < uploadedFids.size(); i++) {
                        if (i != 0) {
                            fidStr += "|";
                        }
                        fidStr += uploadedFids.get(i);
                    }
                }
                shoppingCreate.goods_images = fidStr;
                createShopping(shoppingCreate);
            }
        };
    }

    /**
     * Fetches the category list; a 200 reply with code 1 and non-null data is saved through
     * AppConfig, put in the static cache and shown in the adapter. A non-200 reply shows a network
     * toast, and a 200 reply with any other code changes nothing.
     */
    public void loadCategories() {
        ApiRequest<ShoppingCategoryResponse> request = HomeApi
                .getShoppingCategories();
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                onResponse(url, (ShoppingCategoryResponse) object, status);
            }

            public void onResponse(String url,
                                   ShoppingCategoryResponse shoppingCategorys, ResponseStatus status) {

                if (status.getStatusCode() == 200) {
                    if (shoppingCategorys.code == 1
                            && shoppingCategorys.data != null) {
                        AppConfig.saveCategories(shoppingCategorys.data);
                        AppConfig.cachedCategories = shoppingCategorys.data.category_list;
                        categoryAdapter.setData(shoppingCategorys.data.category_list);
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(O2oShopProductReleaseActivity.this, "网络连接失败！");
                }
            }
        });
        request.execute(viewFinder, new long[]{-1L});
    }

    private void initListeners() {
        // 商品分类
        viewFinder.id(R.id.item_fast_product_type).clicked(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListShown) {
                            categoryList.setVisibility(View.GONE);
                            categoryListShown = false;
                        } else {
                            categoryList.setVisibility(View.VISIBLE);
                            categoryListShown = true;
                        }
                    }
                });

        // 发布范围
        viewFinder.id(R.id.item_fast_range).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the range picker with request code 4, the code that onActivityResult
                // checks before reading the "range" extra.
                Intent intent = new Intent(O2oShopProductReleaseActivity.this,
                        o2oNeighborsCoterieActiveReleaseRange.class);

                intent.putExtra("range", publishRange);
                startActivityForResult(intent, 4);
            }
        });

        viewFinder.id(R.id.item_fast_delivery).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryShown) {
                    deliveryOptions.setVisibility(View.GONE);
                    deliveryShown = false;
                } else {
                    deliveryOptions.setVisibility(View.VISIBLE);
                    deliveryShown = true;
                }
            }
        });

        viewFinder.id(R.id.item_fast_payment).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentShown) {
                    paymentOptions.setVisibility(View.GONE);
                    paymentShown = false;
                } else {
                    paymentOptions.setVisibility(View.VISIBLE);
                    paymentShown = true;
                }
            }
        });

        // The two payment rows set paymentType, update the summary text, collapse the options and
        // show the check mark on the chosen row only.
        viewFinder.id(R.id.item_fast_product_onlinepayment).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paymentType = Shopping.PaymentType.ONLINE;
                paymentText.setText("在线支付");
                paymentOptions.setVisibility(View.GONE);
                paymentShown = false;
                onlineCheck.setVisibility(View.VISIBLE);
                offlineCheck.setVisibility(View.GONE);
            }
        });

        viewFinder.id(R.id.item_fast_product_offlinepayment).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paymentType = Shopping.PaymentType.OFFLINE;
                paymentText.setText("货到付款");
                paymentOptions.setVisibility(View.GONE);
                paymentShown = false;
                onlineCheck.setVisibility(View.GONE);
                offlineCheck.setVisibility(View.VISIBLE);
            }
        });

        // The two delivery rows set deliveryMethod and its summary text, collapse the options and
        // show the check mark on the chosen row only.
        viewFinder.id(R.id.deliver_fast_send_home).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryMethod = Shopping.DeliveryMethod.DELIVERY_HOME;
                deliveryText.setText("送货上门");
                deliveryOptions.setVisibility(View.GONE);

                homeCheck.setVisibility(View.VISIBLE);
                propertyCheck.setVisibility(View.GONE);
            }
        });

        viewFinder.id(R.id.deliver_fast_send_property).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryMethod = Shopping.DeliveryMethod.PROPERTY_RECEIVE;
                deliveryText.setText("物业自取");
                deliveryOptions.setVisibility(View.GONE);

                homeCheck.setVisibility(View.GONE);
                propertyCheck.setVisibility(View.VISIBLE);
            }
        });

        // 发货日期
        viewFinder.id(R.id.item_deadline_date).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date();
                // Both date dialogs start from the current time; this one stores deliveryDate and
                // shows it as a date only.
                DateSelectDialog dialog = new DateSelectDialog(O2oShopProductReleaseActivity.this, date, 1) {
                    @Override
                    public void onDateSet(Date dateMi) {
                        deliveryDate = dateMi;
                        publishDateText.setText(DateFormatter.format(dateMi, "yyyy-MM-dd"));
                    }
                };

                dialog.show();
            }
        });

        // 报名结束时间
        viewFinder.id(R.id.item_deadline_time).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date();
                // Unlike the delivery-date dialog, this one is built without the extra int
                // argument, and its result is shown with the time of day.
                DateSelectDialog dialog = new DateSelectDialog(O2oShopProductReleaseActivity.this, date) {
                    @Override
                    public void onDateSet(Date dateMi) {
                        endDate = dateMi;
                        endTimeText.setText(DateFormatter.format(dateMi, "yyyy-MM-dd HH:mm:ss"));
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * The path and fid lists are created before updateImages runs, because updateImages clears and
     * refills localImagePaths.
     */
    private void initImages() {
        localImagePaths = new ArrayList<>();
        uploadedFids = new ArrayList<>();
        ImageLoader.display(R.drawable.icon_addpic_focused, true, new boolean[0]);

        imageAdapter = new ImageGridAdapter(this);
        // A negative position builds the initial grid of two placeholders; this must happen after
        // imageAdapter exists, since updateImages pushes the list into it.
        updateImages(-1, null);
        imageGrid.setAdapter(imageAdapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Tapping a chosen picture (a String entry) removes it at once; tapping a
                // placeholder opens the chooser.
                if (imageAdapter.getItem(position) instanceof String) {
                    removeImage(position);
                } else {
                    ImageChooseDialog dialog = new ImageChooseDialog(O2oShopProductReleaseActivity.this, rootView,
                            new ImageChooseDialog.Callback() {
                                @Override
                                public void onPicked(File file) {
                                    if (file.exists()) {
                                        String path = file.getAbsolutePath();
                                        // The chosen path is not added here; it is posted with the
                                        // tapped position and handled by onEventMainThread, which
                                        // calls updateImages. Files that do not exist are dropped
                                        // without any message.
                                        EventBusHelper.get().post(new PickPicRetEvent(path, position));
                                        Logger.i("infe", "file = " + file);
                                    }
                                }

                                @Override
                                public void onPickedMultiple(File[] files) {
                                }

                                @Override
                                public void onCancel() {
                                    Logger.i("infe", "onCancel()");
                                }
                            });

                    dialog.setMaxWidth(1024);
                    dialog.setMaxHeight(720);
                    dialog.showAt(Gravity.BOTTOM, 0, 0, 0L);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns, so only one
     * problem is reported per tap. Empty price, limit and count fields are read as "0".
     */
    private void submit() {
        if (selectedCategory == null) {
            ToastUtil.show(this, "请选择商品分类！");
            return;
        }

        String goodsName = goodsNameInput.getText().toString();
        if (TextUtils.isEmpty(goodsName)) {
            ToastUtil.show(this, "请填写商品名称！");
            return;
        }

        float market_price = 0.00f;
        float hongkong_price = 0.00f;

        // For the overseas category the overseas market price and the Hong Kong price are read;
        // otherwise only the domestic market price is read and hongkong_price stays 0.
        if ("海外购".equals(selectedCategory.category_name)) {
            market_price = Float.valueOf(TextUtils.isEmpty(overseasMarkPriceInput.getText().toString()) ? "0" : overseasMarkPriceInput.getText().toString());
            hongkong_price = Float.valueOf(TextUtils.isEmpty(hongkongPriceInput.getText().toString()) ? "0" : hongkongPriceInput.getText().toString());
        } else {
            String markPriceS = markPriceInput.getText().toString();

            if (TextUtils.isEmpty(markPriceS)) {
                markPriceS = "0";
            }

            market_price = Float.valueOf(markPriceS);
        }

        String goodsPriceS = goodsPriceInput.getText().toString();
        if (TextUtils.isEmpty(goodsPriceS)) {
            goodsPriceS = "0";
        }

        float goods_price = Float.valueOf(goodsPriceS);

        String goodsDesc = goodsDescInput.getText().toString();
        if (TextUtils.isEmpty(goodsDesc)) {
            ToastUtil.show(this, "请填写商品描述！");
            return;
        }

        if (deliveryMethod == null) {
            ToastUtil.show(this, "请选择快递形式！");
            return;
        }

        if (paymentType == null) {
            ToastUtil.show(this, "请选择付款方式！");
            return;
        }

        if (endDate == null) {
            ToastUtil.show(this, "请选择截止时间！");
            return;
        }

        if (deliveryDate == null) {
            ToastUtil.show(this, "请选择发货时间！");
            return;
        }

        String limitNumS = limitNumInput.getText().toString();
        if (TextUtils.isEmpty(limitNumS)) {
            limitNumS = "0";
        }

        // An empty limit becomes 0 and fails the "at least 1" check, so the limit is in effect
        // required; the same holds for the goods count.
        int limitNum = Integer.valueOf(limitNumS);
        if (limitNum < 1) {
            ToastUtil.show(this, "限购数必须大于等于1！");
            return;
        }

        String goodsNumS = goodsNumInput.getText().toString();
        if (TextUtils.isEmpty(goodsNumS)) {
            goodsNumS = "0";
        }

        int goodsNum = Integer.valueOf(goodsNumS);

        if (goodsNum < 1) {
            ToastUtil.show(this, "商品数必须大于等于1！");
            return;
        }

        // Example: a limit of 5 with 3 goods is rejected, while a limit of 3 with 3 goods passes.
        if (limitNum > goodsNum) {
            ToastUtil.show(this, "限购数不能大于商品数！");
            return;
        }

        if (TextUtils.isEmpty(scopeId)) {
            ToastUtil.show(this, "请选择发布范围！");
            return;
        }

        // The images argument is null here; goods_images is filled in later by uploadHandler once
        // the file ids are known. deliveryDate is passed for two of the date arguments.
        shoppingCreate = new ShoppingCreate(selectedCategory, market_price,
                hongkong_price, goods_price, endDate, goodsName, goodsDesc,
                null, deliveryMethod.toString(), deliveryDate, deliveryDate,
                limitNum, goodsNum, paymentType.toString(),
                scopeId);

        // 上传图片
        uploadedFids.clear();
        // The path list is rebuilt from imageItems because a failed earlier upload may have left
        // it partly consumed; placeholders are skipped, so the paths keep their grid order.
        localImagePaths.clear();
        for (Object item : imageItems) {
            if (item instanceof String) {
                localImagePaths.add((String) item);
            }
        }
        uploadImages();
    }

    /**
     * Sends the built model; the loading dialog opened by uploadImages is closed on every reply.
     * Only a 200 status with code 1 closes the screen, and any other reply leaves the form filled
     * in so it can be submitted again.
     */
    public void createShopping(ShoppingCreate shoppingCreate) {

        ApiRequest<O2oResponse> request = HomeApi
                .createShopping(shoppingCreate);
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                onResponse(url, (O2oResponse) object, status);
            }

            public void onResponse(String url, O2oResponse response, ResponseStatus status) {
                loadingDialog.cancel();
                if (status.getStatusCode() == 200) {
                    if (response.code == 1) {
                        ToastUtil.show(O2oShopProductReleaseActivity.this, "发布商品成功");
                        O2oShopProductReleaseActivity.this.finish();
                    } else {
                        ToastUtil.show(O2oShopProductReleaseActivity.this, "发布商品失败，请重新发布！");
                    }
                } else {
                    ToastUtil.show(O2oShopProductReleaseActivity.this, "请检查网络！");
                }
            }
        });

        request.execute(viewFinder, new long[]{-1L});
    }

    /**
     * Applies a picked path to the grid. A negative position resets it to two placeholders;
     * otherwise the path goes into slot 0 if that is still a placeholder, or replaces the tapped
     * slot. The path list is then rebuilt and the adapter refreshed.
     */
    private int updateImages(int position, String path) {
        if (position < 0) {
            imageItems = new ArrayList<>();
            imageItems.add(R.drawable.addpic_unfocused);
            imageItems.add(R.drawable.icon_addpic_focused);
            System.out.println(111);
        } else if (imageItems.get(0) instanceof Integer) {
            imageItems.set(0, path);
            System.out.println(222);
        } else {
            // Filling the last slot appends a new add placeholder. Example: [p0, add] with the add
            // slot tapped becomes [p0, p1] and then [p0, p1, add].
            if (position + 1 == imageItems.size()) {
                imageItems.set(position, path);
                // Once nine paths fill the list, no placeholder is appended, which caps the grid
                // at nine pictures.
                if (!(imageItems.size() == 9 && imageItems.get(8) instanceof String)) {
                    imageItems.add(R.drawable.icon_addpic_focused);
                }
                System.out.println(333);
            } else {
                imageItems.set(position, path);
                System.out.println(444);
            }
        }
        localImagePaths.clear();
        for (int i = 0; i < imageItems.size(); i++) {

            Object index = imageItems.get(i);
            if (index instanceof String) {
                localImagePaths.add(imageItems.get(i).toString());

            }
            System.out.println("图片数据是：" + imageItems.get(i).toString());
        }
        imageAdapter.setData(imageItems);
        imageAdapter.notifyDataSetChanged();
        return imageItems.size();
    }

    /**
     * Removes the tapped picture and keeps one add placeholder at the end, then rebuilds the path
     * list and refreshes the adapter.
     */
    private int removeImage(int position) {
        if (position == 0) {
            // With one picture and its add slot, the picture becomes the first placeholder again,
            // giving the same two-placeholder grid that initImages builds.
            if (imageItems.size() == 2) {
                imageItems.set(0, R.drawable.addpic_unfocused);
            } else if (imageItems.size() == 9 && imageItems.get(8) instanceof String) {
                imageItems.remove(position);
                imageItems.add(R.drawable.icon_addpic_focused);
            } else {
                imageItems.remove(position);
            }
        } else {
            if (imageItems.size() == 9 && imageItems.get(8) instanceof String) {
                imageItems.remove(position);
                imageItems.add(R.drawable.icon_addpic_focused);
            } else {
                imageItems.remove(position);
            }
        }
        localImagePaths.clear();
        for (int i = 0; i < imageItems.size(); i++) {
            Object index = imageItems.get(i);
            if (index instanceof String) {
                localImagePaths.add(imageItems.get(i).toString());
            }
        }
        imageAdapter.setData(imageItems);
        imageAdapter.notifyDataSetChanged();
        return imageItems.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                // Request code 4 is the one used when the range picker is started. A missing or
                // wrongly typed extra throws, and the catch below logs the exception without
                // changing the range.
                if (requestCode == 4) {
                    publishRange = (PublishRange) data
                            .getSerializableExtra("range");

                    // Type 1 scopes to one community by its id; type 2 uses "city_" followed by
                    // the city id; any other type leaves scopeId and the label unchanged.
                    if (publishRange.type == 1) {
                        scopeId = "" + publishRange.community.id;
                        rangeText.setText("本小区");
                    } else if (publishRange.type == 2) {
                        scopeId = "city_" + publishRange.city.id;
                        rangeText.setText("本城市");
                    } else if (publishRange.type == 3) {
                        // Type 3 joins every chosen community in map iteration order: names with
                        // "," for the label and ids with "|" for scopeId. For example, communities
                        // A with id 3 and B with id 7 give "A,B" and "3|7".
                        Iterator<Map.Entry<String, CommunityInfo>> it = publishRange.communitys
                                .entrySet().iterator();
                        StringBuilder scope = new StringBuilder();
                        StringBuilder scope_id = new StringBuilder();

                        while (it.hasNext()) {
                            Map.Entry<String, CommunityInfo> entry = it.next();

                            CommunityInfo communityInfo = entry.getValue();
                            if (scope.length() == 0) {
                                scope.append(communityInfo.name);
                                scope_id.append(communityInfo.id);
                            } else {
                                scope.append("," + communityInfo.name);
                                scope_id.append("|" + communityInfo.id);
                            }
                        }

                        scopeId = scope_id.toString();
                        rangeText.setText(scope.toString());
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    // 逐张上传本地图片，全部完成后再提交商品
    private void uploadImages() {
        // Uploads one path per request and calls itself from the callback, so uploads run strictly
        // one after another. The dialog's show is called again on each step, and it stays open
        // until createShopping gets a reply or an upload fails.
        loadingDialog.show();
        if (localImagePaths != null && localImagePaths.size() > 0) {
            ImageUrls.upload(new String[]{localImagePaths.get(0)}).setCallback(new ResponseCallback() {
                @Override
                public void callback(String url, Object object, ResponseStatus status) {
                    onResponse(url, (PostImageResponse) object, status);
                }

                public void onResponse(String url, PostImageResponse object, ResponseStatus status) {
                    // A reply with no fid stops the chain: the dialog closes and a toast is shown,
                    // while the remaining paths and the fids collected so far stay in the lists
                    // until submit clears them on the next attempt.
                    if (object != null && object.fid != null) {
                        uploadedFids.add(object.fid);
                        // Removing the uploaded head moves the next path to index 0, which is the
                        // only index this method reads.
                        localImagePaths.remove(0);
                        if (localImagePaths.size() == 0) {
                            if (uploadHandler != null) {
                                uploadHandler.sendEmptyMessage(100);
                            }
                        } else {
                            uploadImages();
                        }
                    } else {
                        loadingDialog.cancel();
                        ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败！");
                    }
                }
            }).execute(viewFinder, new long[0]);

        } else {
            // With no pictures the create step is triggered at once, and goods_images becomes an
            // empty string.
            uploadHandler.sendEmptyMessage(100);
        }

    }

    /**
     * Receives the PickPicRetEvent posted by the chooser callback through the bus registered in
     * onCreate, and applies its path to the tapped slot.
     */
    public void onEventMainThread(PickPicRetEvent event) {
        updateImages(event.position, event.path);
    }
}
