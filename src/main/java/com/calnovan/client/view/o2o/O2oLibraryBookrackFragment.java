/*
 * Lists the library's books through a ListLoader fed by HomeApi.bookList() and leads to the add,
 * edit and borrow screens. onCreateView inflates the layout and prepares viewFinder and the cover
 * options. onActivityCreated then builds and loads the list, wires the add button, finds the count
 * labels and shows the admin panel by role. onStart refreshes the list each time the fragment
 * starts. Every response with data updates the static counts and the "已借"/"书架" labels. Each row
 * shows an edit button for role 5, or a borrow or all-borrowed marker for roles 1 to 4. Borrow and
 * edit both pass a LibrearBorrowInfo built by toBorrowInfo under the key "ifo".
 */
package com.calnovan.client.view.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.library.LibraryBookInfo;
import com.calnovan.client.bean.o2o.library.LibraryInfoResponse;
import com.calnovan.client.bean.o2o.library.LibrearBorrowInfo;
import com.calnovan.client.view.o2o.library.O2oLibraryAddBookActivity;
import com.calnovan.client.view.o2o.library.O2oLibraryEditBookActivity;

import java.util.List;

import unnamed.AppConfig;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ListLoader;
import unnamed.LogUtil;
import unnamed.HomeApi;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/**
 * 图书馆库存列表页面
 */
public class O2oLibraryBookrackFragment extends Fragment {
	private View rootView;
	private ImageOptions coverOptions;
	private ListLoader<LibraryBookInfo, LibraryInfoResponse> bookListLoader;
	/**权限为5时显示的图书管理栏*/
	private LinearLayout adminPanel;
	private ViewFinder viewFinder;
	/**图书总数*/
	public static String totalCount;
	/**借阅总数*/
	public static String borrowedCount;
	/**图书馆已借数量*/
	private TextView borrowedCountView;
	/**图书馆书架(总)数量*/
	private TextView shelfCountView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.o2o_library_bookrack, container, false);
		viewFinder = new ViewFinder(getActivity(), rootView);
		coverOptions = ImageLoader.createOptions(R.drawable.default_book_cover,
				true);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adminPanel = (LinearLayout) rootView.findViewById(R.id.ll_book_admin);
		LogUtil.d("O2oLibraryBookrackFragment", "当前用户权限="+AppConfig.userRole);
		initBookList();
		// 添加按钮的点击事件
		bindAddButton();
		viewFinder.find(R.id.book_shelf).setText("书架");
		viewFinder.find(R.id.book_borrow).setText("已借");
		// Found through the hosting activity rather than rootView; toBookList writes the counts
		// into these two fields.
		borrowedCountView = (TextView) getActivity().findViewById(R.id.book_borrow);
		shelfCountView = (TextView) getActivity().findViewById(R.id.book_shelf);
		// Role 0, negative roles and roles above 5 match neither branch.
		if(AppConfig.userRole==5)
			adminPanel.setVisibility(View.VISIBLE);
		else if(AppConfig.userRole<5&&AppConfig.userRole>0)
			adminPanel.setVisibility(View.GONE);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		// onStart comes after onActivityCreated, so on first display this refresh follows
		// loadFirstPage; on later starts, such as returning from the add, edit or borrow screens,
		// it refreshes the stock and the counts.
		if (bookListLoader != null) {
			bookListLoader.refresh();
		}
		super.onStart();
	}

	private void bindAddButton() {
		ViewFinder addButtonFinder = viewFinder.find(R.id.iv_book_add);
		addButtonFinder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getActivity(), O2oLibraryAddBookActivity.class);
					startActivity(intent);
			}
		});
	}

	private void initBookList() {
		// 初始化listview
		bookListLoader = new ListLoader<LibraryBookInfo, LibraryInfoResponse>(getActivity(),
				this, viewFinder.get(), R.layout.o2o_library_item,
				HomeApi.bookList(),
				new ListLoader.Callbacks<LibraryBookInfo, LibraryInfoResponse>() {

					@Override
					public List<LibraryBookInfo> toBookList(
							LibraryInfoResponse response) {
						// A null response or null data leaves the counts and labels as they were
						// and yields a null list.
						if (response != null && response.data != null) {
							totalCount = response.data.total_count;
							borrowedCount = response.data.borrowed_count;
							borrowedCountView.setText("已借("+borrowedCount+")");
							shelfCountView.setText("书架("+totalCount+")");
						}
						return response != null && response.data != null ? response.data.book_list
								: null;
					}

					@Override
					public O2oListHeader toHeader(LibraryInfoResponse response) {
						// The response's data object itself is handed over as the list header.
						return response == null ? null : response.data;
					}

					@Override
					public String itemKey(LibraryBookInfo itemInfo) {
						// Keys are the uuid as text, so a null uuid gives the key "null".
						return "" + itemInfo.uuid;
					}

					@Override
					public void bindBook(ViewFinder finder,
							LibraryBookInfo itemInfo, int position, View v,
							ViewGroup parent) {
						String url = ImageUrls.build(10, false,
								itemInfo.cover);
						ImageLoader.display(finder.find(R.id.v_cover), url,
								coverOptions);
						finder.find(R.id.v_item_book_name).setText(itemInfo.name);
						finder.find(R.id.v_douban_score).setText(
								"豆瓣评分" + itemInfo.douban_score);
						finder.find(R.id.v_item_book_author).setText(
								"作者：" + itemInfo.author);
						finder.find(R.id.v_tag).setText(itemInfo.tag);
						finder.find(R.id.v_desc).setText(itemInfo.desc);
						String storks = itemInfo.stock;
						finder.find(R.id.v_stock).setText("库存(" + storks + ")");
						
						// Every row starts with all three hidden, so only the role branch below
						// decides what shows; roles outside 1 to 5 see none of them.
						finder.find(R.id.v_btn_borrow).setVisibility(View.GONE);
						finder.find(R.id.v_btn_edit).setVisibility(View.GONE);
						finder.find(R.id.v_all_borrow).setVisibility(View.GONE);
						if(AppConfig.userRole==5)
							finder.find(R.id.v_btn_edit).setVisibility(View.VISIBLE);
						else if(AppConfig.userRole<5&&AppConfig.userRole>0){
							//库存大于0时显示借阅按钮，否则显示已借完
							if(Integer.parseInt(storks)>0)
								finder.find(R.id.v_btn_borrow).setVisibility(View.VISIBLE);
							else
								finder.find(R.id.v_all_borrow).setVisibility(View.VISIBLE);
						}
						// The row's book rides on the view tag, so the click handler reads the
						// book bound to that row at click time.
						finder.find(R.id.v_btn_borrow).setTag(itemInfo);
						finder.find(R.id.v_btn_borrow).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								LibraryBookInfo info = (LibraryBookInfo) arg0.getTag();
								TextView view = (TextView) arg0;
								Intent intent = null;
								if("借阅".equals(view.getText().toString().trim()))
									intent = new Intent(getActivity(),O2oLibraryBookBorrowActivity.class);
								LibrearBorrowInfo librearInfo = toBorrowInfo(info);
								Bundle bundle = new Bundle();
								// "ifo" is the key O2oLibraryBookBorrowActivity reads in onCreate.
								bundle.putSerializable("ifo", librearInfo);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
								}
							});
						finder.find(R.id.v_btn_edit).setTag(itemInfo);
						finder.find(R.id.v_btn_edit).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								LibraryBookInfo info = (LibraryBookInfo) arg0.getTag();
								TextView view = (TextView) arg0;
								Intent intent = null;
								if("编辑".equals(view.getText().toString().trim()))
									intent = new Intent(getActivity(),O2oLibraryEditBookActivity.class);
								LibrearBorrowInfo librearInfo = toBorrowInfo(info);
								Bundle bundle = new Bundle();
								// The edit screen receives the same DTO type and key as the borrow
								// screen.
								bundle.putSerializable("ifo", librearInfo);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						});

					}

					// No extra handling of raw responses, item clicks or page changes; the counts
					// are updated in toBookList instead.
					@Override
					public void callback(String url,
							LibraryInfoResponse response,
							ResponseStatus status) {
					}

					@Override
					public void onItemClick(int position,
							LibraryBookInfo itemInfo) {
					}

					@Override
					public void onPageChanged(int page, int maxPage) {
					}
				});

		// init runs before the first page is requested.
		bookListLoader.init();
		bookListLoader.loadFirstPage();
	}

	/**
	 * LibraryBookInfo转成LibrearBorrowInfo(借阅和编辑都用的同一个DTO)
	 */
	private LibrearBorrowInfo toBorrowInfo(LibraryBookInfo info){
		// Copies nine fields one by one; the borrow screen reads cover, name, score, author, tag,
		// description, price and uuid, and stock is carried along as well.
		LibrearBorrowInfo broif = new LibrearBorrowInfo();
		broif.setAuthor(info.author);
		broif.setCover(info.cover);
		broif.setDesc(info.desc);
		broif.setDouban_score(info.douban_score);
		broif.setName(info.name);
		broif.setPrice(info.price);
		broif.setStock(info.stock);
		broif.setTag(info.tag);
		broif.setUuid(info.uuid);
		return broif;
	}
}
