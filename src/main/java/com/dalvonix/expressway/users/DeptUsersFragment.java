/*
 * Shows the organization as an expandable tree of departments and staff and lets the user call,
 * text, chat with or pick people from it. After the view is built, onViewCreated attaches
 * ListAdapter and getInitialItems loads the top level through getSubItems. That load makes two
 * chained OrgService requests, one for child departments and one for staff, and hands the combined
 * list to the adapter; deeper levels come from OrgDataProvider when a row expands. In multi-select
 * mode (isMutil "1") clicks toggle people in selUsers, which is mirrored into UsersMainActivity,
 * and confirmSelect publishes the list on EventBus; otherwise a click opens a phone-choice dialog.
 */
package com.dalvonix.expressway.users;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseFragment;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.event.IMResendSelectUser;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.OrgService;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.ui.components.multilevellistview.ItemInfo;
import com.dalvonix.expressway.ui.components.multilevellistview.MultiLevelListAdapter;
import com.dalvonix.expressway.ui.components.multilevellistview.MultiLevelListView;
import com.dalvonix.expressway.ui.components.multilevellistview.OnItemClickListener;
import com.dalvonix.expressway.users.model.BaseOrg;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.users.model.Organization;
import com.dalvonix.expressway.users.provider.OrgDataProvider;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeptUsersFragment  extends BaseFragment {

	/**
	 * Used as both the id and the level of the synthetic root department, so the first request
	 * asks for level 2.
	 */
	private static final int BASE_ORG_ID = 1;
	private static final int MAX_LEVELS = 6;

	@BindView(R.id.btnSearch) Button btnSearch;
	@BindView(R.id.listView) MultiLevelListView listView;
	@BindView(R.id.edtSearch) EditText edtSearch;
	Context context;
	LayoutInflater inflater;

	/**
	 * Fetched once when the fragment is constructed; only openGroupCall uses it.
	 */
	SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
	
	public List<OrgManager> selUsers = new ArrayList<OrgManager>();  //已选人员列表
	/**
	 * Decides which EventBus event confirmSelect posts.
	 */
	boolean ShowChattingMsgAfterSelect=true;  //选择完人员后跳转到聊天窗口;
	
	/**
	 * Replaces the contents in place rather than swapping the reference, so anything holding this
	 * same list sees the new contents; a null argument makes addAll throw.
	 */
	public void setSelUsers(List<OrgManager> users){
		if(this.selUsers != null){
			this.selUsers.clear();
			this.selUsers.addAll(users);
		}
	}
	
	public boolean isShowChattingMsgAfterSelect() {
		return ShowChattingMsgAfterSelect;
	}

	public void setShowChattingMsgAfterSelect(boolean showChattingMsgAfterSelect) {
		ShowChattingMsgAfterSelect = showChattingMsgAfterSelect;
	}

	public String getIsMutil() {
		return isMutil;
	}

	public void setIsMutil(String isMutil) {
		this.isMutil = isMutil;
	}

	public String getEventtype() {
		return eventtype;
	}

	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}

	/**
	 * Read during row rendering and on every click, so it must be set before the list is shown or
	 * equalsIgnoreCase is called on null.
	 */
	public String isMutil; //是否多选,是:"1";否：其他
	/**
	 * Forwarded to SearchUserActivity and attached to IMSelectRecvUsers only.
	 */
	public String eventtype;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Cached so later click handlers can start activities and show toasts without calling
		// getActivity again.
		context = getActivity();
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.fragment_dept_users, container, false);
		// The binder handle is kept so onDestroyView can release the bindings.
		unbinder = ButterKnife.bind(this, view);

		return view;
	}

	ListAdapter listAdapter;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Turns off StrictMode checks for the calling thread, which is the main thread, so disk or
		// network access there is no longer flagged; the policy stays in force for the whole
		// thread after this fragment is gone.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The adapter must exist before getInitialItems runs, because its network callbacks write
		// straight into listAdapter.
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);

		getInitialItems();

		btnSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only blank or whitespace-only input is rejected; text that passes is sent
				// untrimmed.
				if ( !edtSearch.getText().toString().trim().equalsIgnoreCase("")){
					searchUser(edtSearch.getText().toString());
				}else{
					Toast.makeText(context, "请录入查询条件", Toast.LENGTH_SHORT).show();
				}


			}
		});

		//下面实现回车键查询人员
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the IME send action or a hardware Enter key. A key press delivers both
				// down and up events, so only ACTION_DOWN (or a null event from the IME) runs the
				// search, and true is returned for both so neither reaches other handlers. Unlike
				// the button, this path does not check for blank text.
				if (actionId == EditorInfo.IME_ACTION_SEND||
						(event != null &&KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						searchUser(edtSearch.getText().toString()); //处理事件
					}
					return true;
				}

				return false;
			}
		});


	}

	/**
	 * Hands the raw query, the selection mode and the event type to SearchUserActivity, which does
	 * the search itself.
	 */
	public void searchUser(String strsearch){
		Intent intent=new Intent(getActivity(),SearchUserActivity.class);
		intent.putExtra("searchtext", strsearch);
		intent.putExtra("isMutil", this.isMutil);
		intent.putExtra("eventtype", this.eventtype);
		this.startActivity(intent);
	}

	/**
	 * When the flag is true the list goes out as IMSelectRecvUsers with eventtype attached;
	 * otherwise it goes out as IMResendSelectUser without it.
	 */
	public void confirmSelect(){
		if(isShowChattingMsgAfterSelect()){
			IMSelectRecvUsers event = new IMSelectRecvUsers();
			event.setLstSelUsers(selUsers);
			event.setEventtype(eventtype);
			EventBus.getDefault().post(event);
		}else{
			//选择完人员后直接发送短信息或语音信息
			IMResendSelectUser event = new IMResendSelectUser();
			event.setLstSelUsers(selUsers);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Builds a root department with id 1 and level 1, so getSubItems asks the server for level 2
	 * under id 1.
	 */
	public void getInitialItems() {
		Organization org = new Organization();
		org.setLevel(BASE_ORG_ID);//自定以顶级组织
		org.setId(BASE_ORG_ID);
		getSubItems(org);
	}

	/**
	 * Runs two chained asynchronous requests. The first fetches child departments at level + 1,
	 * for example id 1 and level 1 gives getOrgs("1", "2", loginname, userId). The second fetches
	 * the staff of that same department. Departments go into result first and people after, and
	 * this mixed list replaces the adapter's top-level items. The wait indicator is shown once and
	 * hidden on every completion path. If the department body is null, staff are not requested and
	 * the list keeps its old contents.
	 */
	public void getSubItems(BaseOrg item) {
		OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");
		final Organization groupItem = (Organization) item;
		final List<Object> result = new ArrayList<Object>();
		int level = groupItem.getLevel() + 1;
		showWait();
		Call<List<Organization>> call = orgService.getOrgs(String.valueOf(groupItem.getId()),
				String.valueOf(level), ConfigUtils.getLoginname(getActivity()), ConfigUtils.getUserId(getActivity()));
		// Final copy so the anonymous callback below can capture the service.
		final OrgService orgService2 = orgService;
		try {
			call.enqueue(new Callback<List<Organization>>() {
				@Override
				public void onResponse(Call<List<Organization>> call, Response<List<Organization>> response) {
					final List<Organization> list = response.body();
					if(list !=null){
						result.addAll(list);
						Call<List<OrgManager>> managercall = orgService2.getOrgManagers(String.valueOf(groupItem.getId()),
								ConfigUtils.getUserId(getActivity()));
						managercall.enqueue(new Callback<List<OrgManager>>() {
							@Override
							public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
								final List<OrgManager> list = response.body();
								// Both branches publish the list, so a department with no staff
								// still shows its sub-departments.
								if(list !=null && list.size() > 0){
									result.addAll(list);
									listAdapter.setDataItems(result);
									hideWait();
								}else{
									listAdapter.setDataItems(result);
									hideWait();
								}
							}

							// A failed staff request leaves the adapter untouched, even though the
							// departments were already fetched.
							@Override
							public void onFailure(Call<List<OrgManager>> call, Throwable t) {
								hideWait();
								CrashReport.postCatchedException(t);
							}
						});

					}
					else{
						hideWait();
					}
				}

				@Override
				public void onFailure(Call<List<Organization>> call, Throwable t) {
					hideWait();
					CrashReport.postCatchedException(t);
				}
			});
		}catch (Exception err) {
			CrashReport.postCatchedException(err);
			hideWait();
		}
	}

	/**
	 * Only departments can expand and people are leaves; the adapter asks OrgDataProvider instead
	 * of this method.
	 */
	public boolean isExpandable(BaseOrg item) {
		return item instanceof Organization;
	}


	/**
	 * Leaf rows are cast to OrgManager, so only staff rows are expected as leaves.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo) {
			if(isMutil.equalsIgnoreCase("1")){
				selectItem((OrgManager)item);
			}else{
				showSelectPhone((OrgManager)item);
			}

		}

		@Override
		public void onGroupItemClicked(MultiLevelListView parent,
									   View view, Object item, ItemInfo itemInfo) {
			// showItemDescription has an empty body, so group clicks add no action of their own
			// here.
			showItemDescription(item, itemInfo);
		}

		private void showItemDescription(Object item, ItemInfo itemInfo){
		}
	};

	/**
	 * Top-level rows come from setDataItems in getSubItems, and the children of an expanded row
	 * are loaded through OrgDataProvider using the host activity.
	 */
	private class ListAdapter extends MultiLevelListAdapter {
		@Override
		public List<?> getSubObjects(Object object) {
			return OrgDataProvider.getSubItems((BaseOrg)object,getActivity());
		}


		@Override
		public boolean isExpandable(Object object) {
			return OrgDataProvider.isExpandable((BaseOrg) object);
		}

		/**
		 * Holds the row's child views so findViewById runs only once per inflated row.
		 */
		private class ViewHolder{
			ImageView selImage;
			TextView tvMore;
			TextView nameView;
			TextView infoView;
			ImageView arrowView;
			ImageView levelBeamView;
			LinearLayout pnlPhones;
			LinearLayout pnlPhone1;
			LinearLayout pnlPhone2;
			TextView phone1;
			TextView phone2;
			ImageView btnCall1;
			ImageView btnMsg1;
			ImageView btnCall2;
			ImageView btnMsg2;
			Button btnSend; //发送消息
		}

		@Override
		public View getViewForObject(Object object, View convertView, ItemInfo itemInfo) {
			ViewHolder viewHolder;
			// A new row is inflated only when there is none to recycle; otherwise the holder is
			// read back from the tag. Because one recycled row can show a department and later a
			// person, both branches reset the visibility, colour and icons of the views they
			// share.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.data_item, null);
				viewHolder.selImage = (ImageView) convertView.findViewById(R.id.selFlag);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.dataItemName);
				viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
				viewHolder.phone1 = (TextView) convertView.findViewById(R.id.phone1);
				viewHolder.phone2 = (TextView) convertView.findViewById(R.id.phone2);
				viewHolder.infoView = (TextView) convertView.findViewById(R.id.dataItemInfo);
				viewHolder.btnSend = (Button) convertView.findViewById(R.id.btnSend);
				viewHolder.pnlPhones = (LinearLayout) convertView.findViewById(R.id.pnlPhones);

				viewHolder.pnlPhone1 = (LinearLayout) convertView.findViewById(R.id.pnlPhone1);
				viewHolder.pnlPhone2 = (LinearLayout) convertView.findViewById(R.id.pnlPhone2);
				viewHolder.btnCall1 =  (ImageView) convertView.findViewById(R.id.btnCall1);
				viewHolder.btnMsg1 = (ImageView) convertView.findViewById(R.id.btnMsg1);
				viewHolder.btnCall2 = (ImageView) convertView.findViewById(R.id.btnCall2);
				viewHolder.btnMsg2 = (ImageView) convertView.findViewById(R.id.btnMsg2);


				viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.dataItemArrow);

				viewHolder.levelBeamView = (ImageView) convertView.findViewById(R.id.dataItemLevelBeam);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (object instanceof Organization) {
				Organization org = (Organization) object;
				// In multi-select mode the marker is made INVISIBLE rather than GONE, so it still
				// takes up space and department rows stay aligned with person rows that show it.
				if(isMutil.equalsIgnoreCase("1")){
					viewHolder.selImage.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.selImage.setVisibility(View.GONE);
				}

				viewHolder.nameView.setText(org.getName());
				viewHolder.tvMore.setVisibility(View.GONE);
				viewHolder.infoView.setVisibility(View.GONE);

				if (itemInfo.isExpandable()) {
					viewHolder.arrowView.setVisibility(View.VISIBLE);
					// Level-2 rows use the non-black arrow pair on their coloured background, and
					// deeper levels use the black pair on white.
					if(org.getLevel().intValue()  == 2) {
						viewHolder.arrowView.setImageResource(itemInfo
								.isExpanded() ? R.mipmap.icon_item_list_up_arrow : R.mipmap.icon_item_list_down_arrow);
					}
					else {
						viewHolder.arrowView.setImageResource(itemInfo
								.isExpanded() ? R.mipmap.icon_item_list_up_arraw_black : R.mipmap.icon_item_list_down_arraw_black);
					}
				}else {
					viewHolder.arrowView.setVisibility(View.GONE);
				}

				viewHolder.pnlPhones.setVisibility(View.GONE);

				// Level 2 gets white text on padua, level 3 its own icon on white, and every other
				// level, in practice 4 and deeper because the root is never listed, falls to the
				// last style.
				if(org.getLevel().intValue() == 2){
					//如果当前部门是二级部门,则字体和背景色要调整一下
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.White));
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_org));
					convertView.setBackgroundColor(getResources().getColor(R.color.padua));
				}
				else if(org.getLevel().intValue() == 3){
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.padua));
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_org3));
					convertView.setBackgroundColor(getResources().getColor(R.color.White));
				}
				else {
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.padua));
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_item_list_org2));
					convertView.setBackgroundColor(getResources().getColor(R.color.White));
				}
			} else {

				viewHolder.tvMore.setVisibility(View.VISIBLE);
				viewHolder.arrowView.setVisibility(View.GONE);
				viewHolder.pnlPhones.setVisibility(View.VISIBLE);

				convertView.setBackgroundColor(getResources().getColor(R.color.White));

				final OrgManager mgr = (OrgManager) object;
				// Each clickable view carries the person it shows, so handlers read the current
				// occupant of a recycled row from the tag.
				viewHolder.btnSend.setTag(mgr);
				viewHolder.btnCall1.setTag(mgr);
				viewHolder.btnCall2.setTag(mgr);
				viewHolder.btnMsg1.setTag(mgr);
				viewHolder.btnMsg2.setTag(mgr);
				viewHolder.tvMore.setTag(mgr);

				if(isMutil.equalsIgnoreCase("1")){
					viewHolder.selImage.setVisibility(View.VISIBLE);
					// selFlag "1" means selected; selectItem keeps this flag and the list in step.
					if(mgr.getSelFlag().equalsIgnoreCase("1")){
						viewHolder.selImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_select));
					}else{
						viewHolder.selImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_unselect));
					}
				}else{
					viewHolder.selImage.setVisibility(View.GONE);

				}

				String headShip = mgr.getHeadship();
				if(headShip !=null)
				{
					viewHolder.infoView.setText(headShip.toString());
					viewHolder.infoView.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.infoView.setText("");
					viewHolder.infoView.setVisibility(View.GONE);
				}
				// New listeners are attached on every bind; they take the person from the tag
				// rather than from mgr.
				viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OrgManager user = (OrgManager)view.getTag();
						if(isMutil.equalsIgnoreCase("1")){
							selectItem(user);
						}else{
							showSelectPhone(user);
						}
					}
				});
				viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//发送消息
						OrgManager user = (OrgManager)view.getTag();
						if(user != null){
							sendMsg(user);
						}
					}
				});
				//拨打电话
				viewHolder.btnCall1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OrgManager user = (OrgManager)view.getTag();
						if(user != null){
							makeCall(user);
						}
					}
				});
				viewHolder.btnMsg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OrgManager user = (OrgManager)view.getTag();
						if(user != null){
							sendSMS(user);
						}
					}
				});
				viewHolder.btnCall2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OrgManager user = (OrgManager)view.getTag();
						if(user != null){
							makeCall2(user);
						}
					}
				});
				viewHolder.btnMsg2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OrgManager user = (OrgManager)view.getTag();
						if(user != null){
							sendSMS2(user);
						}
					}
				});

				viewHolder.nameView.setText(mgr.getName());
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_france));
				viewHolder.phone1.setText("电话:"+mgr.getContractPhone());
				String phone2 = mgr.getContractPhone2();
				// An empty second number hides its whole panel; the getter must return non-null
				// for this check.
				if(phone2.equalsIgnoreCase("")) {
					viewHolder.pnlPhone2.setVisibility(View.GONE);
				}else{
					viewHolder.pnlPhone2.setVisibility(View.VISIBLE);
					viewHolder.phone2.setText("电话:"+phone2);
				}

				// The person icon overwrites whatever department icon a recycled row had.
				viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_people));
			}

			return convertView;
		}
	}

	/**
	 * Toggles one person, with membership decided by OrgManager.equals. A first click sets selFlag
	 * to "1", adds the person here and in the host, and a second click sets "0" and removes them
	 * from both. The host must be UsersMainActivity for the cast to succeed. The redraw refreshes
	 * the selection icons.
	 */
	private void selectItem(OrgManager obj){
		UsersMainActivity userMainActivity = (UsersMainActivity)getActivity();

		if(this.selUsers.contains(obj)){
			obj.setSelFlag("0");
			this.selUsers.remove(obj);
			userMainActivity.removeSelUser(obj);
		}else{
			obj.setSelFlag("1");
			this.selUsers.add(obj);
			userMainActivity.addSelUser(obj);
		}
		listAdapter.notifyDataSetChanged();

	}


	/**
	 * Opens a one-person chat. The users string is "uuid:name;", uuids is "uuid;" and mobiles is
	 * the contact phone plus ";". sessionid -1 and transType 0 are passed as given.
	 */
	private void sendMsg(OrgManager user){
		String uuid = ConfigUtils.getUUID(context);
		String username = ConfigUtils.getUsername(context);
		String mobile = ConfigUtils.getMobile(context);

		StringBuilder selUsers = new StringBuilder();
		StringBuilder uuids = new StringBuilder();
		StringBuilder selMobiles = new StringBuilder();
		String userNames =user.getName();
		selUsers.append(user.getUuid()+":"+user.getName()+";");
		uuids.append(user.getUuid()+";");
		selMobiles.append(user.getContractPhone()+";");

		Intent  intent = new Intent(context, ChatingMessageActivity.class);
		intent.putExtra("sessionid", -1);
		intent.putExtra("transType", 0);
		intent.putExtra("title", userNames+";");
		intent.putExtra("users",selUsers.toString());
		intent.putExtra("uuids", uuids.toString());
		intent.putExtra("mobiles", selMobiles.toString());
		getActivity().startActivity(intent);

	}
	//直接拨打电话
	private void makeCall(OrgManager user){
		// ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
		// is used; an empty number does nothing.
		String phone = user.getContractPhone();
		if(!"".equals(phone)){
			String url = "tel:" + phone ;
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);
		}

	}
	private void makeCall2(OrgManager user){
		// Same as makeCall but for the second contact number.
		String phone = user.getContractPhone2();
		if(!"".equals(phone)){
			String url = "tel:" + phone ;
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);
		}

	}

	private void openGroupCall(OrgManager user){

		// Creates a temporary talk group whose member string is "uuid:dataOrder;" for this one
		// person. A result code of "0" means success, and the message then holds the new group id.
		String uuid = ConfigUtils.getUUID(getActivity());
		String uuids = user.getUuid() +":"+user.getDataOrder().toString()+";";
		String groupName = "临时呼叫群";
		Call<ComResult> call = smsService.createTalkGroup(uuid,uuids,groupName);
		call.enqueue(new Callback<ComResult>() {
			@Override
			public void onResponse(Call<ComResult> call, Response<ComResult> response) {
				ComResult result = response.body();
				if (result.getCode().equalsIgnoreCase("0")) {
					String groupid = result.getMessage();
					Intent intent = new Intent(getActivity(), GroupCallActivity.class);
					intent.putExtra("groupid", groupid);
					intent.putExtra("createrid", getCurrUserId());
					intent.putExtra("singletalk", true);
					startActivity(intent);
				}
				else{
					showToast("创建对讲呼叫失败");
				}
			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {
				CrashReport.postCatchedException(t);
				showToast("创建对讲呼叫异常");
			}
		});
	}

	/**
	 * 显示选择电话
	 * @param selItem
	 */
	public void  showSelectPhone(final OrgManager selItem){
		// Builds labelled numbers for the dialog in a fixed order. The mobile is skipped when it
		// equals the emergency number, and the 800 number when it equals either. For example, with
		// emergency "123", mobile "123", phone1 and phone2 empty and phone800 "456", the list is
		// "应急:123", "办公:456". Each getter must return non-null.
		List<String> selItems=new ArrayList<String>();
		if(!selItem.getEmergency_mobile().equalsIgnoreCase(""))
		{
			selItems.add("应急:" + selItem.getEmergency_mobile());
		}
		if(!selItem.getMobile().equalsIgnoreCase("") &&
				!selItem.getMobile().equalsIgnoreCase(selItem.getEmergency_mobile())) {
			selItems.add("手机:" + selItem.getMobile());
		}
		if(!selItem.getPhone1().equalsIgnoreCase(""))
		{
			selItems.add("电话:" + selItem.getPhone1());
		}
		if(!selItem.getPhone2().equalsIgnoreCase(""))
		{
			selItems.add("办公:" + selItem.getPhone2());
		}
		if(!selItem.getPhone800().equalsIgnoreCase("") &&
				!selItem.getPhone800().equalsIgnoreCase(selItem.getMobile()) &&
				!selItem.getPhone800().equalsIgnoreCase(selItem.getEmergency_mobile())) {
			selItems.add("办公:" + selItem.getPhone800());
		}


		// The dialog opens only when at least one number remains; otherwise a toast says there is
		// none.
		if(selItems.size() > 0) {
			CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(),
					false,
					selItem.getName(),
					selItem.getUuid().toString(),
					selItem.getName(),
					"",
					selItems,
					true);
			dialog.setUser(selItem);
			dialog.show();
		}else{
			Toast.makeText(getActivity(),"没有联系电话",Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same as sendMsg except it sends the mobile number rather than the contact phone and starts
	 * from the cached context.
	 */
	private void sendAppMsg(OrgManager user){
		String uuid = ConfigUtils.getUUID(context);
		String username = ConfigUtils.getUsername(context);
		String mobile = ConfigUtils.getMobile(context);

		StringBuilder selUsers = new StringBuilder();
		StringBuilder uuids = new StringBuilder();
		StringBuilder selMobiles = new StringBuilder();
		String userNames =user.getName();
		selUsers.append(user.getUuid()+":"+user.getName()+";");
		uuids.append(user.getUuid()+";");
		selMobiles.append(user.getMobile()+";");

		Intent  intent = new Intent(context, ChatingMessageActivity.class);
		intent.putExtra("sessionid", -1);
		intent.putExtra("transType", 0);
		intent.putExtra("title", userNames+";");
		intent.putExtra("users",selUsers.toString());
		intent.putExtra("uuids", uuids.toString());
		intent.putExtra("mobiles", selMobiles.toString());
		context.startActivity(intent);

	}

	private void sendSMS(OrgManager user){
		// Opens the default messaging app addressed to the contact phone with an empty body;
		// nothing is sent until the user does it.
		Uri smsToUri = Uri.parse("smsto:" + user.getContractPhone());
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		getActivity().startActivity(intent);

	}

	private void sendSMS2(OrgManager user){
		// Same as sendSMS but for the second contact number.
		Uri smsToUri = Uri.parse("smsto:" + user.getContractPhone2());
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		getActivity().startActivity(intent);

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings after the view is gone so the fields no longer point
		// at destroyed views.
		unbinder.unbind();
	}
}
