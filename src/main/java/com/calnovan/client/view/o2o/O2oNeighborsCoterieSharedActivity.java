/*
 * Lets the user compose a neighbourhood share and post it as an activity: a text description, up
 * to nine photos in a grid, a share type and a publish scope. Type and scope come back from two
 * picker screens through onActivityResult, with defaults taken from the launching intent and the
 * stored domain info. Tapping complete shows a loading dialog and uploads the chosen photos one at
 * a time. The returned file ids are handed through a Handler message to submit, which validates
 * the choices and calls the create API. The grid is backed by imageItems, which mixes drawable
 * placeholders with file paths; imagePaths and uploadedFids are rebuilt from it on every change,
 * and picked photos arrive as PickPicRetEvent through the event bus.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.o2o.ActCategory;
import com.calnovan.client.bean.o2o.ActiveCategory;
import com.calnovan.client.bean.o2o.ActiveCreate;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.PublishRange;
import com.calnovan.client.event.PickPicRetEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ActivityCategoryApi;
import unnamed.AppConfig;
import unnamed.EventBusHelper;
import unnamed.ImageGridAdapter;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PhotoPickDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 分享(好的邻里活动)界面
 */
public class O2oNeighborsCoterieSharedActivity extends FragmentActivity implements View.OnClickListener {
    private MyGridView gridView;
    private EditText goodNeighborsDesc;
    /**
     * Category uuid looked up from the caller's type name; when non-empty, submit uses it ahead of
     * category.
     */
    private String categoryId;
    private TextView typeName;
    private TextView scopeName;
    /**
     * Scope sent to the server: a community id, "city_" plus a city id, or several community ids
     * joined by "|". It stays empty until setCityScope or the range picker fills it.
     */
    private String scopeIds = "";
    /**
     * Share type returned by the type picker; submit reads its uuid only when categoryId is empty.
     */
    private ActiveCategory category;
    private ActCategory actCategory = new ActCategory();
    private ViewFinder requestContext;
    /**
     * Current scope selection; it is passed to the range picker so the picker sees it, and
     * replaced by what the picker returns.
     */
    private PublishRange publishRange = new PublishRange();
    private ImageGridAdapter adapter;

    /**
     * Local paths still waiting to upload; uploadImages removes each one as it succeeds, and every
     * grid change refills the list from imageItems.
     */
    private List<String> imagePaths;
    /**
     * File ids from the upload service, in upload order; the handler joins them with "|" for
     * submit.
     */
    private List<String> uploadedFids;
    private Handler handler;
    /**
     * Created on the complete tap and cancelled by the validation, upload-failure and response
     * paths.
     */
    private LoadingDialog progressDialog;
    private String rangeName;
    private DomainInfo domainInfo = new DomainInfo();
    /**
     * Grid contents: String entries are photo paths and Integer entries are drawable placeholders.
     * The add-photo placeholder stays last until nine photos are chosen.
     */
    private ArrayList<Object> imageItems;
    private View rootView;
    private String placeholderText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbors_coterie_goodneighbors);
        // Serves as the request context that every API call here is executed with.
        requestContext = new ViewFinder(this);
        // Registration lets onEventMainThread receive photo picks; onDestroy undoes it.
        EventBusHelper.getDefault().register(this);
        rootView = findViewById(R.id.neighbors_coterie_scroll);
        initViews();
        // initViews must run first, because initData's setCityScope writes scopeName and initData
        // attaches gridView.
        initData();

    }

    private void initViews() {
        gridView = (MyGridView) findViewById(R.id.neighbors_coterie_good_gridview);
        goodNeighborsDesc = (EditText) findViewById(R.id.neighbors_coterie_goodneighbor);
        typeName = (TextView) findViewById(R.id.goodNeighborShared_type_desc);
        scopeName = (TextView) findViewById(R.id.goodNeighborShared_choice__desc);
        //返回
        findViewById(R.id.neighbors_coterie_goodneighbor_return).setOnClickListener(this);
        //完成
        findViewById(R.id.neighbors_coterie_goodneighbor_complete).setOnClickListener(this);
        //类型选择
        findViewById(R.id.publish_active_type_choice).setOnClickListener(this);
        //选择范围
        findViewById(R.id.publish_active_scope_choice).setOnClickListener(this);
        //本城市  本小区
        findViewById(R.id.publish_active_scope_community).setOnClickListener(this);

        Intent intent = getIntent();
        String TypeName = intent.getStringExtra("type_name");
        // If the map has no entry for the name, categoryId stays null, and submit then requires a
        // type picked on the picker screen.
        categoryId = AppConfig.shareTypeIds.get(TypeName);
        if (TypeName != null)
            typeName.setText(TypeName);

        // Built on the thread running onCreate, so submit runs there even though an upload
        // callback triggers it. Example: fids a, b, c become "a|b|c"; with no photos the string
        // stays empty.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String fids = "";
                if (uploadedFids != null && uploadedFids.size() > 0) {
                    for (int i = 0; i < uploadedFids.size(); i++) {
                        if (i != 0) {
                            fids += "|";
                        }
                        fids += uploadedFids.get(i);
                    }
                }

                submit(fids);
            }
        };
    }


    protected void submit(String imgs) {
        // A type must come from the intent (categoryId) or from the picker (category), and
        // scopeName must show a scope. Either failure cancels the dialog and sends no request; the
        // description itself is never checked.
        if (category == null && TextUtils.isEmpty(categoryId)) {
            ToastUtil.show(this, "请选择分享类型");
            progressDialog.cancel();
        } else if (TextUtils.isEmpty(scopeName.getText().toString())) {
            ToastUtil.show(this, "请选择发布范围");
            progressDialog.cancel();
        } else {
            // categoryId wins when both are set, so a type supplied by the intent is kept even
            // after the user picks another on the picker.
            if (TextUtils.isEmpty(categoryId)) {
                actCategory.uuid = category.uuid + "";
            } else {
                actCategory.uuid = categoryId;
            }

            ActiveCreate active = new ActiveCreate(actCategory,
                    goodNeighborsDesc.getText().toString(), imgs,
                    scopeIds);

            ApiRequest<O2oResponse> createActive = ActivityCategoryApi.createActive(active);
            createActive.setCallback(new ResponseCallback<O2oResponse>() {

                @Override
                public void callback(String url, O2oResponse object,
                                     ResponseStatus status) {
                    progressDialog.cancel();
                    // Only HTTP 200 with body code 1 counts as success; that returns RESULT_OK to
                    // the caller and closes the screen, while other replies only show a toast and
                    // keep the form.
                    if (status.getStatusCode() == 200) {
                        if (object.code == 1) {
                            ToastUtil.show(O2oNeighborsCoterieSharedActivity.this, "分享成功！");
                            finishWithResult();

                        } else {
                            ToastUtil.show(O2oNeighborsCoterieSharedActivity.this, "分享失败！请重试。");
                        }
                    } else {
                        ToastUtil.show(O2oNeighborsCoterieSharedActivity.this, "请检查网络");
                    }

                }

            });
            createActive.execute(requestContext, new long[]{-1});
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.neighbors_coterie_goodneighbor_return: {
                O2oNeighborsCoterieSharedActivity.this.finish();
            }
            break;
            case R.id.neighbors_coterie_goodneighbor_complete:
                // The dialog stays up through the whole upload chain and submit, until one of them
                // cancels it.
                progressDialog = LoadingDialog.show(this);
                uploadImages();
                break;
            case R.id.publish_active_type_choice:
                Intent intentget = new Intent(this, O2oNeighborsCotereReleaseNotesTypeSelect.class);
                // Request code 1 is matched by case 1 in onActivityResult.
                startActivityForResult(intentget, 1);
                break;
            case R.id.publish_active_scope_choice:
                Intent intentScope = new Intent(this, o2oNeighborsCoterieActiveReleaseRange.class);
                // Request code 2 is matched by case 2; the current range goes along under "range".
                intentScope.putExtra("range", publishRange);
                startActivityForResult(intentScope, 2);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker leaves type and scope
        // unchanged; super is also only called in this branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (resultCode == Activity.RESULT_OK) {
                        category = (ActiveCategory) data.getSerializableExtra("sharedCate");
                    }
                    typeName.setText(category.category_name);
                }
                break;
                case 2: {
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        rangeName = bundle.getString("range");
                    }
                    scopeName.setText(rangeName);
                    // The same "range" key is read first as a string for the label and then as the
                    // PublishRange object; the type checks below overwrite the label.
                    publishRange = (PublishRange) data.getSerializableExtra("range");

                    // Type 1 is one community, type 2 the whole city (prefixed "city_"), and type
                    // 3 a set of communities.
                    if (publishRange.type == 1) {
                        scopeIds = publishRange.community.id + "";
                        scopeName.setText("本小区");
                    } else if (publishRange.type == 2) {
                        scopeIds = "city_" + publishRange.city.id;
                        scopeName.setText("本城市");
                    } else if (publishRange.type == 3) {
                        // Example: communities A (id 5) and B (id 7) give the label "A,B" and
                        // scopeIds "5|7"; the map's iteration order decides the order.
                        Iterator iter = publishRange.communitys.entrySet().iterator();
                        StringBuilder nameTemp = new StringBuilder();
                        StringBuilder idTemp = new StringBuilder();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object val = entry.getValue();
                            CommunityInfo community = (CommunityInfo) val;

                            if (nameTemp.length() == 0) {
                                nameTemp.append(community.name);
                                idTemp.append(community.id);
                            } else {
                                nameTemp.append("," + community.name);
                                idTemp.append("|" + community.id);
                            }
                        }
                        scopeIds = idTemp.toString();
                        scopeName.setText(nameTemp.toString());
                    }
                }
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void setCityScope() {
        // Default scope is the whole city: with cityMode 1 the current city id is used, otherwise
        // the domain's city, so city 12 gives "city_12". Setting the label lets submit's scope
        // check pass without opening the picker.
        publishRange.type = 2;
        if (AppConfig.cityMode == 1) {
            scopeIds = "city_" + AppConfig.currentCityId;
        } else {
            scopeIds = "city_" + domainInfo.city_id;
        }
        scopeName.setText("本城市");
    }

    /**
     * 修改选择图片信息
     *
     * @param position
     * @param obj
     */
    private int setImageAt(int position, String obj) {
        // A negative position resets the grid to two Integer placeholders, camera image first and
        // add-photo second.
        if (position < 0) {
            imageItems = new ArrayList<Object>();
            imageItems.add(R.drawable.xiangji0);
            imageItems.add(R.drawable.iv_add_photo);
            System.out.println(111);
        } else {
            // While the first entry is still a placeholder, the first photo goes to index 0
            // whichever cell was tapped, giving [path, add].
            if (imageItems.get(0) instanceof Integer) {
                imageItems.set(0, obj);
                System.out.println(222);
            } else {
                // Filling the last cell appends a new add placeholder unless nine photos are now
                // present. Example: with photos at 0 to 7 and add at 8, filling 8 leaves nine
                // Strings and no placeholder, which caps the grid at nine.
                if (position + 1 == imageItems.size()) {
                    imageItems.set(position, obj);
                    if (!((imageItems.size() == 9)
                            && imageItems.get(8) instanceof String)) {
                        imageItems.add(R.drawable.iv_add_photo);
                    }
                    System.out.println(333);
                } else {
                    imageItems.set(position, obj);
                    System.out.println(444);
                }
            }
        }

        // Paths are rebuilt in grid order and earlier upload ids are dropped, so the next complete
        // tap uploads every current photo again.
        imagePaths.clear();
        uploadedFids.clear();
        for (int m = 0; m < imageItems.size(); m++) {
            if (imageItems.get(m) instanceof String) {
                imagePaths.add(imageItems.get(m).toString());
            }
            System.out.println("图片数据是：" + imageItems.get(m).toString());
        }

        adapter.setItems(imageItems);
        adapter.notifyDataSetChanged();
        return imageItems.size();
    }

    private void uploadImages() {
        // Uploads the first pending path, removes it on success and recurses, so photos go up
        // strictly one at a time in grid order. Message 100 then triggers submit; with no photos,
        // submit is triggered at once.
        if (imagePaths != null && imagePaths.size() > 0) {
            ImageUrls.upload(new String[]{imagePaths.get(0)}).setCallback(new ResponseCallback<PostImageResponse>() {
                @Override
                public void callback(String url,
                                     PostImageResponse object, ResponseStatus status) {
                    // A reply without a fid ends the chain: the dialog is cancelled and nothing is
                    // submitted.
                    if (object != null && object.fid != null) {
                        uploadedFids.add(object.fid);
                        imagePaths.remove(0);
                        if (imagePaths.size() == 0) {
                            if (handler != null) {
                                handler.sendEmptyMessage(100);
                            }
                        } else {
                            uploadImages();
                        }
                    } else {
                        // 此处代码用于在上传图片返回数据为null时，取消加载动画，不让其一直进行
                        progressDialog.cancel();
                        ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败,网络连接异常！");
                    }

                }
            }).execute(requestContext, new long[0]);
        } else {
            handler.sendEmptyMessage(100);
        }
    }

    private void initData() {
        // If the domain info is null, no default scope is set and the user must choose one on the
        // range picker.
        domainInfo = AppConfig.getDomainInfo();
        if (domainInfo != null) {
            setCityScope();
        }

        imagePaths = new ArrayList<String>();
        uploadedFids = new ArrayList<String>();

        ImageLoader.load(R.drawable.iv_add_photo, true, new boolean[0]);

        // The adapter must exist before setImageAt runs, since setImageAt pushes the seeded list
        // into it.
        adapter = new ImageGridAdapter(this);
        setImageAt(-1, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // 点击已选图片则移除，点击占位图则弹出选图对话框
                if (adapter.getItem(position) instanceof String) {
                    removeImage(position);
                } else {
                    // The pick is posted as an event carrying the tapped position, and
                    // onEventMainThread then updates the grid.
                    PhotoPickDialog dialog = new PhotoPickDialog(
                            O2oNeighborsCoterieSharedActivity.this, rootView,
                            new PhotoPickDialog.Listener() {
                                @Override
                                public void onPhotosPicked(File[] files) {
                                }

                                @Override
                                public void onPhotoPicked(File file) {
                                    // Only a file that exists on disk is added.
                                    if (file.exists()) {
                                        String obj = file.getAbsolutePath();
                                        EventBusHelper.getDefault().post(new PickPicRetEvent(obj, position));
                                        Logger.log("infe", "file = " + file);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Logger.log("infe", ("onCancel()"));
                                }
                            });
                    dialog.setWidth(720);
                    dialog.setHeight(200);
                    dialog.show(Gravity.BOTTOM, 0, 0, 0L);
                }
            }
        });
    }

    // 点击输入框以外的区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it; the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when nothing consumed
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {  //使点击事件生效
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Bounds are the view's window location plus its width and height; a touch exactly on an
        // edge counts as outside. When nothing is focused, or the focused view is not an EditText,
        // the keyboard stays.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void onEventMainThread(PickPicRetEvent event) {
        // The position is the grid cell that was tapped when the picker opened.
        setImageAt(event.position, event.path);

    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getDefault().unregister(this);
        super.onDestroy();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        Bundle bun = new Bundle();
        bun.putString("entrykey", "bottombar");
        bun.putInt("selectedindex", 1);
        data.putExtras(bun);
        // The caller receives RESULT_OK with the fixed extras entrykey "bottombar" and
        // selectedindex 1.
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    /**
     * 移除照片gridview中的图片，保证占位图片在最后一个位置
     *
     * @param index
     * @return
     */
    private int removeImage(int index) {
        // Removing the only photo (grid [path, add]) puts the camera placeholder back at 0 instead
        // of shrinking the list, which restores the initial two-placeholder state.
        if (index == 0 && imageItems.size() == 2) {
            imageItems.set(0, R.drawable.xiangji0);
        } else {
            // A full grid of nine photos has no add placeholder, so one is appended after the
            // removal to keep it last.
            if (9 == imageItems.size() && imageItems.get(8) instanceof String) {
                imageItems.remove(index);
                imageItems.add(R.drawable.iv_add_photo);
            } else {
                imageItems.remove(index);
            }
        }

        // Same rebuild as in setImageAt: the remaining paths wait for upload and the old ids are
        // dropped.
        imagePaths.clear();
        uploadedFids.clear();
        for (int j = 0; j < imageItems.size(); j++) {
            if (imageItems.get(j) instanceof String) {
                imagePaths.add(imageItems.get(j).toString());
            }
        }

        adapter.setItems(imageItems);
        adapter.notifyDataSetChanged();
        return imageItems.size();
    }
}
