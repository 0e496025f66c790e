/*
 * Shows the snow removal records of the logged-in user's sub-company and lets the user archive
 * them or undo the archive of one record. The three network calls are fetchList, archive and
 * undoArchive. Each runs as an AsyncTask that posts form pairs, parses the JSON body into
 * DLYHGLGCGL and treats code 1000 as success. They share the single task field, so starting one
 * cancels any still running. A successful archive or undo calls reload() to refetch the list and
 * sets RESULT_OK for the caller. Error text passes from the background threads to the UI through
 * App's message slot, which is cleared after each toast.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLGCGL;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLSnowCleanTaskListActivity extends LoginActivity2 {

	private SwipeRefreshLayout swipeRefresh;
	private SnowCleanAdapter adapter;
	/**
	 * Set to true when every fetchList finishes, whether it succeeded or not.
	 */
	private boolean loaded;
	/**
	 * Holds the operation in flight; there is at most one. Each starter cancels it first. With
	 * AsyncTask, a cancelled task gets onCancelled instead of onPostExecute, so its UI steps are
	 * skipped.
	 */
	private AsyncTask<String, String, Boolean> task;
	private int initPage = 1;
	/**
	 * refresh() puts this back to initPage; reload() leaves it as it is.
	 */
	private int currentPage = initPage;
	private int pageSize = 20;
	/**
	 * The confirmation dialog; a new one is built and stored each time a row's action view is
	 * tapped.
	 */
	private Dialog dialog;

	/**
	 * Posts snowRemovalId and the logged-in username to cancelFileRemovalUrl. On success it
	 * refetches the list and reports RESULT_OK.
	 */
	private void undoArchive(final String snowRemovalId) {
		if (task != null) {
			task.cancel(true);
		}
		showProgress2(true);
		task = new AsyncTask<String, String, Boolean>() {
			List<DLYHGLGCGL.SnowRemovalListForm> records;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<NameValuePair> parms = new ArrayList<NameValuePair>();
				// If the login-user chain throws, that pair is left out and the request is still
				// sent with whatever was added.
				try {
					parms.add(new BasicNameValuePair("snowRemovalId", ""
							+ snowRemovalId));
					parms.add(new BasicNameValuePair("createUserCode", ""
							+ App.getLoginUser().getData().getBaseUserForm()
							.getUsername()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The timeout is 1000 * 30, so 30000 ms. responses[1] is read as the response body
				// after HttpUtil.isSuccess passes.
				String[] responses = HttpUtil.post(ApiUrls.cancelFileRemovalUrl,
						parms, 1000 * 30);
				if (HttpUtil.isSuccess(responses)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLGCGL>() {
					}.getType();
					try {
						Log.d("hash", responses[1]);
						DLYHGLGCGL wrapper = gson.fromJson(responses[1], type);
						if (wrapper != null) {
							// Only code 1000 counts as success. If reading the list then throws,
							// success still stays true, and the server message is stored in case
							// it is needed.
							if (1000 == wrapper.getCode()) {
								try {
									records = wrapper.getData().getList();
								} catch (Exception e1) {
									e1.printStackTrace();
									records = null;
									App.setMessage(wrapper.getMessage());
								}
								success = true;
							} else {
								App.setMessage(wrapper.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				try {
					Toast toast;
					// The progress indicator is left up on success. reload() starts fetchList,
					// which hides it when it completes.
					if (success) {
						reload();
						setResult(RESULT_OK);
						toast = Toast.makeText(DLYHGLSnowCleanTaskListActivity.this,
								"\u5df2\u64a4\u9500\u5f52\u6863\uff01", Toast.LENGTH_SHORT);
					} else {
						showProgress2(false);
						toast = Toast
								.makeText(
										DLYHGLSnowCleanTaskListActivity.this,
										TextUtils.isEmpty(App.getMessage()) ? "\u64cd\u4f5c\u5931\u8d25\uff01"
												: App.getMessage(),
										Toast.LENGTH_SHORT);
					}
					toast.show();
					// Cleared so a later failure does not show this call's message again.
					App.setMessage("");
					// reload() has already put the new fetch task in task. Clearing it without
					// this check would lose the reference, and the fetch could no longer be
					// cancelled by the next call.
					if (task == this) {
						task = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts only deptId, the user's sub-company id, to snowRemovalInfoListUrl; no page or size
	 * pairs are sent. The parsed list replaces the adapter contents.
	 */
	private void fetchList() {
		if (task != null) {
			task.cancel(true);
		}
		showProgress2(true);
		task = new AsyncTask<String, String, Boolean>() {
			List<DLYHGLGCGL.SnowRemovalListForm> records;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<NameValuePair> parms = new ArrayList<NameValuePair>();
				try {
					parms.add(new BasicNameValuePair("deptId", ""
							+ App.getLoginUser().getData().getBaseUserForm()
							.getSubCompanyId()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				String[] responses = HttpUtil.post(ApiUrls.snowRemovalInfoListUrl, parms,
						1000 * 30);
				if (HttpUtil.isSuccess(responses)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLGCGL>() {
					}.getType();
					try {
						DLYHGLGCGL wrapper = gson.fromJson(responses[1], type);
						if (wrapper != null) {
							if (1000 == wrapper.getCode()) {
								try {
									records = wrapper.getData().getList();
								} catch (Exception e1) {
									e1.printStackTrace();
									records = null;
									App.setMessage(wrapper.getMessage());
								}
								success = true;
							} else {
								App.setMessage(wrapper.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				loaded = true;
				try {
					// A non-null list, even an empty one, is shown. A failed call or a null list
					// closes the screen instead and shows a toast, with the server message if
					// there is one.
					if (success && records != null) {
						adapter.setItems(records);
						adapter.notifyDataSetChanged();
					} else {
						finish();
						Toast.makeText(
								DLYHGLSnowCleanTaskListActivity.this,
								TextUtils.isEmpty(App.getMessage()) ? "\u65e0\u6570\u636e\uff01"
										: App.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
					// Stops the pull-to-refresh spinner on both outcomes, so the gesture never
					// stays stuck.
					if (swipeRefresh.isRefreshing()) {
						swipeRefresh.setRefreshing(false);
					}
					App.setMessage("");
					// Cleared without a check because nothing chains after a fetch.
					task = null;
					showProgress2(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts deptId and username to fileRemovalUrl without any record ids. The record set is chosen
	 * by the server from these two values. Success triggers reload() and RESULT_OK.
	 */
	private void archive() {
		if (task != null) {
			task.cancel(true);
		}
		showProgress2(true);
		task = new AsyncTask<String, String, Boolean>() {
			List<DLYHGLGCGL.SnowRemovalListForm> records;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<NameValuePair> parms = new ArrayList<NameValuePair>();
				try {
					parms.add(new BasicNameValuePair("deptId", ""
							+ App.getLoginUser().getData().getBaseUserForm()
									.getSubCompanyId()));
					parms.add(new BasicNameValuePair("createUserCode", ""
							+ App.getLoginUser().getData().getBaseUserForm()
							.getUsername()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Same 30-second timeout and response handling as the other two calls.
				String[] responses = HttpUtil.post(ApiUrls.fileRemovalUrl, parms,
						1000 * 30);
				if (HttpUtil.isSuccess(responses)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLGCGL>() {
					}.getType();
					try {
						Log.d("hash", responses[1]);
						DLYHGLGCGL wrapper = gson.fromJson(responses[1], type);
						if (wrapper != null) {
							if (1000 == wrapper.getCode()) {
								try {
									records = wrapper.getData().getList();
								} catch (Exception e1) {
									e1.printStackTrace();
									records = null;
									App.setMessage(wrapper.getMessage());
								}
								success = true;
							} else {
								App.setMessage(wrapper.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				try {
					Toast toast;
					if (success) {
						// As in undoArchive, the progress indicator stays up until the reload
						// started here finishes.
						reload();
						setResult(RESULT_OK);
						toast = Toast.makeText(
								DLYHGLSnowCleanTaskListActivity.this, "\u5df2\u5f52\u6863\uff01",
								Toast.LENGTH_SHORT);
					} else {
						showProgress2(false);
						toast = Toast
								.makeText(
										DLYHGLSnowCleanTaskListActivity.this,
										TextUtils.isEmpty(App.getMessage()) ? "\u64cd\u4f5c\u5931\u8d25\uff01"
												: App.getMessage(),
										Toast.LENGTH_SHORT);
					}
					toast.show();
					App.setMessage("");
					// Guards against clearing the fetch task that reload() has just stored.
					if (task == this) {
						task = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Refetches without changing currentPage.
	 */
	public void reload() {
		fetchList();
	}

	/**
	 * Resets the page counter before fetching; used by pull-to-refresh and by a returning flow
	 * screen.
	 */
	public void refresh() {
		currentPage = initPage;
		fetchList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when a row opens DLYHGLSnowCleanFlowActivity. Only an OK
		// result from it refreshes the list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			refresh();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlyhgl_snow_info);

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

		// Inherited fields from LoginActivity2, taken from this layout before the first fetch is
		// started below.
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
		swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
				R.color.workbench_card, R.color.spjk_blue);
		swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The refresh starts 200 ms after the pull gesture instead of inside the
						// callback.
						swipeRefresh.postDelayed(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						}, 200);
					}
				});

		((TextView) findViewById(R.id.toolbar_title)).setText("\u8fc7\u7a0b\u5f52\u6863");

		RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new DividerDecoration(this));
		// Starts empty; setItems fills this same list once fetchList returns.
		adapter = new SnowCleanAdapter(new ArrayList<DLYHGLGCGL.SnowRemovalListForm>());
		rv.setAdapter(adapter);
		// First load. Until it completes, the list is empty and the progress indicator is up.
		reload();

		// This R.id.button is the screen-level one. Each row's action view with the same id is
		// looked up inside its own item view.
		findViewById(R.id.button).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.button)).setText("\u8fdb\u884c\u5f52\u6863");
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				archive();
			}
		});
	}

	/**
	 * Binds records to rows. Every position reports view type 0, so every row uses the item layout
	 * and the default click branch.
	 */
	private class SnowCleanAdapter extends
			RecyclerView.Adapter<SnowCleanAdapter.ItemViewHolder> {

		/**
		 * The constructor replaces this initial list. After that, the list passed in is the one
		 * setItems mutates.
		 */
		private ArrayList<DLYHGLGCGL.SnowRemovalListForm> items = new ArrayList<DLYHGLGCGL.SnowRemovalListForm>();
		private boolean showFooter = false;

		public SnowCleanAdapter(
				ArrayList<DLYHGLGCGL.SnowRemovalListForm> items) {
			this.items = items;
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		protected class ItemViewHolder extends RecyclerView.ViewHolder {

			private final TextView dateView, statusView, roadView, groupView;
			private final TextView actionView;

			public ItemViewHolder(View itemView, final int viewType) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With view type 0 the default branch runs. It passes the record at the
						// clicked layout position as the Serializable extra "data".
						switch (viewType) {
						case 1:
							break;
						case 2:
							break;
						default:
							startActivityForResult(new Intent(DLYHGLSnowCleanTaskListActivity.this, DLYHGLSnowCleanFlowActivity.class)
									.putExtra("data", (Serializable) items.get(getLayoutPosition())), 1);
							break;
						}
					}
				});
				dateView = (TextView) itemView.findViewById(R.id.tv21);
				statusView = (TextView) itemView.findViewById(R.id.tv22);
				roadView = (TextView) itemView.findViewById(R.id.tv23);
				groupView = (TextView) itemView.findViewById(R.id.tv31);
				actionView = (TextView) itemView.findViewById(R.id.button);
			}

			public TextView getDateView() {
				return dateView;
			}

			public TextView getStatusView() {
				return statusView;
			}

			public TextView getGroupView() {
				return groupView;
			}

			public TextView getRoadView() {
				return roadView;
			}

			public TextView getActionView() {
				return actionView;
			}
		}

		/**
		 * View type 2 inflates the footer layout and any other value inflates the item layout.
		 * Either way the holder gets the view type for its click handling.
		 */
		public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater;
			View view;
			switch (viewType) {
			default:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_item, parent,
						false);
				break;
			case 2:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.list_footer, parent, false);
			}
			ItemViewHolder viewHolder = new ItemViewHolder(view, viewType);
			return viewHolder;
		}

		public void bindItem(ItemViewHolder holder, int position) {
			getItemViewType(position);
			// The record is captured as final so the action view's listeners act on the record
			// bound here, not on whatever the recycled holder shows later.
			final DLYHGLGCGL.SnowRemovalListForm item = items.get(position);
			// drops the year prefix and the trailing seconds of the timestamp
			holder.getDateView().setText(
                    "" + (TextUtils.isEmpty(item.getUpdateTime()) ? "" : item.getUpdateTime().substring(0,
                            item.getUpdateTime().length() - 3).substring(5)));
			// String.valueOf turns a null field into the text "null".
			holder.getStatusView().setText("" + String.valueOf(item.getStatus()));
			holder.getRoadView().setText("" + String.valueOf(item.getRoadInfo()));
			holder.getGroupView().setText("" + String.valueOf(item.getSnowGroupName()));

            // Only records whose snowState is the string "7" get the action view. The else branch
            // must hide it again, because holders are reused for other records.
            if ("7".equals(item.getSnowState()))
            {
                holder.getActionView().setVisibility(View.VISIBLE);
                holder.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on each tap and replaces the field. The cancel and
                        // ok listeners below dismiss whichever dialog the field holds when they
                        // run.
                        dialog = new Dialog(DLYHGLSnowCleanTaskListActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_confirm);
                        dialog.setCanceledOnTouchOutside(true);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        // Width is the screen width minus 12 dp converted to pixels, truncated to
                        // int. Height wraps the content.
                        dialogWindow.setLayout(
                                (int) (AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(DLYHGLSnowCleanTaskListActivity.this, 12)),
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        ((TextView) dialog.findViewById(R.id.tv)).setText("\u786e\u8ba4\u64a4\u9500\u5f52\u6863");
                        ((TextView) dialog.findViewById(R.id.tv1)).setText("\u786e\u8ba4\u64a4\u9500\u5f52\u6863\u5417\uff1f");
                        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before undoArchive shows its progress
                                // and starts the request.
                                dialog.dismiss();
                                undoArchive(item.getSnowRemovalId());
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                holder.getActionView().setVisibility(View.GONE);
            }
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public int getItemViewType(int position) {
			// Always 0, whatever the position.
			return 0;
		}

		@Override
		public int getItemCount() {
			int count = items.size();
			return count;
		}

		/**
		 * A null list leaves the current rows in place. This method does not notify the
		 * RecyclerView; fetchList calls notifyDataSetChanged right after it.
		 */
		public void setItems(List<DLYHGLGCGL.SnowRemovalListForm> items) {
			if (items != null) {
				this.items.clear();
				this.items.addAll(items);
			}
		}
	}

	/**
	 * Adds space after each row. getItemOffsets reserves dividerHeight pixels below every item,
	 * and onDraw draws nothing.
	 */
	public class DividerDecoration extends RecyclerView.ItemDecoration {

		/**
		 * 0.8 dp converted by AppUtils.dipToPx, with the fraction dropped by the int cast.
		 */
		private int dividerHeight = (int) AppUtils.dipToPx(
				DLYHGLSnowCleanTaskListActivity.this, 0.8f);
		private Drawable divider = new ColorDrawable(0xFFCCCCCC);

		public DividerDecoration(Context context) {
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State s) {
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Only the bottom offset is set; left, top and right stay 0.
			outRect.set(0, 0, 0, dividerHeight);
		}

	}
}
