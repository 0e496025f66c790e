/*
 * Shows the sub-items of one plan check item, passed in the "data" extra, in one of two modes. In
 * select mode ("tSel") tapping a row returns that sub-item's name and code. Otherwise each row has
 * a radio button that sets its status between "1" and "0", and tapping the row opens
 * ZHXCPatrolCheckEventActivity to link events to it. checkForms is built or restored in onCreate
 * and holds one entry per sub-item at the same index. selectedEvnIds collects event ids linked
 * across all rows; it goes to the event screen and is updated from that screen's result. The
 * confirm button returns checkForms, the item's check code and selectedEvnIds.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.ZHXCPatrolCheck;
import com.evlalia.smarthighway.bean.ZHXCPatrolCheck.CheckBaseForm;
import com.evlalia.smarthighway.bean.ZHXCPatrolCheck.SafTInspectPlanCheckBaseForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZHXCPatrolCheckDetailActivity extends LoginActivity2
{
	private LinearLayout						container;
	private SafTInspectPlanCheckBaseForm		planForm;
	/**
	 * The sub-items of planForm, in display order; row i uses subForms.get(i) and
	 * checkForms.get(i).
	 */
	private ArrayList<SafTInspectPlanCheckBaseForm> subForms;

	private String								planCode;
	private int									pageNum		= 1;
	private int									pageSize	= 500;

	private AsyncTask<String, String, Boolean>	loadTask;
	/**
	 * 选择模式：点击子项直接返回其名称与编号
	 */
	private boolean								selectMode;
	/**
	 * Must hold at least as many entries as subForms, because populateItems reads
	 * checkForms.get(i) for every sub-item index.
	 */
	private List<CheckBaseForm>					checkForms	= new ArrayList<>();
	/**
	 * 已选的关联事件id
	 */
	private ArrayList<String>					selectedEvnIds=new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhxc_patrol_check);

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

		// Assigned before populateItems, which calls the inherited showProgress2 to switch between
		// these two views.
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		String msg = "未找子项信息！";
		try
		{
			// A missing extra or a failed cast ends in the catch below, which shows the not-found
			// message and closes the screen.
			planForm = (SafTInspectPlanCheckBaseForm) getIntent().getSerializableExtra("data");
			if (TextUtils.isEmpty(planForm.getCheckCode()))
			{
				Toast.makeText(this, "选项编号出错！", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			subForms = planForm.getSelfList();
			if (planForm == null || subForms.isEmpty())
			{
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// msg is reused for the missing-plan-code case in the else branch.
		msg = "任务信息缺失！";
		planCode = getIntent().getStringExtra("pc");
		if (!TextUtils.isEmpty(planCode))
		{
			Serializable ss = getIntent().getSerializableExtra("ds");
			if (ss != null)
			{
				try
				{
					// If the extra is not a Collection, the exception is caught and checkForms
					// stays empty, so fresh defaults are built below.
					checkForms.addAll((Collection<CheckBaseForm>) ss);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				// When the extra is absent, tmp is null and addAll throws; the catch leaves
				// selectedEvnIds empty.
				ArrayList<String> tmp=(ArrayList<String>) getIntent().getSerializableExtra("selectedEvn");
				selectedEvnIds.addAll(tmp);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			selectMode = getIntent().getBooleanExtra("tSel", false);

			// This instance is needed only to create the inner CheckBaseForm objects through
			// tmp.new.
			ZHXCPatrolCheck tmp = new ZHXCPatrolCheck();
			String username = App.getUserInfo().getData().getBaseUserForm().getUsername();
			// Defaults are built only when no saved forms came in. For example, 3 sub-items give 3
			// forms with this plan code, the current username and status "1".
			if (checkForms.isEmpty())
			{
				for (SafTInspectPlanCheckBaseForm s : subForms)
				{
					CheckBaseForm c = tmp.new CheckBaseForm();
					c.setCheckCode(s.getCheckCode());
					c.setCreateUid(username);
					c.setPlanCode(planCode);
					c.setStatus("1");
					checkForms.add(c);
				}
			}

			if (selectMode)
			{
				((TextView) findViewById(R.id.toolbar_title)).setText("选择内容");
			}
			else
			{
				((TextView) findViewById(R.id.toolbar_title)).setText("确认内容");
			}

			if (selectMode)
			{
				// In select mode rows return directly, so the confirm button is collapsed to zero
				// height instead of being wired.
				ViewGroup.LayoutParams tmpp = findViewById(R.id.button).getLayoutParams();
				tmpp.height = 0;
				findViewById(R.id.button).setLayoutParams(tmpp);
			}
			else
			{
				findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Returns the edited forms as "rs", the parent item's code as "ci" and the
						// updated set of linked event ids.
						setResult(RESULT_OK, new Intent().putExtra("rs", (Serializable) checkForms)
								.putExtra("ci", planForm.getCheckCode()).putExtra("selectedEvn", selectedEvnIds));
						finish();
					}
				});
			}

			populateItems();
		}
		else
		{
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	private void populateItems()
	{
		// Cancels any earlier load so two tasks do not both add rows to the container.
		if (loadTask != null)
		{
			loadTask.cancel(true);
		}
		showProgress2(true);

		loadTask = new AsyncTask<String, String, Boolean>()
		{
			@Override
			protected Boolean doInBackground(String... params)
			{
				// 子项已随意图传入，无需加载
				boolean rs = false;
				return rs;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean)
			{
				super.onPostExecute(aBoolean);
				container = (LinearLayout) findViewById(R.id.ll);

				for (int i = 0; i < planForm.getSelfList().size(); i++)
				{
					View v = getLayoutInflater().inflate(R.layout.activity_zhxc_patrol_check_detail_item, container,
							false);

					// Declared final so the radio and click listeners below can write to this
					// row's form.
					final CheckBaseForm checkForm = checkForms.get(i);
					((TextView) v.findViewById(R.id.tv2)).setText("" + subForms.get(i).getCheckName());

					if (selectMode)
					{
						v.findViewById(R.id.rg1).setVisibility(View.GONE);
					}
					else
					{
						RadioButton button = (RadioButton) v.findViewById(R.id.rb1);
						// Status "0" means the radio is checked; the default "1" leaves it
						// unchecked.
						if ("0".equals(checkForm.getStatus()))
						{
							button.setChecked(true);
						}
						button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean b)
							{
								// Checked stores "0" and unchecked stores "1", so the form always
								// matches the radio.
								checkForm.setStatus(b ? "0" : "1");
							}

						});
					}

					// Copied into a final local so the click listeners keep this row's index.
					final int position = i;
					if (selectMode)
					{
						v.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Select-mode result: only the tapped sub-item's name and code are
								// returned.
								setResult(RESULT_OK, new Intent()
										.putExtra("name", subForms.get(position).getCheckName())
										.putExtra("code", subForms.get(position).getCheckCode()));
								finish();
							}
						});
					}
					else
					{
						// 关联事件：选择本计划的事件，结果在onActivityResult(66)中记入该子项
						v.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Request code 66 is matched in onActivityResult. "po" comes back
								// unchanged to find the row; "sd" is the row's current event ids,
								// and "selectedEvn" lets the event screen disable ids linked
								// elsewhere.
								startActivityForResult(new Intent(ZHXCPatrolCheckDetailActivity.this, ZHXCPatrolCheckEventActivity.class)
										.putExtra("pid", planCode).putExtra("po", position)
										.putExtra("sd", checkForm.getEvnList())
										.putExtra("selectedEvn", selectedEvnIds), 66);
							}
						});
					}

					container.addView(v);
				}

				// Clears the app-wide last message so a stale one is not shown later.
				App.setLastMessage("");
				loadTask = null;
				showProgress2(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 66)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					// -1 is the default when "po" is absent; such a result is ignored.
					int pos = data.getIntExtra("po", -1);
					if (pos != -1)
					{
						try
						{
							ArrayList<String> selectd = (ArrayList<String>) data.getSerializableExtra("sd");
							// Replaces the row's event list with the ids the user left ticked.
							checkForms.get(pos).setEvnList(selectd);
							
							// "_sd" is the row's id list from before editing. Removing it and then
							// adding the new list swaps old ids for new ones. For example, [a,b,c]
							// with old [b] and new [b,d] gives [a,c] and then [a,c,b,d].
							ArrayList<String> selectd1 = (ArrayList<String>) data.getSerializableExtra("_sd");
							if (selectd1 != null)
							{
								selectedEvnIds.removeAll(selectd1);
							}
							selectedEvnIds.addAll(selectd);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
