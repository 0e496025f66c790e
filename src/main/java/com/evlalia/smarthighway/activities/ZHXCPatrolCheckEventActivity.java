/*
 * Loads the events of one inspection plan (id from "pid") from the server and lists them with a
 * check mark on each row, so the user can pick which events to link to one check sub-item (row
 * index "po"). Ids linked to other sub-items, which are "selectedEvn" minus this row's own "sd",
 * are drawn disabled and cannot be toggled. checkedIds starts as the row's previous ids and is
 * edited by taps on each row's toggle area. After a successful load, the confirm button returns
 * checkedIds, the untouched previous ids and the position, so the caller can swap them in its own
 * records. Tapping elsewhere on a row opens IncidentDetailActivity for that event.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.EvnList1;
import com.evlalia.smarthighway.bean.ZHXCInspectMission.EmpEvnBaseForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZHXCPatrolCheckEventActivity extends LoginActivity2
{


	/**
	 * 正在加载任务
	 */
	private AsyncTask<String, String, Boolean>	loadTask;

	/**
	 * Plan id sent to the server as "inspectPlanId".
	 */
	private String								planId;
	/**
	 * 已被其他内容关联的id
	 */
	private ArrayList<String>					linkedIds;
	/**
	 * Ids currently ticked, kept as strings; returned as "sd".
	 */
	private ArrayList<String>					checkedIds	= new ArrayList<>();
	/**
	 * The row's ids on entry, returned unchanged as "_sd" so the caller can remove them before
	 * adding checkedIds.
	 */
	private ArrayList<String>					previousIds;


	/**
	 * Echoed back as "po" so the caller knows which sub-item the result belongs to.
	 */
	private int									position;
	
	private EventAdapter adapter;

	private void loadEvents(final String id)
	{
		if (loadTask != null)
		{
			// Cancels an earlier request before starting a new one.
			loadTask.cancel(true);

		}
		showProgress2(true);

		loadTask = new AsyncTask<String, String, Boolean>()
		{
			public List<EmpEvnBaseForm> events;

			@Override
			protected Boolean doInBackground(String... params)
			{
				boolean rs = false;

				List<NameValuePair> parameter = new ArrayList<>();
				parameter.add(new BasicNameValuePair("inspectPlanId", "" + id));
				String[] rts = HttpUtil.request(ApiUrls.eventListByPlanUrl, parameter, 30000);

				// rts[1] is parsed below as the JSON body once HttpUtil reports success.
				if (HttpUtil.isSuccess(rts))
				{
					Gson gson = new Gson();
					Type type = new TypeToken<EvnList1>()
					{
					}.getType();
					try
					{
						EvnList1 k = gson.fromJson(rts[1], type);
						if (k != null)
						{
							// Only code 1000 counts as success; any other code stores the server
							// message and leaves rs false.
							if (1000 == k.getCode())
							{
								try
								{
									// An empty list is thrown into the catch, which sets events to
									// null and stores the message. rs is still true, so the button
									// gets wired and a no-data toast follows.
									events = k.getData().getEventlist();
									if (events.isEmpty())
									{
										throw new Exception("无数据");
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									events = null;
									App.setLastMessage(k.getMessage());
								}
								rs = true;
							}
							else
							{
								App.setLastMessage(k.getMessage());
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				return rs;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean)
			{
				super.onPostExecute(aBoolean);
				showProgress2(false);

				if (aBoolean)
				{
					// With events null, setItems just clears the list, so an empty result shows no
					// rows.
					adapter.setItems(events);
					adapter.notifyDataSetChanged();

					// The confirm listener is set only here, after a successful load.
					findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							setResult(RESULT_OK,
									new Intent()
											.putExtra("sd", checkedIds)
											.putExtra("_sd", previousIds)
											.putExtra("po",
													position));

							finish();
						}
					});
					
					// Success with no events: the list is empty, but the user is told why.
					if(events==null)
					{
						// Falls back to a fixed text when no server message was stored.
						Toast.makeText(ZHXCPatrolCheckEventActivity.this, TextUtils.isEmpty(App.getLastMessage())?"无事件数据！":App.getLastMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}
				else
				{
					Toast.makeText(ZHXCPatrolCheckEventActivity.this, TextUtils.isEmpty(App.getLastMessage())?"无事件数据！":App.getLastMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				// Cleared so the next load or screen does not reuse this message.
				App.setLastMessage("");
				loadTask = null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhxc_patrol_check_event);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		planId = getIntent().getStringExtra("pid");
		if (TextUtils.isEmpty(planId))
		{
			Toast.makeText(this, "任务信息缺失！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// -1 when absent; the value is only passed back, never used as an index here.
		position = getIntent().getIntExtra("po", -1);
		// linkedIds loses this row's own previous ids so they stay toggleable. For example,
		// "selectedEvn" [a,b,c] and "sd" [b] give linked [a,c] and checked [b].
		linkedIds=(ArrayList<String>) getIntent().getSerializableExtra("selectedEvn");
		previousIds = (ArrayList<String>) getIntent().getSerializableExtra("sd");
		if (previousIds != null)
		{
			checkedIds.addAll(previousIds);
			linkedIds.removeAll(previousIds);
		}

		// This empty list becomes the adapter's backing list; setItems later clears and refills
		// this same object.
		List<EmpEvnBaseForm> hs=new ArrayList<>();
		RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new EventListActivity.ItemSpacingDecoration(this));
		adapter = new EventAdapter(hs);
		rv.setAdapter(adapter);

		loadEvents(planId);
	}


	private class EventAdapter extends RecyclerView.Adapter
	{
		private List<EmpEvnBaseForm> items = new ArrayList<>();

		/**
		 * The given list replaces the field's initial list and is then edited in place by
		 * setItems.
		 */
		public EventAdapter(List<EmpEvnBaseForm> items)
		{
			this.items = items;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindHolder((ItemHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createHolder(parent, viewType);
		}

		protected ItemHolder createHolder(ViewGroup parent, int viewType)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.activity_zhxc_patrol_check_event_item, parent, false);
			ItemHolder holder = new ItemHolder(view);

			return holder;
		}

		protected void bindHolder(ItemHolder holder, int position)
		{
			// Defaults used when the event type matches none of the cases.
			int resId = R.drawable.patrol_ing_qksb_red;
			String type = "情况上报";

			// Concatenating with "" turns the type into a string, so numeric codes and "T_JTGZ"
			// can share one switch; a null type becomes "null" and keeps the defaults.
			switch ("" + items.get(position).getEvnType())
			{
				case "1":
					resId = R.drawable.patrol_ing_jtsg_red;
					type = "交通事故";
					break;
				case "2":
					resId = R.drawable.patrol_ing_jtzs_red;
					type = "交通阻塞";
					break;
				case "3":
					resId = R.drawable.patrol_ing_lmyc_red;
					type = "路面异常";
					break;
				case "4":
					resId = R.drawable.patrol_ing_lmsh_red;
					type = "路产损毁";
					break;
				case "5":
					resId = R.drawable.patrol_ing_tstq_red;
					type = "特殊天气";
					break;
				case "T_JTGZ":
					resId = R.drawable.patrol_ing_jtgz_red;
					type = "交通管制";
					break;
				case "9":
					resId = R.drawable.patrol_ing_qksb_red;
					type = "其他";
					break;
			}

			holder.getIcon().setImageResource(resId);
			holder.getTypeView().setText(type);
			holder.getNameView().setText(items.get(position).getEvnName());
			holder.getDateView().setText(items.get(position).getRepDate());

			// Precedence: linked to another item shows disabled, then not ticked shows unchecked,
			// and otherwise checked.
			if(linkedIds.contains(items.get(position).getEmpEvnBaseId()))
			{
				holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_unenabled);
			}
			else if (!checkedIds.contains("" + items.get(position).getEmpEvnBaseId()))
			{
				holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_uncheck);
			}
			else
			{
				holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_checked);
			}
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		public void setItems(List<EmpEvnBaseForm> list)
		{
			items.clear();
			if (list != null)
			{
				items.addAll(list);
			}
		}

		protected class ItemHolder extends RecyclerView.ViewHolder
		{
			private final ImageView icon;
			private final TextView	typeView;
			private final TextView	nameView;
			private final TextView	dateView;
			private final View		checkView;
			/**
			 * 点击切换选中状态的区域
			 */
			private final View		toggleArea;

			public ItemHolder(View itemView)
			{

				super(itemView);
				// A tap on the whole row opens the event detail; the toggle area below has its own
				// listener for ticking.
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// getLayoutPosition is read at click time, so the event opened is the one
						// currently bound to this holder.
						startActivity(
								new Intent(ZHXCPatrolCheckEventActivity.this, IncidentDetailActivity.class)
										.putExtra("from", "list")
										.putExtra("id", items.get(getLayoutPosition()).getEmpEvnBaseId())
										.putExtra("data", (Serializable) items.get(getLayoutPosition())));
					}
				});

				icon = (ImageView) itemView.findViewById(R.id.iv);
				typeView = (TextView) itemView.findViewById(R.id.textView);
				nameView = (TextView) itemView.findViewById(R.id.title);
				dateView = (TextView) itemView.findViewById(R.id.tv);
				toggleArea = itemView.findViewById(R.id.fl);
				checkView = itemView.findViewById(R.id.iv2);

				toggleArea.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Linked ids only show a toast. Otherwise a tap toggles the string id in
						// checkedIds and redraws the check mark at once, without a rebind.
						if(linkedIds.contains(items.get(getLayoutPosition()).getEmpEvnBaseId()))
						{
							Toast.makeText(ZHXCPatrolCheckEventActivity.this, "无法关联，已被其他内容关联！", Toast.LENGTH_SHORT).show();
						}
						else if (checkedIds.contains("" + items.get(getLayoutPosition()).getEmpEvnBaseId()))
						{
							// Passes a String, so this removes by value, not by index.
							checkedIds.remove("" + items.get(getLayoutPosition()).getEmpEvnBaseId());
							checkView.setBackgroundResource(R.drawable.hisense_check_uncheck);
						}
						else
						{
							checkedIds.add("" + items.get(getLayoutPosition()).getEmpEvnBaseId());
							checkView.setBackgroundResource(R.drawable.hisense_check_checked);
						}
					}
				});
			}

			public ImageView getIcon()
			{ return icon; }

			public TextView getTypeView()
			{ return typeView; }

			public TextView getNameView()
			{ return nameView; }

			public TextView getDateView()
			{ return dateView; }

			public View getCheckView()
			{ return checkView; }
		}
	}
}
