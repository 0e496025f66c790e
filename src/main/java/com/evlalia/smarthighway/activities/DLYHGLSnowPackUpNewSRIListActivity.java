/*
 * Shows a paged list of snow-removal records for the logged-in user and lets the user tick records
 * into selectedForms, which is the map returned by DLYHGLSnowPackUpNewActivity.getSelectedForms().
 * loadPackList runs one AsyncTask at a time that posts createUserName, pageNo and pageSize, then
 * replaces the rows for the first page or appends them for later pages. A footer placeholder row
 * is kept at the end while a full page suggests more data, and LoadMoreScrollListener asks for the
 * next page when the list nears its bottom. Records in lockedIds or whose removal state is not "7"
 * cannot be ticked.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLPackSnowriList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLSnowPackUpNewSRIListActivity extends LoginActivity2 {

	private PackListAdapter adapter;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * pageNo is the next page to request: pull-to-refresh resets it to initialPage, and it rises
	 * by one after each non-empty page.
	 */
	private int initialPage = 1;
	private int pageNo = initialPage;
	private int pageSize = 20;
	/**
	 * Set after the first load finishes, whether it succeeded or not, so loadIfNotLoaded never
	 * retries.
	 */
	private boolean dataLoaded;
	/**
	 * Holds the last state from the scroll listener, so paging starts only while the list is being
	 * dragged or flung.
	 */
	private int scrollState;
	/**
	 * Null whenever no load is running; the scroll listener checks this before it starts another
	 * page.
	 */
	private AsyncTask<String, String, Boolean> loadTask;
	/**
	 * Keyed by snowRemovalId, so each record can be ticked only once; LinkedHashMap keeps the
	 * order in which records were ticked.
	 */
	private LinkedHashMap<String, DLYHGLPackSnowriList.PackRemovalForm> selectedForms = new LinkedHashMap<>();
	private HashMap<String, String> lockedIds = new HashMap<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlyhgl_snow_pack_up_new_srilist);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);
		// The map created above is replaced, so every tick made here goes into the map that the
		// other activity returns.
		selectedForms = DLYHGLSnowPackUpNewActivity.getSelectedForms();
		try {
			// If the "lockMap" extra is missing, lockedIds stays empty; an extra of another type
			// throws and is caught below.
			HashMap<String, String> tempLockMap = (HashMap<String, String>) getIntent().getSerializableExtra("lockMap");
			if (tempLockMap != null){
				lockedIds.putAll(tempLockMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary,
				R.color.workbench_card, R.color.spjk_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Going back to the first page makes onPostExecute replace the rows instead of
				// appending to them.
				pageNo = initialPage;
				loadPackList();
			}
		});
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new DividerDecoration(this));
		mRecyclerView.addOnScrollListener(new LoadMoreScrollListener());
		adapter = new PackListAdapter(new ArrayList<DLYHGLPackSnowriList.PackRemovalForm>());
		mRecyclerView.setAdapter(adapter);
		loadIfNotLoaded();
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result has no extras; the ticks are kept only in selectedForms.
				Intent data = new Intent();
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}

	private void loadPackList() {
		// cancel(true) makes AsyncTask skip onPostExecute for the old task, so a slow earlier
		// response cannot change the list.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// The full-screen progress appears only for the first page; later pages show the footer
		// row.
		if (pageNo == initialPage) {
			showProgress2(true);
		}
		loadTask = new AsyncTask<String, String, Boolean>() {
			private List<DLYHGLPackSnowriList.PackRemovalForm> forms;

			@Override
			protected Boolean doInBackground(String... params) {
				List<NameValuePair> mNameValuePairsACT = new ArrayList<>();
				try {
					// All three parameters share one try, so if the user lookup throws, pageNo and
					// pageSize are also left out of the request.
					mNameValuePairsACT.add(new BasicNameValuePair("createUserName", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
					mNameValuePairsACT.add(new BasicNameValuePair("pageNo", "" + pageNo));
					mNameValuePairsACT.add(new BasicNameValuePair("pageSize", "" + pageSize));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] content = HttpUtil.request(ApiUrls.packSnowRemovalInfoUrl, mNameValuePairsACT, 30000);
				if (HttpUtil.isOk(content)) {
					Gson gson = new Gson();
					Type jsonType = new TypeToken<DLYHGLPackSnowriList>() {
					}.getType();
					try {
						DLYHGLPackSnowriList mSnowriList = gson.fromJson(content[1], jsonType);
						if (null != mSnowriList) {
							// 1000 is the success code; on any other code the server message is
							// saved so onPostExecute can show it.
							if (1000 == mSnowriList.getCode()) {
								try {
									// If the data or list is missing, forms stays null but the
									// call still counts as a success, and onPostExecute treats it
									// as an empty page.
									forms = mSnowriList.getData().getList();
								} catch (Exception e) {
									e.printStackTrace();
									forms = null;
									App.setLastMessage(mSnowriList.getMessage());
								}
								return true;
							} else {
								App.setLastMessage(mSnowriList.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				dataLoaded = true;
				try {
					if (success) {
						if (forms != null && !forms.isEmpty()) {
							// The footer is removed first so that addItems appends new rows before
							// it, not after it.
							adapter.setFooterVisible(false);
							if (pageNo == initialPage) {
								adapter.setItems(forms);
							} else {
								adapter.addItems(forms);
							}
							// A full page means more may exist: with pageSize 20, a page of 20
							// rows shows the footer again, while 13 rows leaves it hidden and
							// paging stops.
							if (forms.size() >= pageSize) {
								adapter.setFooterVisible(true);
							}
							pageNo++;
						} else if (pageNo == initialPage) {
							adapter.setItems(new ArrayList<DLYHGLPackSnowriList.PackRemovalForm>());
						} else {
							adapter.setFooterVisible(false);
							Toast.makeText(DLYHGLSnowPackUpNewSRIListActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} else {
						// If a later page fails, only the footer is hidden and further paging
						// stops; if the first page fails, the screen closes and shows the server
						// message or a default text.
						adapter.setFooterVisible(false);
						if (pageNo == initialPage) {
							finish();
							Toast.makeText(DLYHGLSnowPackUpNewSRIListActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "无数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					// The message is cleared so it cannot appear in a later, unrelated toast.
					App.setLastMessage("");
					// Setting loadTask to null allows the scroll listener to start the next page.
					loadTask = null;
					showProgress2(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void loadIfNotLoaded() {
		if (!dataLoaded) {
			loadPackList();
		}
	}

	public void loadNextPage() {
		loadPackList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

		public boolean isFarFromBottom(RecyclerView recyclerView) {
			// This is the number of pixels still below the viewport. For example, a range of 5000,
			// an offset of 3800 and an extent of 1000 leave 200, which is within 900, so the next
			// page loads.
			int remainDistance = recyclerView.computeVerticalScrollRange()
					- recyclerView.computeVerticalScrollOffset()
					- recyclerView.computeVerticalScrollExtent();
			int threshold = 900;
			return remainDistance > threshold;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			scrollState = newState;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// A new page is requested only while the footer shows, the list is moving and no load
			// is running, so one scroll cannot start two loads at once.
			if (adapter.footerVisible && scrollState != RecyclerView.SCROLL_STATE_IDLE && loadTask == null) {
				if (!isFarFromBottom(recyclerView)) {
					loadNextPage();
				}
			}
		}
	}

	/**
	 * Leaves a gap of 0.8dp below every row; onDraw draws nothing into that gap.
	 */
	public class DividerDecoration extends RecyclerView.ItemDecoration {
		private int dividerHeight;
		private Drawable divider;

		public DividerDecoration(Context context) {
			dividerHeight = (int) AppUtils.dipToPx(
					DLYHGLSnowPackUpNewSRIListActivity.this, 0.8f);
			divider = new ColorDrawable(0xFFCCCCCC);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			outRect.set(0, 0, 0, dividerHeight);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent,
				RecyclerView.State state) {
		}

	}

	/**
	 * Holds the record rows and, while footerVisible is true, one placeholder form at the end.
	 * Each row's view type is its rrrtype: 0 is a record that can be ticked, 2 is the footer, and
	 * rows of type 1 or 2 ignore taps.
	 */
	private class PackListAdapter extends RecyclerView.Adapter {

		private ArrayList<DLYHGLPackSnowriList.PackRemovalForm> items = new ArrayList<>();

		private DLYHGLPackSnowriList.PackRemovalForm footerForm;
		private boolean footerVisible = false;

		public PackListAdapter(ArrayList<DLYHGLPackSnowriList.PackRemovalForm> forms) {
			// Uses the list it is given in place of the one created in the field initializer.
			items = forms;
		}

		protected class PackViewHolder extends RecyclerView.ViewHolder {
			private final TextView companyView;
			private final TextView groupView;
			private final TextView stateView;
			private final View iconView;

			public PackViewHolder(View itemView, final int viewType) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a record row opens its detail screen with its SnowRemovalId;
						// tapping a footer or type-1 row does nothing.
						switch (viewType){
							case 1:
							case 2:
								break;
							default:
								startActivity(new Intent(DLYHGLSnowPackUpNewSRIListActivity.this, DLYHGLSnowPackUpSRIDetailActivity.class)
										.putExtra("SnowRemovalId", items.get(getLayoutPosition()).getSnowRemovalId()));
								break;
						}
					}
				});
				companyView = (TextView) itemView.findViewById(R.id.tv1);
				groupView = (TextView) itemView.findViewById(R.id.tv2);
				stateView = (TextView) itemView.findViewById(R.id.tv3);
				iconView = itemView.findViewById(R.id.iv);
				// Only record rows get the tick area, so the footer layout is never searched for
				// R.id.fl.
				if (viewType == 0) {
					try {
						itemView.findViewById(R.id.fl).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DLYHGLPackSnowriList.PackRemovalForm form = items.get(getLayoutPosition());
								// A ticked record can always be unticked. An unticked record is
								// added only if its state is "7" and its id is not in lockedIds;
								// otherwise a toast explains why.
								if (selectedForms.containsKey(form.getSnowRemovalId())){
									selectedForms.remove(form.getSnowRemovalId());
								}else {
									if ("7".equals(form.getRemovalState()) && !lockedIds.containsKey(form.getSnowRemovalId())) {
										selectedForms.put(form.getSnowRemovalId(), form);
									} else {
										Toast.makeText(DLYHGLSnowPackUpNewSRIListActivity.this, "只有归档状态或者未提交的除雪信息才可以提交！", Toast.LENGTH_SHORT).show();
									}
								}
								// The whole list is redrawn so that bindItem refreshes the icon of
								// the tapped row.
								PackListAdapter.this.notifyDataSetChanged();
							}
						});
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}

			public TextView getCompanyView() {
				return companyView;
			}

			public TextView getGroupView() {
				return groupView;
			}

			public TextView getStateView() {
				return stateView;
			}

			public View getIconView() {
				return iconView;
			}
		}

		public PackViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
			LayoutInflater inflater;
			int resource;
			// Type 2 uses the footer layout; every other type, type 1 included, uses the record
			// layout.
			switch (viewType) {
				case 2:
					inflater = LayoutInflater.from(parent.getContext());
					resource = R.layout.list_footer;
					break;
				default:
					inflater = LayoutInflater.from(parent.getContext());
					resource = R.layout.activity_dlyhgl_snow_pack_up_new_srilist_item;
					break;
			}
			View itemView = inflater.inflate(resource, parent, false);
			return new PackViewHolder(itemView, viewType);
		}

		public void bindItem(PackViewHolder holder, int position) {
			// Only record rows are filled with data; other rows keep their layout defaults.
			if (getItemViewType(position) == 0) {
				holder.getCompanyView().setText("" + items.get(position).getCompanyName());
				holder.getGroupView().setText("" + items.get(position).getGroupName());
				holder.getStateView().setText("" + items.get(position).getRemovalStateName());
				// There are three icon states: checked if the record is selected, uncheck if it
				// can be selected (state "7" and not locked), and unenabled otherwise. This test
				// must match the one in the tap handler.
				if (!selectedForms.containsKey(items.get(position).getSnowRemovalId())){
					if ("7".equals(items.get(position).getRemovalState()) && !lockedIds.containsKey(items.get(position).getSnowRemovalId())) {
						holder.getIconView().setBackgroundResource(R.drawable.hisense_check_uncheck);
					}else {
						holder.getIconView().setBackgroundResource(R.drawable.hisense_check_unenabled);
					}
				}else {
					holder.getIconView().setBackgroundResource(R.drawable.hisense_check_checked);
				}
			}
		}

		/**
		 * Appends the given items to the current items in the adapter
		 */
		public void addItems(List<DLYHGLPackSnowriList.PackRemovalForm> forms) {
			if (forms != null) {
				items.addAll(forms);
			}
		}

		public void setFooterVisible(boolean visible) {
			// Returning early on an unchanged value keeps a second footer from being added and
			// avoids removing one that is not there.
			if (visible == footerVisible) {
				return;
			}
			footerVisible = visible;
			if (visible) {
				// The footer is an empty form with rrrtype 2, so getItemCount and getItemViewType
				// count it like any other row.
				footerForm = new DLYHGLPackSnowriList().new PackRemovalForm();
				footerForm.setRrrtype(2);
				items.add(footerForm);
			} else {
				items.remove(footerForm);
				footerForm = null;
			}
		}

		/**
		 * Replaces all the current items in the adapter with the new collection
		 */
		public void setItems(List<DLYHGLPackSnowriList.PackRemovalForm> forms) {
			// A null list leaves the current rows as they are.
			if (forms != null) {
				items.clear();
				items.addAll(forms);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).getRrrtype();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
									 int position) {
			bindItem((PackViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {
			return inflateViewHolder(parent, viewType);
		}

	};
}
