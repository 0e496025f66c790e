/*
 * Shows a dialog for one contact with a list of phone entries, and each row can open the dialer or
 * the SMS app for that entry's number. The constructor inflates the layout, lets ButterKnife wire
 * views and click handlers, and fills the list through the inner adapter, which reads the same
 * phones list as callPhone and sendSMS. The message action opens the chat screen for this contact.
 * The talk action asks for confirmation and checks the contact's status on the server; only on
 * code "2" does it ask the server for a one-to-one talk group and open the group call screen.
 * Feedback goes through one Toast shared by all instances.
 */
package com.dalvonix.expressway.users;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseDialog;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.LoginService;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择要拨打的电话
 */
public class CallPhoneSelectDialog extends BaseDialog {

	@BindView(R.id.tvName)
	TextView tvName;
	@BindView(R.id.lvPhones)
	ListView lvPhones;

	@BindView(R.id.btnClose)
	ImageButton btnClose;
	/**
	 * Entries are expected as "label:number", and the text between the first and second colon is
	 * what gets dialled or texted; for example "Office:12345" yields "12345".
	 */
	private List<String> phones;

	@BindView(R.id.tvNameDept)
	TextView tvNameDept;

	@BindView(R.id.tvDuty)
	TextView tvDuty;
	@BindView(R.id.tvDutyTitle)
	TextView tvDutyTitle;
	/**
	 * Static, so every dialog reuses one Toast and a new message replaces the shown one instead of
	 * stacking.
	 */
	public static Toast toast;
	@BindView(R.id.btnSendMsg)
	Button btnSendMsg;
	private String uuid;
	private String name;
	private String duty;
	private String deptname;
	SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
	LoginService loginService = (LoginService) NetUtils.getNetService("LoginService");

	@BindView(R.id.pnlAppMsg)
	LinearLayout pnlAppMsg;
	@BindView(R.id.pnlGrouptalk)
	LinearLayout pnlGrouptalk;
	Context context;
	/**
	 * Must be set through setUser before the talk action runs, since checkUserStatus and
	 * openGroupCall read its uuid, data order and name.
	 */
	public OrgManager user;

	public OrgManager getUser() {
		return user;
	}

	public void setUser(OrgManager user) {
		this.user = user;
	}

	/**
	 * isMobile shows or hides the name and duty fields, and isSendMsg the send button; phones must
	 * not be null, since the adapter sizes the list from it.
	 */
	public CallPhoneSelectDialog(Context context, boolean isMobile, String name, String uuid, String deptName, String duty, List<String> phones, boolean isSendMsg) {
		super(context);
		this.context = context;
		this.name = name;
		this.deptname = deptName;
		this.duty = duty;
		this.phones = phones;
		this.uuid = uuid;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_callphoneselect, null);
		// Window features have to be requested before content is set, so this call must stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);

		this.setContentView(view);
		// Binding runs after the view is inflated and set, so the generated binding can find every
		// view in it and attach the click handlers.
		ButterKnife.bind(this, view);

		tvNameDept.setText(deptName);
		tvName.setText(this.name);
		tvDuty.setText(duty);

		if (isMobile) {
			tvDutyTitle.setVisibility(View.VISIBLE);
			tvDuty.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.VISIBLE);

		} else {
			tvDutyTitle.setVisibility(View.GONE);
			tvDuty.setVisibility(View.GONE);
			tvName.setVisibility(View.GONE);
		}

		if (isSendMsg) {
			btnSendMsg.setVisibility(View.VISIBLE);

		} else {
			btnSendMsg.setVisibility(View.GONE);
		}

		CallPhoneSelectAdapter adapter = new CallPhoneSelectAdapter(context);
		lvPhones.setAdapter(adapter);

		lvPhones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// Tapping a row dials, the same as that row's call button.
				CallPhoneSelectDialog.this.callPhone(position);
			}

		});

	}

	/**
	 * 关闭对话框
	 */
	@OnClick(R.id.btnClose)
	public void closeDialog() {
		this.dismiss();
	}

	/**
	 * 创建对讲呼叫
	 */
	@OnClick({ R.id.pnlGrouptalk, R.id.btnGroupCall })
	public void doGroupcall() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确认").setMessage("是否发起对讲呼叫?").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkUserStatus();

			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		}).create().show();

	}

	public void checkUserStatus() {

		// The server replies with a code: "2" goes on to create the talk group, "0" and "1" show a
		// refusal toast, and any other code does nothing. A null body, as with an error status,
		// gets the same toast as a network failure.
		loginService.checkUserStatus(user.getUuid().toString()).enqueue(new Callback<ComResult>() {

			@Override
			public void onResponse(Call<ComResult> call, Response<ComResult> response) {

				ComResult result = response.body();
				if (result == null) {
					showToast("网络异常，请重新呼叫");
				} else {
					if (result.getCode().equalsIgnoreCase("2")) {
						openGroupCall(CallPhoneSelectDialog.this.user);
					} else if (result.getCode().equalsIgnoreCase("0")) {
						showToast("该用户未安装应急APP，不能发起呼叫对讲");
					} else if (result.getCode().equalsIgnoreCase("1")) {
						showToast("该用户不在线，不能发起呼叫对讲");
					}
				}
			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {

				showToast("网络异常，请重新呼叫");
			}
		});
	}

	/**
	 * 发送应急短信
	 */
	@OnClick({ R.id.pnlAppMsg, R.id.btnSendMsg })
	public void sendMsg() {
		String self_uuid = ConfigUtils.getUUID(context);
		String self_name = ConfigUtils.getUsername(context);
		String self_mobile = ConfigUtils.getMobile(context);
		StringBuilder sb_users = new StringBuilder();
		StringBuilder sb_uuids = new StringBuilder();
		StringBuilder sb_mobiles = new StringBuilder();
		String title = "";

		title += name;

		// The users, uuids and mobiles extras are ";"-terminated lists holding just this contact;
		// for example uuid "7" and name "A" give "7:A;" and "7;". mobiles holds only the first
		// phone's number and stays empty when there are no phones.
		sb_users.append(uuid + ":" + name + ";");
		sb_uuids.append(uuid + ";");
		if (phones != null && !phones.isEmpty()) {
			sb_mobiles.append(phones.get(0).split(":")[1] + ";");
		}

		Intent intent = new Intent(context, ChatingMessageActivity.class);
		intent.putExtra("sessionid", -1);
		intent.putExtra("transType", 0);
		intent.putExtra("title", title + ";");
		intent.putExtra("users", sb_users.toString());
		intent.putExtra("uuids", sb_uuids.toString());
		intent.putExtra("mobiles", sb_mobiles.toString());
		context.startActivity(intent);

		// Dismisses after starting the chat so the dialog does not remain over it.
		closeDialog();

	}

	public void showToast(String info) {
		if (toast == null) {
			// The application context keeps the shared Toast from holding on to this dialog's
			// context after it closes.
			toast = Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_LONG);
		} else {
			toast.setText(info);
		}
		toast.show();
	}

	/**
	 * 向服务器发送创建组的请求
	 */
	private void openGroupCall(final OrgManager user) {

		final String createid = ConfigUtils.getUUID(context);
		final String userUuid = String.valueOf(user.getUuid());
		final String dataOrder = user.getDataOrder().toString();
		// groupUsers lists one member as uuid:dataOrder; for example uuid 42 and data order 3 give
		// "42:3;".
		final String groupUsers = userUuid + ":" + dataOrder + ";";

		smsService.createTalkGroupSingle(createid, groupUsers, ConfigUtils.getUsername(context)).enqueue(new Callback<ComResult>() {

			@Override
			public void onResponse(Call<ComResult> call, Response<ComResult> response) {
				ComResult result = response.body();

				if (result != null) {
					// Here code "0" means success and the message carries the new group id; for
					// any other code the message is shown as the error text.
					if (result.getCode().equalsIgnoreCase("0")) {
						String groupid = result.getMessage();
						Intent intent = new Intent(context, GroupCallActivity.class);
						intent.putExtra("groupid", groupid);
						intent.putExtra("createrid", createid);
						intent.putExtra("singletalk", true);
						intent.putExtra("groupname", user.getName());
						context.startActivity(intent);
					} else {
						showToast(result.getMessage());
					}
				} else {
					showToast("创建对讲呼叫失败");
				}
			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {
				// Failures are reported to Bugly crash reporting before the toast.
				CrashReport.postCatchedException(t);
				showToast("创建对讲呼叫异常");
			}
		});
	}

	public void callPhone(int position) {
		// Throws if position is out of range or the entry has no colon.
		String phone = phones.get(position).split(":")[1];
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	private void sendSMS(int position) {
		String phone = phones.get(position).split(":")[1];
		Uri uri = Uri.parse("smsto:" + phone);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// sms_body is set empty so the SMS app opens with no prefilled text.
		it.putExtra("sms_body", "");
		context.startActivity(it);

	}

	/**
	 * Rows mirror the outer phones list by index, so getCount, getItem and getView all read it
	 * directly.
	 */
	class CallPhoneSelectAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private int selected = -1;

		public CallPhoneSelectAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return CallPhoneSelectDialog.this.phones.size();
		}

		@Override
		public Object getItem(int position) {
			return CallPhoneSelectDialog.this.phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell entries apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row keeps its ViewHolder in the view tag, so the binding lookups happen
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_callphone, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String phone = CallPhoneSelectDialog.this.phones.get(position);
			// A null entry is shown as an empty row.
			if (phone == null) {
				phone = "";
			}
			holder.tvName.setText(phone);

			// Listeners are replaced on every bind so a recycled row acts on its current position,
			// not the one it was first built for.
			holder.btnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callPhone(position);
				}
			});

			holder.btnMsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendSMS(position);
				}
			});

			return convertView;
		}

		class ViewHolder {
			@BindView(R.id.tvName)
			TextView tvName;
			@BindView(R.id.btnCall)
			ImageView btnCall;
			@BindView(R.id.btnMsg)
			ImageView btnMsg;

			/**
			 * Binding goes through the generated ViewHolder_ViewBinding, which fills the three
			 * fields from the row view.
			 */
			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}

		public void setSelected(int position) {
			this.selected = position;
		}

	}

}
