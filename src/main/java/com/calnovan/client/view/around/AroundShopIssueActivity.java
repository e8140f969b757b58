/*
 * Collects a merchant listing (name, service time, phone, price or address, description, category,
 * range and up to ten photos), uploads the photos, then submits the listing. The title bar's right
 * button checks the fields in order and stores them in a new Handler. It then calls startUpload,
 * and uploadNextImage sends each queued path in turn, collecting the returned fids. When the queue
 * is empty, the handler joins the fids and calls submitMerchant, whose callback closes the loading
 * dialog and finishes the activity on success. The imagePaths list is shared state: each change to
 * it is followed by refreshGridItems and an adapter reload so the photo grid matches it.
 */
package com.calnovan.client.view.around;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.O2oResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageCapture;
import unnamed.ImageSelector;
import unnamed.ItemAdapter;
import unnamed.ItemRenderer;
import unnamed.OptionItem;
import unnamed.OptionMenu;
import unnamed.DisplayUtils;
import unnamed.StorageUtils;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.ImageUrls;
import unnamed.TitleBar;

public class AroundShopIssueActivity extends FragmentActivity
{
	private static final String TAG = AroundShopIssueActivity.class.getSimpleName();

	private ViewFinder viewFinder;
	private View rootView;

	private Handler submitHandler;
	/**
	 * Once imagePaths holds this many entries, refreshGridItems stops adding the add tile, so the
	 * grid offers no way to pick another photo.
	 */
	private final int maxImages = 10;
	private int categoryIndex = 0;
	/**
	 * Choices shown by the range menu; the entry at distanceIndex is sent as a string to
	 * submitMerchant, so the default index 0 sends "100".
	 */
	private final int[] distanceOptions = new int[] { 100, 200, 500, 1000 };
	private int distanceIndex = 0;
	LoadingDialog progressDialog;

	/**
	 * Local files still to upload, in order; each successful upload removes the head, so after a
	 * full upload this is empty and uploadedFids holds the ids in the same order.
	 */
	private List<String> imagePaths;
	private List<String> uploadedFids;
	private GridView imageGrid;
	/**
	 * Mixed list: String entries are photo paths and Integer entries are drawable ids for the
	 * placeholder or add tile; bindItem picks the binding by runtime type.
	 */
	private ArrayList<Object> gridItems;
	private ItemAdapter imageAdapter;
	private MerchantCategory selectedCategory;
	List<MerchantCategory> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_shop_issue);
		viewFinder = new ViewFinder(this);
		rootView = viewFinder.id(R.id.root_view).getView();

		setupViews(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void setupViews(Bundle savedInstanceState)
	{
		new TitleBar(viewFinder, R.id.title_bar).setOnClickListener(R.id.left_button, new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				finish();
			}
		}).setOnClickListener(R.id.right_button, new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				CharSequence text;
				text = viewFinder.id(R.id.merchant_name_editor).getText();
				// Fields are checked in a fixed order; the first empty one shows its prompt and
				// returns, so no upload starts and no handler is created.
				if (TextUtils.isEmpty(text))
				{
					ToastUtil.show(Toast.LENGTH_SHORT, "请输入商家名称");
					return;
				}
				final CharSequence merchant_name = text;

				text = viewFinder.id(R.id.service_time_editor).getText();
				if (TextUtils.isEmpty(text))
				{
					ToastUtil.show(Toast.LENGTH_SHORT, "请输入服务时间");
					return;
				}
				final CharSequence service_time = text;

				text = viewFinder.id(R.id.phone_editor).getText();
				if (TextUtils.isEmpty(text))
				{
					ToastUtil.show(Toast.LENGTH_SHORT, "请输入联系方式");
					return;
				}
				final CharSequence phone = text;

				text = viewFinder.id(R.id.price_or_address_editor).getText();
				if (TextUtils.isEmpty(text))
				{
					// The prompt for the fourth field depends on the category: a name equal,
					// ignoring case, to this value asks for a price, and any other name asks for
					// an address.
					if (selectedCategory.category_name.equalsIgnoreCase("家政"))
						ToastUtil.show(Toast.LENGTH_SHORT, "请输入价格");
					else
						ToastUtil.show(Toast.LENGTH_SHORT, "请输入地址");

					return;
				}
				final CharSequence addressOrPrice = text;

				text = viewFinder.id(R.id.description_editor).getText();
				if (TextUtils.isEmpty(text))
				{
					ToastUtil.show(Toast.LENGTH_SHORT, "请输入详细描述信息");
					return;
				}
				final CharSequence description = text;

				// A fresh Handler is built on each tap and replaces the last one, capturing this
				// tap's validated text; built on the main thread, its handleMessage runs there and
				// ignores the message contents.
				submitHandler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						// Joins ids with "|": ["a","b","c"] gives "a|b|c"; an empty list leaves ""
						// and null is passed instead.
						String fids = "";
						if (uploadedFids != null && uploadedFids.size() > 0)
							for (int i = 0; i < uploadedFids.size(); ++i)
							{
								if (i != 0)
									fids += "|";
								fids += uploadedFids.get(i);
							}

						DomainInfo domainInfo = AppConfig.getDomainInfo();
						submitMerchant(domainInfo.community_id, selectedCategory, merchant_name.toString(),
								description.toString(), service_time.toString(), phone.toString(), addressOrPrice.toString(),
								"" + distanceOptions[distanceIndex], TextUtils.isEmpty(fids) ? null : fids);
					}
				};
				// Must run after submitHandler is assigned, because the upload chain ends by
				// messaging it.
				startUpload();
			}
		});

		imagePaths = new ArrayList<String>();
		uploadedFids = new ArrayList<String>();

		// The caller passes the category list and a start index; get throws unless the index is
		// below the list size.
		categories = (List<MerchantCategory>) getIntent().getSerializableExtra("category_list");

		categoryIndex = getIntent().getIntExtra("index", 0);
		selectedCategory = categories.get(categoryIndex);

		imageGrid = viewFinder.id(R.id.shop_image_grid).getGridView();
		imageAdapter = new ItemAdapter<Object>(this, imageGrid, R.layout.listitem_preview_photo, new ItemRenderer<Object>()
		{
			@Override
			public String getSectionTitle(Object itemInfo)
			{
				return null;
			}

			@Override
			public void bindItem(ViewFinder aq, Object itemInfo, int position, View convertView, ViewGroup parent)
			{
				if (itemInfo instanceof String)
					aq.id(R.id.image_preview).text((String) itemInfo);
				else if (itemInfo instanceof Integer)
					aq.id(R.id.image_preview).image((Integer) itemInfo);
			}
		});
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Positions below imagePaths.size() are photos and a tap removes that photo; later
				// positions are placeholder or add tiles and open the picker. With two photos,
				// taps on 0 or 1 remove, and 2 picks; with none, both 0 and 1 pick.
				if (i < imagePaths.size())
				{
					imagePaths.remove(i);
					refreshGridItems();
					imageAdapter.clear();
					imageAdapter.setItems(gridItems);
					imageAdapter.notifyDataSetChanged();
				}
				else
				{
					// The target file name comes from the current time, so each pick gets its own
					// file.
					String fileName = "img" + Long.toString(System.currentTimeMillis()) + ".jpg";
					String path = StorageUtils.cacheFilePath(fileName);
					ImageSelector imageSelector = new ImageSelector(AroundShopIssueActivity.this, rootView, new File(path), false,
							new ImageSelector.Callback()
							{
								@Override
								public void onCancel()
								{
								}

								@Override
								public void onFilePicked(File file)
								{
									// Only a file that exists is queued, but the adapter is
									// reloaded either way.
									if (file != null && file.exists())
									{
										imagePaths.add(file.getAbsolutePath());
										refreshGridItems();
									}

									imageAdapter.clear();
									imageAdapter.setItems(gridItems);
									imageAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFilesPicked(File[] files)
								{
								}
							});
					imageSelector.show(80, 0, 0);
				}
			}
		});
		refreshGridItems();
		imageAdapter.setItems(gridItems);
		imageAdapter.notifyDataSetChanged();

		viewFinder.id(R.id.category_layout).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Names are rebuilt on each tap, and the menu index chosen maps straight back into
				// categories.
				final String[] categorys = new String[categories.size()];
				for (int i = 0; i < categorys.length; ++i)
					categorys[i] = categories.get(i).category_name;

				OptionMenu optionMenu = new OptionMenu(AroundShopIssueActivity.this);
				optionMenu.setOnItemClickListener(new OptionMenu.Listener()
				{
					@Override
					public void onItemClick(OptionItem item)
					{
						categoryIndex = item.getIndex();
						selectedCategory = categories.get(categoryIndex);
						viewFinder.id(R.id.category_selector).text(categorys[categoryIndex]);
					}
				});
				optionMenu.setItems(categorys);
				optionMenu.setWidth((int) DisplayUtils.dpToPxFloat(690));
				optionMenu.setItemHeight(DisplayUtils.dpToPxFloat(30));
				optionMenu.show(view);
			}
		});

		if (selectedCategory != null)
			viewFinder.id(R.id.category_selector).text(selectedCategory.category_name);

		viewFinder.id(R.id.range_layout).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				OptionMenu optionMenu = new OptionMenu(AroundShopIssueActivity.this);
				optionMenu.setOnItemClickListener(new OptionMenu.Listener()
				{
					@Override
					public void onItemClick(OptionItem item)
					{
						distanceIndex = item.getIndex();
						// The label shows the same suffixed text as the menu entry, e.g. index 2
						// shows 500 with the unit.
						viewFinder.id(R.id.range_selector).text((distanceOptions[distanceIndex] + "米"));
					}
				});

				String[] distanceArr = new String[distanceOptions.length];
				for (int i = 0; i < distanceOptions.length; ++i)
				{
					distanceArr[i] = distanceOptions[i] + "米";
				}
				optionMenu.setItems(distanceArr);
				optionMenu.setWidth((int) DisplayUtils.dpToPxFloat(690));
				optionMenu.setItemHeight(DisplayUtils.dpToPxFloat(30));
				optionMenu.show(view);
			}
		});
	}

	/**
	 * Rebuilds gridItems from imagePaths and returns its size: no paths gives [placeholder, add];
	 * three gives [p0, p1, p2, add]; ten gives only the ten paths.
	 */
	private int refreshGridItems()
	{
		if (gridItems == null)
			gridItems = new ArrayList<Object>();

		gridItems.clear();

		if (imagePaths != null && imagePaths.size() > 0)
		{
			for (int i = 0; i < imagePaths.size(); ++i)
				gridItems.add(imagePaths.get(i));
		}
		else
			gridItems.add(R.drawable.ic_default_photo);

		if (imagePaths == null || imagePaths.size() < maxImages)
			gridItems.add(R.drawable.photo_add);

		return gridItems.size();
	}

	/**
	 * A one-shot capture handler; onActivityResult acts only while this is set and clears it after
	 * one result, so a later result is not handled twice.
	 */
	private ImageCapture pendingPicker;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (pendingPicker != null)
		{
			pendingPicker.onActivityResult(requestCode, resultCode, data);
			String picPath = pendingPicker.getPath();
			pendingPicker = null;

			// The photo is queued only if a path came back and the file exists; the grid is
			// reloaded regardless.
			if (!TextUtils.isEmpty(picPath))
			{
				if (new File(picPath).exists())
				{
					imagePaths.add(picPath);
					refreshGridItems();
				}
			}

			imageAdapter.clear();
			imageAdapter.setItems(gridItems);
			imageAdapter.notifyDataSetChanged();
		}

		// The superclass call comes after local handling so fragments still receive the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startUpload()
	{
		// The dialog is closed either by an upload failure below or in submitMerchant's callback.
		progressDialog = LoadingDialog.show(AroundShopIssueActivity.this);
		uploadNextImage();
	}

	// Uploads the queued images one at a time, then signals the handler to submit the merchant.
	private void uploadNextImage()
	{
		// Uploads only the head path per request and recurses from the callback, so uploads run
		// one after another, never in parallel.
		if (imagePaths != null && imagePaths.size() > 0)
		{
			String[] paths = new String[1];
			paths[0] = imagePaths.get(0);
			ImageUrls.upload(paths).setCallback(new ResponseCallback<PostImageResponse>()
			{
				@Override
				public void callback(String requestAddr, PostImageResponse response, ResponseStatus responseStatus)
				{
					if (response != null && response.fid != null)
					{
						uploadedFids.add(response.fid);
						// The head is removed only after a fid arrives, so on failure the
						// remaining paths stay queued; a retry resumes there and keeps the fids
						// already collected.
						imagePaths.remove(0);
						refreshGridItems();
						imageAdapter.clear();
						imageAdapter.setItems(gridItems);
						imageAdapter.notifyDataSetChanged();
						if (imagePaths.size() == 0)
						{
							if (submitHandler != null)
							{
								// Sending the message hands control to the handler, which joins
								// the fids and submits.
								submitHandler.sendEmptyMessage(100);
							}
						}
						else
							uploadNextImage();
					}
					else
					{
						progressDialog.cancel();
						ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败！");
					}
				}
			}).execute(viewFinder);
		}
		else
		{
			// With no photos queued, submission starts at once and the fid string passed is null.
			submitHandler.sendEmptyMessage(100);
		}
	}

	private void submitMerchant(long community_id, MerchantCategory merchant_category, String merchant_name,
			String merchant_description, String service_time, String phone, String address, String distance, String fids)
	{
		HomeApi.addSite(community_id, merchant_category, merchant_name, merchant_description,
				service_time, phone, address, distance, fids).setCallback(new ResponseCallback<O2oResponse>()
		{
			@Override
			public void callback(String requestAddr, final O2oResponse result, ResponseStatus responseStatus)
			{
				// Closed before the result is checked, so the dialog disappears on both success
				// and failure.
				progressDialog.cancel();

				// The raw response is logged only in debug builds.
				if (AppUtils.isDebug())
					Log.i(TAG, "createMerchant return from " + responseStatus.getSource() + ".\n" + new Gson().toJson(result));

				// Only code 1 counts as success; a null result is treated as a failure and leaves
				// the form open for another try.
				if (result == null || result.code != 1)
				{
					ToastUtil.show(Toast.LENGTH_SHORT, "提交失败！");
					return;
				}

				ToastUtil.show(Toast.LENGTH_SHORT, "提交成功！");
				AroundShopIssueActivity.this.finish();
			}
		}).execute(viewFinder);
	}
}
