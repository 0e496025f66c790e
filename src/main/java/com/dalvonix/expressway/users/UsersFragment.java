/*
 * Lists contacts returned by an org service query and lets the user act on them. A search text set
 * through setSearchTxt, from the host activity or this fragment's own filter box, sends an
 * asynchronous request. The response replaces the list, each entry gets a sort letter from the
 * pinyin of its name, and the list is sorted before the adapter refreshes. Tapping an entry either
 * toggles it in selUsers (multi-select, isMutil "1") and updates the host's confirm title, or
 * offers its phone numbers in a dialog. confirmSelect posts the selection with the event type on
 * the default EventBus and closes the host activity.
 */
package com.dalvonix.expressway.users;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.OrgService;
import com.dalvonix.expressway.ui.components.PaginationListView;
import com.dalvonix.expressway.ui.components.sortlistview.CharacterParser;
import com.dalvonix.expressway.ui.components.sortlistview.ClearEditText;
import com.dalvonix.expressway.ui.components.sortlistview.PinyinComparator;
import com.dalvonix.expressway.ui.components.sortlistview.SideBar;
import com.dalvonix.expressway.ui.components.sortlistview.SortAdapter;
import com.dalvonix.expressway.ui.components.sortlistview.SortModel;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.paging.listview.PagingListView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsersFragment extends Fragment implements PaginationListView.OnLoadListener {

    View rootView;
    LayoutInflater inflater;
    KProgressHUD progressHUD;

    public String isMutil;
    public String eventtype;

    private Unbinder unbinder;

    /**
     * Context used to read the current user id for queries; the search activity sets it before
     * committing the fragment.
     */
    public Context searchCtx;

    @BindView(R.id.country_lvcountry)
    PagingListView sortListView;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;


    private CharacterParser characterParser;
    /**
     * Master list backing the adapter; the same instance is given to SortAdapter, so responses
     * clear and refill it in place and the adapter sees the change after notifyDataSetChanged.
     */
    private List<OrgManager> lstOrgManagers;

    private PinyinComparator pinyinComparator;

    boolean ShowChattingMsgAfterSelect = true;

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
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

    private SortAdapter adapter;

    private String searchTxt;

    /**
     * Storing the text and querying happen together, so every call, even with the same text, sends
     * a new request.
     */
    public void setSearchTxt(String searchTxt) {
        this.searchTxt = searchTxt;
        getOrgManagersWhere(this.searchTxt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_users, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Runs after binding, so the bound views are non-null here.
     */
    private void initViews() {
        //实例化汉字转拼音类
        lstOrgManagers = new ArrayList<>();
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no entry has the touched letter, and the
                // list then stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                OrgManager man = (OrgManager) adapter.getItem(position);
                // In multi-select a tap toggles selection; in single-select it opens the phone
                // chooser for that contact.
                if (isMutil.equalsIgnoreCase("1")) {
                    selectItem(man);
                } else {
                    showSelectPhone(man);
                }
            }
        });

        // Paging starts enabled; each query response turns it off again and ends the loading
        // state.
        sortListView.setHasMoreItems(true);
        adapter = new SortAdapter(getActivity(), lstOrgManagers);
        sortListView.setAdapter(adapter);
        adapter.setIsMutil(this.isMutil);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Same send or enter handling as the activity's box: search on key-down or with no
                // event, and report key-up as handled too.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (null == event || event.getAction() == KeyEvent.ACTION_DOWN) {
                        setSearchTxt(mClearEditText.getText().toString());
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void showSelectPhone(OrgManager man) {
        // Builds labelled numbers, skipping blanks and some duplicates: if emergency and mobile
        // are both the same number, only the emergency entry appears, and phone800 is left out
        // when it equals either; an empty list gives a toast instead of the dialog.
        List<String> list = new ArrayList<>();
        if (!man.getEmergency_mobile().equalsIgnoreCase("")) {
            list.add("应急:" + man.getEmergency_mobile());
        }
        if (!man.getMobile().equalsIgnoreCase("") && !man.getMobile().equalsIgnoreCase(man.getEmergency_mobile())) {
            list.add("手机:" + man.getMobile());
        }
        if (!man.getPhone1().equalsIgnoreCase("")) {
            list.add("电话:" + man.getPhone1());
        }
        if (!man.getPhone2().equalsIgnoreCase("")) {
            list.add("办公:" + man.getPhone2());
        }
        if (!man.getPhone800().equalsIgnoreCase("") && !man.getPhone800().equalsIgnoreCase(man.getMobile()) && !man.getPhone800().equalsIgnoreCase(man.getEmergency_mobile())) {
            list.add("办公:" + man.getPhone800());
        }

        if (list.size() > 0) {
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(), false, man.getName(), man.getUuid().toString(), man.getName(), "", list, true);
            dialog.setUser(man);
            dialog.show();
        } else {
            Toast.makeText(getActivity(), "没有联系电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The message carries selUsers itself and the current event type; the host activity is
     * finished right after posting.
     */
    public void confirmSelect() {
        IMSelectRecvUsersForFragment msg = new IMSelectRecvUsersForFragment();
        msg.setEventtype(eventtype);
        msg.setLstSelUsers(selUsers);

        EventBus.getDefault().post(msg);

        getActivity().finish();
    }

    public List<OrgManager> selUsers = new ArrayList<>();

    public void getOrgManagersWhere(String where) {
        OrgService service = (OrgService) NetUtils.getNetService("OrgService");
        // Always asks for page 0 with the search condition and the current user id; enqueue runs
        // the call in the background and delivers the callback on the main thread.
        Call<List<OrgManager>> call = service.getOrgManagersWhere(0, where, ConfigUtils.getUserId(searchCtx));

        call.enqueue(new Callback<List<OrgManager>>() {
            @Override
            public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
                // The view may have been destroyed, or the fragment detached, while the request
                // was in flight; the response is then dropped.
                if (sortListView == null || getActivity() == null) {
                    return;
                }
                List<OrgManager> tmp = response.body();

                // Cleared before the body is checked, so a null or empty body leaves the list
                // empty and shows the no-data toast.
                lstOrgManagers.clear();

                if (tmp != null && tmp.size() > 0) {
                    lstOrgManagers.addAll(tmp);

                    filledData(lstOrgManagers);
                    adapter.notifyDataSetChanged();

                    sortListView.setHasMoreItems(false);
                    sortListView.onFinishLoading(false, null);
                } else {
                    sortListView.setHasMoreItems(false);
                    sortListView.onFinishLoading(false, null);
                    Toast.makeText(getActivity(), "没有符合条件的数据!", Toast.LENGTH_SHORT).show();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<OrgManager>> call, Throwable t) {
                // Reported to the crash reporter before the view check, so the failure is recorded
                // even when the view is gone.
                CrashReport.postCatchedException(t);
                if (sortListView == null || getActivity() == null) {
                    return;
                }
                sortListView.onFinishLoading(false, null);
                Toast.makeText(getActivity(), "网络请求失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectItem(OrgManager man) {
        // Toggle: an entry already selected gets flag "0" and is removed, any other gets flag "1"
        // and is added; with 2 selected, tapping a new one makes the title show a count of 3.
        if (selUsers.contains(man)) {
            man.setSelFlag("0");
            selUsers.remove(man);
        } else {
            man.setSelFlag("1");
            selUsers.add(man);
        }
        adapter.notifyDataSetChanged();
        // The host must be SearchUserActivity, as the cast requires.
        SearchUserActivity targetCtx = (SearchUserActivity) getActivity();
        if (selUsers.size() > 0) {
            targetCtx.setMenuItemText("确认(" + String.valueOf(selUsers.size()) + ")");
        } else {
            targetCtx.setMenuItemText("确认");
        }
    }

    /**
     * Next page for getOrgManagers; it advances only after a non-empty page.
     */
    int currPage = 0;

    @Override
    public void onLoad() {

    }

    /**
     * Appends one page to the master list rather than replacing it, then re-sorts the whole list.
     */
    public void getOrgManagers() {
        OrgService service = (OrgService) NetUtils.getNetService("OrgService");
        Call<List<OrgManager>> call = service.getOrgManagersByPage(currPage);

        call.enqueue(new Callback<List<OrgManager>>() {
            @Override
            public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
                List<OrgManager> tmp = response.body();

                if (tmp != null && tmp.size() > 0) {
                    lstOrgManagers.addAll(tmp);

                    filledData(lstOrgManagers);
                    adapter.notifyDataSetChanged();

                    sortListView.onFinishLoading(false, null);
                    currPage++;
                } else {
                    sortListView.onFinishLoading(false, null);
                }

                // A pending search text is moved into the filter box once and then cleared to "",
                // so later pages do not put it back.
                if (searchTxt != null && !searchTxt.equalsIgnoreCase("")) {
                    mClearEditText.setText(searchTxt);
                    searchTxt = "";
                }
            }

            @Override
            public void onFailure(Call<List<OrgManager>> call, Throwable t) {
                if (sortListView != null) {
                    sortListView.onFinishLoading(false, null);
                }
            }
        });
    }


    /**
     * 为ListView填充数据
     */
    private List<OrgManager> filledData(List<OrgManager> data) {
        // Each name's pinyin gives its sort letter: a pinyin starting with "zh" yields "Z", while
        // one whose first character is not A to Z after upper-casing yields "#".
        for (OrgManager orgManager : data) {
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(orgManager.getName());
            // substring(0, 1) needs a non-empty pinyin string for every name.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                orgManager.setSortLetters(sortString.toUpperCase());
            } else {
                orgManager.setSortLetters("#");
            }
        }

        // 根据a-z进行排序
        Collections.sort(data, pinyinComparator);
        return data;
    }


    /**
     * Orders by the sort-letter strings; "#" (0x23) comes before "A" (0x41), so entries with
     * non-letter initials sort first.
     */
    public void sortDataList(List<SortModel> dataList) {
        //按首字母排序
        Collections.sort(dataList, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel lhs, SortModel rhs) {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    public void filterData(String filterStr) {
        List<OrgManager> filterDataList = new ArrayList<>();
        // An empty filter reuses the master list itself, so the sort below reorders
        // lstOrgManagers; any other filter builds a new list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = lstOrgManagers;
        } else {
            filterDataList.clear();
            for (OrgManager sortModel : lstOrgManagers) {
                String name = sortModel.getName();
                // A match is either the filter text anywhere in the name or a pinyin that starts
                // with it.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDataList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        adapter.updateListView(filterDataList);
        sortListView.onFinishLoading(false, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; async callbacks check sortListView for null because of this.
        unbinder.unbind();
    }
}
