/*
 * Shows the signed-in user's groups in a multi-level list, expands each group into its members,
 * and lets the user select members, dial or text them, or open a chat with one. onViewCreated
 * builds the adapter and loads the top level through the asynchronous getGroups call. When a group
 * is expanded, the adapter asks getSubMembers for its children, which fetches them with a blocking
 * call. The isMutil flag decides both how member rows look and what a click does: "1" toggles
 * selection, any other value opens a phone-number dialog. Selections collect in selUsers, are
 * mirrored to the hosting UsersMainActivity, and confirmSelect posts them on EventBus.
 */
package com.dalvonix.expressway.users;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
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
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.OrgService;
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

public class GroupUsersFragment extends BaseFragment {

	private static final int MAX_LEVELS = 6;
	private static final int ITEMS_PER_LEVEL = 4;
	/**
	 * Id of the synthetic root built in getInitialItems; the groups request itself never sends it.
	 */
	private static final int BASE_ORG_ID = 0;

	@BindView(R.id.listView)
	MultiLevelListView listView;
	@BindView(R.id.btnSearch)
	Button btnSearch;
	@BindView(R.id.edtSearch)
	EditText edtSearch;
	
	/**
	 * Captured in onCreateView and used for toasts and ConfigUtils lookups, so it is null until
	 * the view has been created.
	 */
	Context context;
	ListAdapter listAdapter;
	/**
	 * Must be set before rows are bound or clicked, because it is compared with equalsIgnoreCase
	 * and a null value would throw.
	 */
	public String isMutil;
	/**
	 * Forwarded to SearchUserActivity and copied into IMSelectRecvUsers by confirmSelect.
	 */
	public String eventtype;
	/**
	 * Members currently ticked in multi-select mode; selectItem toggles entries with
	 * contains/remove, so OrgManager equality decides what counts as the same member.
	 */
	public List<OrgManager> selUsers = new ArrayList<OrgManager>();
	/**
	 * Kept from onCreateView because the adapter inflates its rows with it.
	 */
	LayoutInflater inflater;
	/**
	 * Defaults to true; confirmSelect uses it to choose which event to post.
	 */
	boolean ShowChattingMsgAfterSelect=true;
	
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
	 * Refills the existing list in place rather than replacing it, so selectItem and confirmSelect
	 * keep working on the same object.
	 */
	public void setSelUsers(List<OrgManager> oUsers) {
		if (selUsers != null) {
			selUsers.clear();
			selUsers.addAll(oUsers);
		}
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		 context = getActivity();
		 this.inflater = inflater;
		 View rootView = inflater.inflate(R.layout.fragment_dept_users, container, false);
		 // The binder handle is released in onDestroyView once the views are gone.
		 unbinder = ButterKnife.bind(this, rootView);
		 return rootView;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // permitAll lifts StrictMode checks on the thread that runs onViewCreated (the UI thread),
        // so the blocking execute in getSubMembers is not rejected if the list calls it there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The adapter must exist before getInitialItems runs, because the getGroups callback hands
        // its results to listAdapter.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        getInitialItems();     
        
        //查询
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input only shows a toast; otherwise the untrimmed text
				// is passed on.
				if (!edtSearch.getText().toString().trim().equalsIgnoreCase("")) {
					searchUser(edtSearch.getText().toString());
				} else {
					Toast.makeText(context, "请录入查询条件", Toast.LENGTH_SHORT).show();
				}
			}
		}); 
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Reacts to the keyboard's send action or to a hardware Enter key.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Enter arrives as both a down and an up event; only ACTION_DOWN searches, so
					// one press gives one search, while both events are still consumed.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						searchUser(edtSearch.getText().toString());
					return true;
				}
				return false;
			}
		});

    }  

	// 查询用户
	public void searchUser(String txtSearch){
		// The search runs in SearchUserActivity, which gets the same selection mode and event type
		// as this list.
		Intent it = new Intent(getActivity(), SearchUserActivity.class);
    	it.putExtra("searchtext", txtSearch);
    	it.putExtra("isMutil", isMutil);
    	it.putExtra("eventtype", eventtype);
        startActivity(it);	    	
	}
	
	/**
	 * With ShowChattingMsgAfterSelect true it posts IMSelectRecvUsers carrying selUsers and
	 * eventtype; otherwise it posts IMResendSelectUser carrying only selUsers.
	 */
	public void confirmSelect(){
		if(isShowChattingMsgAfterSelect()){
			IMSelectRecvUsers event = new IMSelectRecvUsers();
			event.setLstSelUsers(selUsers);
			event.setEventtype(eventtype);
			EventBus.getDefault().post(event);
		}else{
			IMResendSelectUser event = new IMResendSelectUser();
			event.setLstSelUsers(selUsers);
			EventBus.getDefault().post(event);
		}
	}	
	
	/**
	 * The root is a level-1 Organization with id 0, so the groups returned by getSubItems get
	 * level 2, which getViewForObject styles as top-level rows.
	 */
	public void getInitialItems() {
		Organization org = new Organization();
		org.setLevel(1);
		org.setId(BASE_ORG_ID);
		getSubItems(org);
	}	
	
	/**
	 * Only the item's level is used: the request always asks for every group of the current user,
	 * and each result is placed one level below the item.
	 */
	public void getSubItems(BaseOrg item) {
		OrgService orgService= (OrgService)NetUtils.getNetService("OrgService");
		Organization org=(Organization)item;
		final List<Organization> result=new ArrayList<Organization>();
		final int nextLevel=org.getLevel()+1;
		showWait();
		// enqueue returns at once; the list is filled later in onResponse, and each callback path
		// calls hideWait to end the showWait started above.
		Call<List<Organization>> call =orgService.getGroups(ConfigUtils.getUserId(getActivity()));
		// This catch covers exceptions thrown while enqueueing; failures during the request arrive
		// in onFailure instead.
		try {
			call.enqueue(new Callback<List<Organization>>() {
			    @Override
			    public void onResponse(Call<List<Organization>> call, Response<List<Organization>> response) {			    	
			    	List<Organization> items=response.body();
					// A null or empty body leaves the list as it was. Example: a level-1 root
					// gives nextLevel 2, so every returned group is stamped level 2 before it
					// reaches the adapter.
					if (items != null && items.size() > 0) {
						for (int i = 0; i < items.size(); i++) {
							items.get(i).setLevel(nextLevel);
						}
						result.addAll(items);
						listAdapter.setDataItems(result);
						hideWait();
					} else {
						hideWait();
					}

			    }
			
			    @Override
			    public void onFailure(Call<List<Organization>> call, Throwable t) {			    	
			    	hideWait();
			    	CrashReport.postCatchedException(t);
			    }
			});      
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			hideWait();
		}		    
	}			
	
	/**
	 * Fetches a group's members with a blocking execute and returns them as the group's children;
	 * on any failure the result is an empty list, so the group simply shows no members.
	 */
	public List<BaseOrg> getSubMembers(BaseOrg item){
		OrgService orgService= (OrgService)NetUtils.getNetService("OrgService");
		Organization org=(Organization)item;
		final List<BaseOrg> result=new ArrayList<>();
		try {
			Call<List<OrgManager>> call=orgService.getGroupMembers(String.valueOf(org.getId()),ConfigUtils.getUserId(getActivity()));
			Response<List<OrgManager>> response=call.execute();
			// A failed response still reaches the body check below; when the body is null, result
			// stays empty.
			if (!response.isSuccessful())
				Toast.makeText(context, "获取成员失败", Toast.LENGTH_SHORT).show();
			List<OrgManager> items=response.body();
			if (items != null && items.size() > 0) {
					result.addAll(items);
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			hideWait();
			Toast.makeText(context, "获取成员失败", Toast.LENGTH_SHORT).show();
		}			
		
		return result;
	}
	
	/**
	 * Only Organization instances count as expandable, so OrgManager members are always leaves.
	 */
	public boolean isExpandable(BaseOrg item) {
		if(item instanceof Organization)
			return true;
		else
			return false;
	}	
		
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClicked(MultiLevelListView parent, View view,
				Object item, ItemInfo itemInfo) {
			// Leaf rows are cast to OrgManager; in multi-select mode a click toggles the member,
			// otherwise it offers the member's phone numbers.
			if(isMutil.equalsIgnoreCase("1"))
				selectItem((OrgManager)item);
			else
				showSelectPhone((OrgManager)item);
		}

		@Override
		public void onGroupItemClicked(MultiLevelListView parent, View view,
				Object item, ItemInfo itemInfo) {
			showItemDescription(item, itemInfo);
		}

		private void showItemDescription(Object item, ItemInfo itemInfo) {
		}
	};

	/**
	 * Connects the list to the fragment: children come from getSubMembers, expandability from
	 * OrgDataProvider, and each row is drawn from the data_item layout.
	 */
	private class ListAdapter extends MultiLevelListAdapter {
		/**
		 * Caches the row's view lookups; it is stored as the row's tag so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder{
			TextView nameView;
			TextView tvMore;
			ImageView arrowView;
		    ImageView selImage;
			TextView phone1;
			TextView phone2;
			TextView infoView;
			Button 	 btnSend;
			LinearLayout pnlPhones;
			LinearLayout pnlPhone1;
			LinearLayout pnlPhone2;
			ImageView levelBeamView;	
			ImageView btnCall1;	
			ImageView btnCall2;
			ImageView btnMsg1;
			ImageView btnMsg2;
		}
		@Override
		public List<?> getSubObjects(Object object) {
			return getSubMembers((BaseOrg)object);
		}

		@Override
		public boolean isExpandable(Object object) {
			try {
				// Any exception, including a failed cast, makes the row a leaf instead of breaking
				// the list.
				return OrgDataProvider.isExpandable((BaseOrg)object);
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
				return false;
			}
		}


		@Override
		public View getViewForObject(Object object, View convertView,
				ItemInfo itemInfo) {
			// Rows are recycled between groups and members, so each branch below sets the
			// visibility of every view the other branch may have changed.
			ViewHolder viewHolder;
			try {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.data_item, null);
					viewHolder.selImage = (ImageView) convertView.findViewById(R.id.selFlag);
					viewHolder.nameView = (TextView) convertView
							.findViewById(R.id.dataItemName);
					viewHolder.tvMore = (TextView) convertView
							.findViewById(R.id.tvMore);
					viewHolder.phone1 = (TextView)convertView.findViewById(R.id.phone1);
					viewHolder.phone2 = (TextView)convertView.findViewById(R.id.phone2);
					viewHolder.infoView = (TextView) convertView
							.findViewById(R.id.dataItemInfo);
					viewHolder.btnSend = (Button) convertView
							.findViewById(R.id.btnSend);
					viewHolder.pnlPhones = (LinearLayout) convertView
							.findViewById(R.id.pnlPhones);
					viewHolder.pnlPhone1 = (LinearLayout) convertView
							.findViewById(R.id.pnlPhone1);
					viewHolder.pnlPhone2 = (LinearLayout) convertView
							.findViewById(R.id.pnlPhone2);
					viewHolder.btnCall1=(ImageView) convertView
							.findViewById(R.id.btnCall1);
					viewHolder.btnMsg1=(ImageView) convertView
							.findViewById(R.id.btnMsg1);
					viewHolder.btnCall2=(ImageView) convertView
							.findViewById(R.id.btnCall2);
					viewHolder.btnMsg2=(ImageView) convertView
							.findViewById(R.id.btnMsg2);
					viewHolder.arrowView = (ImageView) convertView
							.findViewById(R.id.dataItemArrow);
					viewHolder.levelBeamView = (ImageView) convertView
							.findViewById(R.id.dataItemLevelBeam);
					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				if(object instanceof Organization){
					Organization data = (Organization) object;
					// INVISIBLE keeps the checkbox's space so group names line up with selectable
					// member rows; GONE drops the space when there is no selection.
					if(isMutil.equalsIgnoreCase("1"))
						viewHolder.selImage.setVisibility(View.INVISIBLE);
					else
						viewHolder.selImage.setVisibility(View.GONE);
					viewHolder.nameView.setText(((Organization) object).getName());
					viewHolder.tvMore.setVisibility(View.GONE);
					viewHolder.infoView.setVisibility(View.GONE);
					
					if (itemInfo.isExpandable()) {
						viewHolder.arrowView.setVisibility(View.VISIBLE);
						// Level-2 rows sit on the padua background, so they use the plain arrows;
						// deeper levels on white use the black ones.
						if(data.getLevel() == 2){
							viewHolder.arrowView.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arrow
									: R.mipmap.icon_item_list_down_arrow);
						}
						else{
							viewHolder.arrowView.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arraw_black
									: R.mipmap.icon_item_list_down_arraw_black);
						}
					} else {
						viewHolder.arrowView.setVisibility(View.GONE);
					}
					viewHolder.pnlPhones.setVisibility(View.GONE);
					viewHolder.btnSend.setVisibility(View.GONE);
					// Level 2 gets white text on padua, level 3 gets padua text on white with the
					// org3 icon, and every other level gets the org2 icon on white.
					if(data.getLevel() == 2){
						viewHolder.nameView.setTextColor(getResources().getColor(R.color.White));
						viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_org));
						convertView.setBackgroundColor(getResources().getColor(R.color.padua));
					}
					else if(data.getLevel() == 3){
						viewHolder.nameView.setTextColor(getResources().getColor(R.color.padua));
						viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_org3));
						convertView.setBackgroundColor(getResources().getColor(R.color.White));
					}
					else{
						viewHolder.nameView.setTextColor(getResources().getColor(R.color.padua));
						viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_item_list_org2));
						convertView.setBackgroundColor(getResources().getColor(R.color.White));
					}
				}
				else{
					viewHolder.tvMore.setVisibility(View.VISIBLE);
					viewHolder.arrowView.setVisibility(View.GONE);
					viewHolder.pnlPhones.setVisibility(View.VISIBLE);
					viewHolder.btnSend.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(getResources().getColor(R.color.White));									
					// Each button carries the member as its tag, so the listeners below read the
					// member from the clicked view instead of capturing a value from one bind.
					OrgManager obj=(OrgManager)object;
					viewHolder.btnSend.setTag(obj);	
					viewHolder.btnCall1.setTag(obj);	
					viewHolder.btnCall2.setTag(obj);	
					viewHolder.btnMsg1.setTag(obj);	
					viewHolder.btnMsg2.setTag(obj);		
					viewHolder.tvMore.setTag(obj);
					// In multi-select mode the icon follows the member's selFlag, which selectItem
					// sets to "1" or "0".
					if(isMutil.equalsIgnoreCase("1")){
						viewHolder.selImage.setVisibility(View.VISIBLE);
						if(obj.getSelFlag().equalsIgnoreCase("1"))
							viewHolder.selImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_select));
						else
							viewHolder.selImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_unselect));
					}
					else
						viewHolder.selImage.setVisibility(View.GONE);
					String domain=obj.getHeadship();
					// A null headship clears and hides the info line so a recycled row does not
					// show the previous member's title.
					if(domain != null){
						viewHolder.infoView.setText(domain.toString());
						viewHolder.infoView.setVisibility(View.VISIBLE);
					}
					else{
						viewHolder.infoView.setText("");
						viewHolder.infoView.setVisibility(View.GONE);
					}
					// Listeners are set again on every bind; tvMore does the same as a leaf click
					// in onItemClicked.
					viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrgManager obj = (OrgManager)v.getTag();
							if(isMutil.equalsIgnoreCase("1"))
								selectItem(obj);
							else
								showSelectPhone(obj);
						}
					});					
					viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrgManager obj = (OrgManager)v.getTag();
							if(obj != null){
								sendMsg(obj);
							}
						}
					});	
					viewHolder.btnCall1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrgManager obj = (OrgManager)v.getTag();
							if(obj != null){
								makeCall(obj);
							}
						}
					});		
					viewHolder.btnMsg1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrgManager obj = (OrgManager)v.getTag();
							if(obj != null){
								sendSMS(obj);
							}
						}
					});	
					viewHolder.btnCall2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrgManager obj = (OrgManager)v.getTag();
							if(obj != null){
								makeCall2(obj);
							}
						}
					});		
					viewHolder.btnMsg2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrgManager obj = (OrgManager)v.getTag();
							if(obj != null){
								sendSMS2(obj);
							}
						}
					});										
					viewHolder.nameView.setText(((OrgManager) object).getName());
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_france));
					// The first number is always shown; the second panel is hidden when that
					// number is null or empty.
					viewHolder.phone1.setText("电话:" + ((OrgManager) object).getContractPhone());
					String strPhone2=((OrgManager) object).getContractPhone2();
					if(TextUtils.isEmpty(strPhone2))
						viewHolder.pnlPhone2.setVisibility(View.GONE);
					else{
						viewHolder.pnlPhone2.setVisibility(View.VISIBLE);
						viewHolder.phone2.setText("电话:" + strPhone2);
					}
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_people));	
				}

			} catch (Exception e) {
				// A binding error is only reported, and the row is returned as far as it was
				// bound.
				CrashReport.postCatchedException(e);
			}

			return convertView;
		}		
	}	
	
	
	/**
	 * The hosting activity must be a UsersMainActivity, because the cast would fail otherwise.
	 */
	private void selectItem(final OrgManager obj){
		UsersMainActivity usersMainActivity=(UsersMainActivity)getActivity();
		// Toggles the member: the flag, selUsers and the activity's own list all change together,
		// then the list is redrawn so the select icon matches.
		if(selUsers.contains(obj)){
			obj.setSelFlag("0");
			selUsers.remove(obj);
			usersMainActivity.removeSelUser(obj);
		}
		else{
			obj.setSelFlag("1");
			selUsers.add(obj);
			usersMainActivity.addSelUser(obj);
		}
		listAdapter.notifyDataSetChanged();    		
	}	
	
	/**
	 * Opens a new chat with a single member. sessionid -1 and transType 0 are passed as they are,
	 * and each list is semicolon-terminated. Example: uuid "a1", name "Wang" and phone "123" give
	 * users "a1:Wang;", uuids "a1;", mobiles "123;" and title "Wang;".
	 */
	private void sendMsg(final OrgManager obj){
		String uuid = ConfigUtils.getUUID(context);
		String userName = ConfigUtils.getUsername(context);
		String mobile = ConfigUtils.getMobile(context);

		StringBuilder sbusers=new StringBuilder();
		StringBuilder sbuuids=new StringBuilder();
		StringBuilder sbusermobiles=new StringBuilder();
		String sessionName=obj.getName();
		sbusers.append(obj.getUuid()+":"+obj.getName()+";");
		sbuuids.append(obj.getUuid()+";");
		sbusermobiles.append(obj.getContractPhone()+";");
		int sessionid=-1;
		int transType=0;
		Intent it=new Intent(context, ChatingMessageActivity.class);
		it.putExtra("sessionid", sessionid);
		it.putExtra("transType", transType);
		it.putExtra("title", sessionName+";");
		it.putExtra("users", sbusers.toString());
		it.putExtra("uuids", sbuuids.toString());
		it.putExtra("mobiles", sbusermobiles.toString());
		getActivity().startActivity(it);	    	
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; it places no call, and an empty
	 * number does nothing.
	 */
	private void makeCall(final OrgManager obj){
		String phone1=obj.getContractPhone();
		if(!TextUtils.isEmpty(phone1)){
	        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse ("tel:" + phone1));
		    startActivity(intent);  
	    }
	}
	
	/**
	 * Same as makeCall but with the second contact number.
	 */
	private void makeCall2(final OrgManager obj){
		String phone2=obj.getContractPhone2();
		if(!TextUtils.isEmpty(phone2)){
	        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse ("tel:" + phone2));
		    startActivity(intent);     		
    	}	
	}
	
	/**
	 * Builds labelled choices in a fixed order (emergency, mobile, then the two office numbers)
	 * and skips empty ones. The dialog opens only if at least one remains; otherwise a toast says
	 * there is no number. getUuid must be non-null, because toString is called on it.
	 */
	public void showSelectPhone(final OrgManager obj){
		List<String> msgs = new ArrayList<>();
		if(!TextUtils.isEmpty(obj.getEmergency_mobile()))
			msgs.add("应急:"+ obj.getEmergency_mobile());
		if(!TextUtils.isEmpty(obj.getMobile()))
			msgs.add("手机:"+ obj.getMobile());
		if(!TextUtils.isEmpty(obj.getPhone2()))
			msgs.add("办公:"+ obj.getPhone2());
		if(!TextUtils.isEmpty(obj.getPhone800()))
			msgs.add("办公:"+ obj.getPhone800());
		if(msgs.size() > 0){
			CallPhoneSelectDialog dialog =
					new CallPhoneSelectDialog(getActivity(), false, obj.getName(),
					obj.getUuid().toString(), obj.getName(), "", msgs, true);
			dialog.setUser(obj);
			dialog.show();	
		}	
		else
			Toast.makeText(getActivity(), "没有联系电话", Toast.LENGTH_SHORT).show();
	}		
	
	/**
	 * Opens the SMS composer addressed to the first contact number with an empty body.
	 */
	private void sendSMS(final OrgManager obj){
		String phone1=obj.getContractPhone();
		Uri smsToUri = Uri.parse("smsto:"+phone1);
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        smsIntent.putExtra("sms_body", "");
        getActivity().startActivity(smsIntent); 
    }			
	
	/**
	 * Same as sendSMS but with the second contact number.
	 */
	private void sendSMS2(final OrgManager obj){
		String phone2=obj.getContractPhone2();
		Uri smsToUri = Uri.parse("smsto:"+phone2);
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        smsIntent.putExtra("sms_body", "");
        getActivity().startActivity(smsIntent); 
    }			
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView after the view hierarchy is torn
        // down.
        unbinder.unbind();
    }	
}
