/*
 * Searches chat messages by keyword. The typed text is posted on the EventBus as an
 * IMSearchMessageEvent, and the matching SmsContent list comes back as an
 * IMSearchMessageResultEvent on the main thread. The result replaces lstData, which both
 * SmsAdapter and the row click listener read, so tapping a row opens ChatingMessageActivity with
 * that message's session details. A search can also start at launch from the "search" intent
 * extra.
 */
package com.dalvonix.expressway.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dalvonix.expressway.message.event.IMSearchMessageEvent;
import com.dalvonix.expressway.message.event.IMSearchMessageResultEvent;
import com.dalvonix.expressway.message.model.SmsContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMessageActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.layHeader)
    LinearLayout layHeader;
    @BindView(R.id.lvView)
    ListView lvView;

    SmsAdapter adapter;
    /**
     * Shared by the adapter and the click listener, and list positions map directly to its
     * indexes. It is changed in place, so notifyDataSetChanged must follow any change.
     */
    List<SmsContent> lstData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message);
        // ButterKnife.bind must follow setContentView because it looks the views up in the
        // inflated layout. The returned binding is kept so the views can be released later.
        unbinder = ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "搜索消息");
        // Registration comes before the launch-time search at the end of onCreate, so that
        // search's result can be delivered to processSearchResult.
        EventBus.getDefault().register(this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, search and done IME actions all start a search. For a raw Enter key only
                // ACTION_DOWN counts, so one press does not search twice on down and up. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        ((event != null) &&
                                (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        adapter = new SmsAdapter(this);
        lvView.setAdapter(adapter);
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchMessageActivity.this, ChatingMessageActivity.class);
                // position indexes lstData directly because no header views are added to the list
                // here.
                SmsContent content = lstData.get(position);
                intent.putExtra("session", toJson(content));
                int sessionId = content.getSmsSessionId();
                int contentId = content.getId();
                intent.putExtra("sessionid", sessionId);
                intent.putExtra("contentid", contentId);
                intent.putExtra("transType", content.getTranstype());
                // The extra has the form senderId:sendName; for example, sender 42 with name Ann
                // gives "42:Ann;".
                intent.putExtra("users", content.getSenderId() + ":" + content.getSendName() + ";");
                intent.putExtra("title", content.getSendName());
                startActivity(intent);
            }
        });
        // A preset keyword in the "search" extra runs a search at once. An empty or absent extra
        // leaves the field blank.
        String sendString = getIntent().getStringExtra("search");
        if (!TextUtils.isEmpty(sendString)) {
            edtSearch.setText(sendString);
            doSearch();
        }
    }

    @OnClick(R.id.btnSearch)
    public void doSearch() {
        String keyStr = edtSearch.getText().toString();
        if (!TextUtils.isEmpty(keyStr)) {
            IMSearchMessageEvent event = new IMSearchMessageEvent();
            event.setSendUserid(getCurrUserId());
            event.setMessage(keyStr);
            EventBus.getDefault().post(event);
        } else {
            Toast.makeText(this, "请录入查询条件", Toast.LENGTH_SHORT).show();
        }
        edtSearch.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSearchResult(IMSearchMessageResultEvent event) {
        lstData.clear();
        List<SmsContent> contents = event.getContents();
        if (contents != null && contents.size() > 0) {
            lstData.addAll(contents);
        } else {
            showToast("没有符合条件的数据!");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class so it can read the activity's lstData directly, with no copy of its
     * own.
     */
    class SmsAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public SmsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. The holder stored in the
            // tag caches its bound views, so reused rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_search_sms, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A position outside lstData leaves the recycled row's previous text in place.
            if (lstData != null && lstData.size() > 0 && position < lstData.size()) {
                SmsContent content = lstData.get(position);
                holder.tvSendername.setText(content.getSendName());
                holder.tvContent.setText(content.getSendContent());
                holder.tvDate.setText(content.getSendDate());
            }
            return convertView;
        }

        /**
         * Its fields are filled by the matching ViewHolder binding class when ButterKnife.bind
         * runs in the constructor.
         */
        class ViewHolder {
            @BindView(R.id.tvSendername)
            TextView tvSendername;
            @BindView(R.id.tvDate)
            TextView tvDate;
            @BindView(R.id.llOpers)
            LinearLayout llOpers;
            @BindView(R.id.tvContent)
            TextView tvContent;
            @BindView(R.id.llContent)
            LinearLayout llContent;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
