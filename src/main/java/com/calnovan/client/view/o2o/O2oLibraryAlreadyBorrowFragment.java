/*
 * Shows borrow requests in a list built by a ListLoader over HomeApi.borrowRequestList(), choosing
 * one of two row layouts by AppConfig.permissionLevel. At level 5 each row shows the book, the
 * borrower's name, house and phone, plus buttons that change the request state to borrowed or
 * returned and then refresh the list. At levels 1 to 4 each row shows a read-only timeline of
 * request, pickup and return times with status icons. Both variants share the same key, item and
 * header extraction and differ only in bindView. The view finder and image options made in
 * onCreateView must exist before onActivityCreated builds the list.
 */
package com.calnovan.client.view.o2o;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.library.BorrowBookAllInfo;
import com.calnovan.client.bean.o2o.library.BorrowBookAllInfoBookmsg;
import com.calnovan.client.bean.o2o.library.BorrowBookAllResultInfoResponse;
import com.calnovan.client.bean.o2o.library.BorrowBookRequestState;

import java.util.List;

import unnamed.AppConfig;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.HomeApi;
import unnamed.ListLoader;
import unnamed.LogUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class O2oLibraryAlreadyBorrowFragment extends Fragment  {

    /**
     * Wraps the inflated fragment root; its root view is what both init methods pass to
     * ListLoader.
     */
    private ViewFinder viewHolder;
    private ImageOptions imageOptions;
    /**
     * Set by whichever init method runs, and the row button callbacks call refresh on it to reload
     * after a state change. For permission levels outside 1 to 5 it stays null.
     */
    private ListLoader<BorrowBookAllInfo, BorrowBookAllResultInfoResponse> borrowList;
    /**
     * These seven views belong to the row bound most recently in the status list. bindView
     * reassigns them from each convertView before touching them, so one row's views are never
     * reused for another.
     */
    private TextView createTimeText; // 发起时间
    private TextView getTimeText; // 借阅时间
    private TextView returnTimeText; // 归还时间
    private TextView statusText;
    private ImageView firstIcon; // 第一个图标
    private ImageView secondIcon; // 第二个图标
    private ImageView thirdIcon; // 第三个图标

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.o2o_library_have_borrowed_list_fragment, container, false);
        viewHolder = new ViewFinder(getActivity(), inflate);
        // Built once per created view, so every row of either list shares the same options, with
        // avatar_error as the drawable passed in.
        imageOptions = ImageLoader.buildOptions(R.drawable.avatar_error, true);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 权限为5时显示可操作的列表，1到4时显示借阅状态列表
        LogUtil.log("O2oLibraryAlreadyBorrowFragment", "当前用户权限=" + AppConfig.permissionLevel);
        // Level 5 gets the actionable list and levels 1 to 4 get the status list. Level 0,
        // negative levels and anything above 5 build no list at all.
        if (AppConfig.permissionLevel == 5) {
            initActionList();
        } else if (AppConfig.permissionLevel < 5 && AppConfig.permissionLevel > 0) {
            initStatusList();
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void initActionList() {
        // The list uses the fragment's root view, the action row layout and the borrow request
        // endpoint. Only getKey, getItems, getHeader and bindView do work here; the item click,
        // load and result hooks are empty.
        borrowList = new ListLoader<BorrowBookAllInfo, BorrowBookAllResultInfoResponse>(getActivity(), this, viewHolder
                .getView(),R.layout.o2o_library_have_borrowed_list_item, HomeApi.borrowRequestList(), new ListLoader.Callback<BorrowBookAllInfo, BorrowBookAllResultInfoResponse>() {

            @Override
            public String getKey(BorrowBookAllInfo itemInfo) {
                // Appending an empty string turns the uuid into the row key; a null uuid reference
                // would become the text null.
                return itemInfo.uuid + "";
            }

            @Override
            public List<BorrowBookAllInfo> getItems(BorrowBookAllResultInfoResponse response) {
                // Returns null instead of throwing when either the response or its data is
                // missing.
                return response != null && response.data != null ? response.data.borrow_request_list : null;
            }

            @Override
            public O2oListHeader getHeader(BorrowBookAllResultInfoResponse response) {
                // The response's data object serves as the list header as well as the holder of
                // the rows.
                return response == null ? null : response.data;
            }

            @Override
            public void onItemClick(int position, BorrowBookAllInfo itemInfo) {
            }

            @Override
            public void onLoad(int offset, int count) {
            }

            @Override
            public void onResult(String url, BorrowBookAllResultInfoResponse resultInfo, ResponseStatus status) {
            }

            @Override
            public void bindView(final ViewFinder viewHolder, final BorrowBookAllInfo itemInfo, int position, View convertView, ViewGroup parent) {
                // With no book attached, the cover, title and author views are left untouched.
                BorrowBookAllInfoBookmsg book = itemInfo.book;
                if (book != null) {
                    // The cover URL comes from ImageUrls using the book's stored cover value, and
                    // avatar_error from imageOptions covers load failures.
                    String cover = ImageUrls.build(10, false, book.cover);
                    ImageLoader.display(viewHolder.find(R.id.have_borrowed_book_pic), cover, imageOptions);
                    viewHolder.find(R.id.have_borrowed_book_title).text(book.name);
                    viewHolder.find(R.id.have_borrowed_book_info).text("作者：" + book.author);
                }
                // Each user field has the literal text null removed, so a name stored as abc null
                // shows as abc followed by a space. An empty value clears the view so a recycled
                // row shows no earlier text.
                if (!TextUtils.isEmpty(itemInfo.user.nickname)) {
                    viewHolder.find(R.id.have_borrowed_book_borrow_man).text("借阅人：" + itemInfo.user.nickname.replace("null", ""));
                } else {
                    viewHolder.find(R.id.have_borrowed_book_borrow_man).text("");
                }
                if (!TextUtils.isEmpty(itemInfo.user.address)) {
                    // The house line is built only when an address exists, but it is assembled
                    // from city, community, building, unit and room. For example, city X,
                    // community Y, build 3, unit 2 and room 101 give X Y 3号楼 2单元 101室, and a
                    // missing building, unit or room part simply drops out.
                    String build = "";
                    String unit = "";
                    String room = "";
                    if (!TextUtils.isEmpty(itemInfo.user.build)) {
                        build = itemInfo.user.build + "号楼 ";
                    }
                    if (!TextUtils.isEmpty(itemInfo.user.unit)) {
                        unit = itemInfo.user.unit + "单元 ";
                    }
                    if (!TextUtils.isEmpty(itemInfo.user.room)) {
                        room = itemInfo.user.room + "室";
                    }
                    String address = itemInfo.user.city.replace("null", "") + " " + itemInfo.user.community.replace("null", "") + " " + build + unit + room;
                    viewHolder.find(R.id.have_borrowed_book_addr).text("房屋：" + address);
                } else {
                    viewHolder.find(R.id.have_borrowed_book_addr).text("");
                }
                // The phone line strips the literal text null the same way but, unlike the name
                // and house lines, carries no label.
                if (!TextUtils.isEmpty(itemInfo.user.phone_number)) {
                    viewHolder.find(R.id.have_borrowed_book_tel).text(itemInfo.user.phone_number.replace("null", ""));
                } else {
                    viewHolder.find(R.id.have_borrowed_book_tel).text("");
                }
                // 已申请
                if ("REQUIRED".equals(itemInfo.borrow_status)) {
                    viewHolder.find(R.id.have_borrowed_book_date).text(itemInfo.create_time);
                    viewHolder.find(R.id.have_borrowed_book_can_borrow_bt).visibility(View.VISIBLE);
                    viewHolder.find(R.id.have_borrowed_book_can_return_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_is_return_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_of_date_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_date_bt).visibility(View.GONE);
                }
                // 已借出
                if ("BORROWED".equals(itemInfo.borrow_status)) {
                    viewHolder.find(R.id.have_borrowed_book_date).text(itemInfo.get_time);
                    viewHolder.find(R.id.have_borrowed_book_can_return_bt).visibility(View.VISIBLE);
                    viewHolder.find(R.id.have_borrowed_book_can_borrow_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_is_return_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_of_date_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_date_bt).visibility(View.GONE);
                }
                // 已归还
                if ("RETURNED".equals(itemInfo.borrow_status)) {
                    viewHolder.find(R.id.have_borrowed_book_date).text(itemInfo.return_time);
                    viewHolder.find(R.id.have_borrowed_book_is_return_bt).visibility(View.VISIBLE);
                    viewHolder.find(R.id.have_borrowed_book_can_return_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_can_borrow_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_of_date_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_date_bt).visibility(View.GONE);
                }
                // 超时未归还
                if ("OUT_OF_DATE".equals(itemInfo.borrow_status)) {
                    viewHolder.find(R.id.have_borrowed_book_date).text(itemInfo.get_time);
                    viewHolder.find(R.id.have_borrowed_book_out_of_date_bt).visibility(View.VISIBLE);
                    viewHolder.find(R.id.have_borrowed_book_out_date_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_can_borrow_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_can_return_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_is_return_bt).visibility(View.GONE);
                }
                // 请求过期
                if ("EXPIRED".equals(itemInfo.borrow_status)) {
                    viewHolder.find(R.id.have_borrowed_book_date).text(itemInfo.create_time);
                    viewHolder.find(R.id.have_borrowed_book_out_of_date_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_out_date_bt).visibility(View.VISIBLE);
                    viewHolder.find(R.id.have_borrowed_book_can_borrow_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_can_return_bt).visibility(View.GONE);
                    viewHolder.find(R.id.have_borrowed_book_is_return_bt).visibility(View.GONE);

                }
                // Listeners are reattached on every bind, so a recycled row's button acts on the
                // itemInfo now bound, which the anonymous class captures as a final variable.
                // Approving sends the BORROWED value of a new BorrowBookRequestState together with
                // the request's uuid.
                viewHolder.find(R.id.have_borrowed_book_can_borrow_bt).clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeApi
                                .updateBorrowState(new BorrowBookRequestState().BORROWED, itemInfo.uuid)
                                .setCallback(new ResponseCallback<O2oResponse>() {

                                    @Override
                                    public void callback(String url, O2oResponse response, ResponseStatus status) {
                                        // Only a response with code 1 counts as success, and
                                        // success reloads the list so the row picks up its new
                                        // state and button. A null response or any other code
                                        // shows the failure toast and leaves the list as it was.
                                        if (response != null && response.code == 1) {
                                            ToastUtil.show(Toast.LENGTH_SHORT, "借出操作成功");
                                            borrowList.refresh();
                                        } else {
                                            ToastUtil.show(Toast.LENGTH_SHORT, "借出操作失败");
                                        }
                                        // The superclass callback runs after the toast and refresh
                                        // in both outcomes.
                                        super.callback(url, response, status);
                                    }

                                }).execute(viewHolder);
                    }
                });
                // Follows the same flow as approving, but sends the RETURNED value and has its own
                // success and failure toasts.
                viewHolder.find(R.id.have_borrowed_book_can_return_bt).clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeApi
                                .updateBorrowState(new BorrowBookRequestState().RETURNED, itemInfo.uuid)
                                .setCallback(new ResponseCallback<O2oResponse>() {

                                    @Override
                                    public void callback(String url, O2oResponse response, ResponseStatus status) {
                                        if (response != null && response.code == 1) {
                                            ToastUtil.show(Toast.LENGTH_SHORT, "归还操作成功");
                                            borrowList.refresh();
                                        } else {
                                            ToastUtil.show(Toast.LENGTH_SHORT, "归还操作失败");
                                        }
                                        super.callback(url, response, status);
                                    }

                                }).execute(viewHolder);
                    }
                });
            }

        });
        borrowList.init();
        borrowList.load();
    }

    private void initStatusList() {
        // Uses the same endpoint and callbacks as the action list, but with the status row layout
        // and a read-only bindView.
        borrowList = new ListLoader<BorrowBookAllInfo, BorrowBookAllResultInfoResponse>(getActivity(), this, viewHolder
                .getView(),R.layout.o2o_library_borrow_status_list_item, HomeApi.borrowRequestList(), new ListLoader.Callback<BorrowBookAllInfo, BorrowBookAllResultInfoResponse>() {

            @Override
            public String getKey(BorrowBookAllInfo itemInfo) {
                return itemInfo.uuid + "";
            }

            @Override
            public List<BorrowBookAllInfo> getItems(BorrowBookAllResultInfoResponse response) {
                return response != null && response.data != null ? response.data.borrow_request_list : null;
            }

            @Override
            public O2oListHeader getHeader(BorrowBookAllResultInfoResponse response) {
                return response == null ? null : response.data;
            }

            @Override
            public void onItemClick(int position, BorrowBookAllInfo itemInfo) {
            }

            @Override
            public void onLoad(int offset, int count) {
            }

            @Override
            public void onResult(String url, BorrowBookAllResultInfoResponse resultInfo, ResponseStatus status) {
            }

            @Override
            public void bindView(final ViewFinder viewHolder, final BorrowBookAllInfo itemInfo, int position, View convertView, ViewGroup parent) {
                BorrowBookAllInfoBookmsg book = itemInfo.book;
                if (book != null) {
                    String cover = ImageUrls.build(10, false, book.cover);
                    ImageLoader.display(viewHolder.find(R.id.borrow_status_book_pic), cover, imageOptions);
                    viewHolder.find(R.id.borrow_status_book_title).text(book.name);
                    viewHolder.find(R.id.borrow_status_book_info).text("作者：" + book.author);
                }
                // These views are found on convertView directly rather than through the
                // ViewFinder, which is used only for the book fields above.
                createTimeText = (TextView) convertView.findViewById(R.id.borrow_status_book_date_text);
                getTimeText = (TextView) convertView.findViewById(R.id.borrow_status_book_get_date_text);
                returnTimeText = (TextView) convertView.findViewById(R.id.borrow_status_book_return_date_text);
                statusText = (TextView) convertView.findViewById(R.id.borrow_status_book_is_return_text);
                firstIcon = (ImageView) convertView.findViewById(R.id.borrow_status_first_imag);
                secondIcon = (ImageView) convertView.findViewById(R.id.borrow_status_second_imag);
                thirdIcon = (ImageView) convertView.findViewById(R.id.borrow_status_third_imag);

                // All seven timeline views start hidden, so each status below only has to reveal
                // its own subset. A status matching none of the branches leaves only the book
                // fields visible.
                createTimeText.setVisibility(View.GONE);
                getTimeText.setVisibility(View.GONE);
                returnTimeText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                firstIcon.setVisibility(View.GONE);
                secondIcon.setVisibility(View.GONE);
                thirdIcon.setVisibility(View.GONE);

                String createTime = itemInfo.create_time;
                String getTime = itemInfo.get_time;
                String returnTime = itemInfo.return_time;

                // For a request still pending, the pickup time is not known yet, so the second
                // slot reads 未知 and only the first icon shows.
                if ("REQUIRED".equals(itemInfo.borrow_status)) {
                    createTimeText.setVisibility(View.VISIBLE);
                    getTimeText.setVisibility(View.VISIBLE);
                    firstIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    // The first five characters of each time are cut off, so a 16-character value
                    // becomes its last 11. A non-empty value shorter than five characters makes
                    // substring throw, and an empty value leaves the previous row's text in place.
                    if (!TextUtils.isEmpty(createTime)) {
                        createTimeText.setText(createTime.substring(5, createTime.length()));
                    }
                    getTimeText.setText("未知");
                } else if ("BORROWED".equals(itemInfo.borrow_status)) {
                    createTimeText.setVisibility(View.VISIBLE);
                    getTimeText.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    firstIcon.setVisibility(View.VISIBLE);
                    secondIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(createTime)) {
                        createTimeText.setText(createTime.substring(5, createTime.length()));
                    }
                    if (!TextUtils.isEmpty(getTime)) {
                        getTimeText.setText(getTime.substring(5, getTime.length()));
                    }

                } else if ("RETURNED".equals(itemInfo.borrow_status)) {
                    createTimeText.setVisibility(View.VISIBLE);
                    getTimeText.setVisibility(View.VISIBLE);
                    returnTimeText.setVisibility(View.VISIBLE);
                    firstIcon.setVisibility(View.VISIBLE);
                    secondIcon.setVisibility(View.VISIBLE);
                    thirdIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(createTime)) {
                        createTimeText.setText(createTime.substring(5, createTime.length()));
                    }
                    if (!TextUtils.isEmpty(getTime)) {
                        getTimeText.setText(getTime.substring(5, getTime.length()));
                    }
                    if (!TextUtils.isEmpty(returnTime)) {
                        returnTimeText.setText(returnTime.substring(5, returnTime.length()));
                    }
                } else if ("EXPIRED".equals(itemInfo.borrow_status)) {
                    createTimeText.setVisibility(View.VISIBLE);
                    getTimeText.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    firstIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(createTime)) {
                        createTimeText.setText(createTime.substring(5, createTime.length()));
                    }
                    getTimeText.setText("请求已过期");

                } else if ("OUT_OF_DATE".equals(itemInfo.borrow_status)) {
                    createTimeText.setVisibility(View.VISIBLE);
                    getTimeText.setVisibility(View.VISIBLE);
                    returnTimeText.setVisibility(View.VISIBLE);
                    firstIcon.setVisibility(View.VISIBLE);
                    secondIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(createTime)) {
                        createTimeText.setText(createTime.substring(5, createTime.length()));
                    }
                    if (!TextUtils.isEmpty(getTime)) {
                        getTimeText.setText(getTime.substring(5, getTime.length()));
                    }
                    returnTimeText.setText("过期未归还");
                }
            }

        });
        borrowList.init();
        borrowList.load();
    }

}
