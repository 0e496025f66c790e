/*
 * Provides a search screen that looks up contacts on the server and shows the hits in one list,
 * adding chat messages in combined mode. doQuery clears the list and starts doSearchUser. Its
 * Retrofit callback appends OrgManager results and, when searchtype is 0, calls doSearchMessage,
 * which posts an IMSearchMessageEvent from a background thread. The reply arrives on the main
 * thread as an IMSearchMessageResultEvent, whose SmsContent items are appended before onSearchEnd
 * checks for an empty list. Each element's runtime type decides how it is drawn and what a click
 * opens.
 */
package com.dalvonix.expressway.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.event.IMSearchMessageEvent;
import com.dalvonix.expressway.message.event.IMSearchMessageResultEvent;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.OrgService;
import com.dalvonix.expressway.net.PlaEventService;
import com.dalvonix.expressway.users.CalcUtils;
import com.dalvonix.expressway.users.CallPhoneSelectDialog;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.layHeader)
    LinearLayout layHeader;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.main_content)
    LinearLayout mainContent;
    /**
     * Holds OrgManager and SmsContent objects mixed together. The adapter and showDocument branch
     * on instanceof, so an element of any other type would get no new content when drawn and do
     * nothing on click.
     */
    public List<Object> lstData = new ArrayList<>();
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
    SearchContentAdapter adapter;
    /**
     * 0 means combined search, contacts then messages; any other value of the searchtype extra
     * limits the search to contacts.
     */
    int iSearchType=0;
    int searchResult=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        // Read after initView; it is first used inside the doSearchUser callbacks, which only run
        // once a query starts.
        iSearchType=getIntent().getIntExtra("searchtype",0);
    }

    public void initView() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        adapter = new SearchContentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean faskDouble;
                faskDouble= CalcUtils.isFastDoubleClick();
                if (!faskDouble) {       //非快速双击时才打开
                    showDocument(position);
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Send, Search and Done IME actions and a hardware Enter key-down all start a
                // query. Returning true consumes the event, while other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        ||actionId==EditorInfo.IME_ACTION_SEARCH
                        ||actionId==EditorInfo.IME_ACTION_DONE
                        ||(keyEvent != null&&KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()&&KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    doQuery();
                    return true;
                }
                return false;
            }
        });

    }

    @OnClick(R.id.btnSearch)
    public void doQuery() {
        // Only a completely empty field is rejected; text made only of spaces passes and is sent
        // as the condition.
        if (edtSearch.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "请录入查询条件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured before the callbacks clear the field, so the message search uses the same text.
        final String condition = edtSearch.getText().toString();
        getIMEI();
        this.closeInputMethod();
        lstData.clear();//删除之前的查询内容
        // The adapter is notified at once so old results vanish before the new request returns.
        adapter.notifyDataSetChanged();
        searchResult=0;//默认搜索不成功
        doSearchUser(condition);
    }

    public void onSearchEnd(){
        // Reached only from processSearchResult, so in contacts-only mode an empty result shows no
        // toast.
        if (lstData.size()<=0){
            showToast("没有符合条件的数据");
            searchResult=0;
        }
    }

    public void doSearchMessage(final String message){
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Posting happens on a new thread, so subscribers in EventBus's default posting mode run
        // off the main thread; results come back separately through processSearchResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IMSearchMessageEvent imSearchMessageEvent = new IMSearchMessageEvent();
                imSearchMessageEvent.setSendUserid(getCurrUserId());
                imSearchMessageEvent.setMessage(message);
                EventBus.getDefault().post(imSearchMessageEvent);
            }
        }).start();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSearchResult(IMSearchMessageResultEvent imSearchMessageResultEvent){

        List<SmsContent> smsContents=imSearchMessageResultEvent.getContents();
        // Message hits are appended after the contacts already added, keeping contacts at the top.
        if (smsContents!=null&&smsContents.size()>0) {
            lstData.addAll(smsContents);
        }
        onSearchEnd();
        edtSearch.setText("");
        adapter.notifyDataSetChanged();

    }

    public void doSearchUser(final String condition){
        OrgService service= (OrgService) NetUtils.getNetService("OrgService");
        Call<List<OrgManager>> call=service.getOrgManagersWhere(0,condition, ConfigUtils.getUserId(this));
        call.enqueue(new retrofit2.Callback<List<OrgManager>>(){

            @Override
            public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
                List<OrgManager> list=response.body();
                if (list!=null&&list.size()>0){
                    lstData.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // The message search is chained after the contact reply rather than run in
                // parallel, which keeps contact hits ahead of message hits in lstData.
                if (iSearchType==0)//0表示综合搜索
                    doSearchMessage(condition);
                edtSearch.setText("");
            }

            @Override
            public void onFailure(Call<List<OrgManager>> call, Throwable t) {
                // A failed contact lookup still goes on to the message search in combined mode,
                // but the field is not cleared on this path.
                if (iSearchType==0)//0表示综合搜索
                    doSearchMessage(condition);
                CrashReport.postCatchedException(t);
            }
        });

    }

    public void showDocument(int position) {
        // position indexes lstData directly, matching the adapter's getItem.
        Object object = lstData.get(position);
        if (object instanceof OrgManager) {
            List<String> strings = new ArrayList<>();
            CallPhoneSelectDialog callPhoneSelectDialog;
            OrgManager orgManager = (OrgManager) object;
            // Only non-empty numbers are offered, each labelled, in the order mobile, phone1,
            // phone2, phone800. A contact with only a mobile and phone2 set gets two entries,
            // mobile first.
            if (!TextUtils.isEmpty(orgManager.getMobile())) {
                strings.add("手机:" + orgManager.getMobile());
            }
            if (!TextUtils.isEmpty(orgManager.getPhone1())) {
                strings.add("电话:" + orgManager.getPhone1());
            }
            if (!TextUtils.isEmpty(orgManager.getPhone2())) {
                strings.add("电话:" + orgManager.getPhone2());
            }
            if (!TextUtils.isEmpty(orgManager.getPhone800())) {
                strings.add("电话:" + orgManager.getPhone800());
            }
            callPhoneSelectDialog = new CallPhoneSelectDialog(this, false,
                    orgManager.getName(), orgManager.getUuid().toString(), orgManager.getName(), "", strings, true);
            callPhoneSelectDialog.setUser(orgManager);
            callPhoneSelectDialog.show();
        }else if (object instanceof SmsContent) {
            Intent intentView=new Intent(this, ChatingMessageActivity.class);
            SmsContent smsContent = (SmsContent) object;
            intentView.putExtra("session",toJson(smsContent));
            // sessionid is unboxed to an int, while contentid is passed as getId returns it.
            intentView.putExtra("sessionid",smsContent.getSmsSessionId().intValue());
            intentView.putExtra("contentid",smsContent.getId());
            intentView.putExtra("transType", smsContent.getTranstype());
            // users takes the form "senderId:sendName;", so sender 7 named A gives "7:A;".
            intentView.putExtra("users",smsContent.getSenderId()+":"+smsContent.getSendName()+";");//发送者的联系方式
            intentView.putExtra("title",smsContent.getSendName());//设置标题栏
            startActivity(intentView);
        }
    }

    class SearchContentAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public SearchContentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int i) {
            return lstData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, and clicks are resolved by position, not id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Inflated with a null parent, so the ListView supplies none of the row root's
                // layout params.
                view = inflater.inflate(R.layout.item_list_emp_document_content, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            // A recycled row reuses the holder stored in its tag. Both branches below set the same
            // five properties, so no text or colour from an earlier row is left behind.
            viewHolder = (ViewHolder) view.getTag();
            Object object = lstData.get(i);
            if (object instanceof OrgManager) {
                viewHolder.title.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                viewHolder.title.setText("联系人");
                viewHolder.content.setText(((OrgManager) object).getName());
                viewHolder.subcontent.setText(((OrgManager) object).getOrgname());
                viewHolder.subcontent.setVisibility(View.VISIBLE);
            } else if (object instanceof SmsContent) {
                viewHolder.title.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                viewHolder.title.setText("事件消息");
                viewHolder.content.setText(((SmsContent) object).getSendContent());
                viewHolder.subcontent.setText(((SmsContent) object).getSendName() + "  " + ((SmsContent) object).getSendDate());
                viewHolder.subcontent.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * ButterKnife.bind fills title, content and subcontent from the row view by id.
         */
        class ViewHolder {
            @BindView(R.id.title)
            TextView title;
            @BindView(R.id.content)
            TextView content;
            @BindView(R.id.subcontent)
            TextView subcontent;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }




}
