/*
 * Shows the logged-in user's contacts in a list sorted by the pinyin of their names, with a header
 * row at the top and a side letter index that jumps to the first contact of each letter.
 * loadContacts runs a background request keyed by the login username, parses the JSON reply with
 * Gson and hands the users to the adapter on the UI thread. The adapter sorts them, inserts the
 * header at position 0 and builds two maps, letter to position and position to label, which row
 * binding and the index view both read. Contact rows and header buttons open detail, search and
 * department screens for a result, and a returned result of OK or 10 triggers a reload.
 */
package com.evlalia.smarthighway.framework;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evlalia.smarthighway.bean.ContactsUserList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.IndexView;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.PinyinUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactsFragment extends LoginFragment {
    /**
     * The load currently in flight, or null when idle; onFetched clears it, so a non-null value
     * means a load is still running and is cancelled before a new one starts.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private ContactsAdapter adapter;
    /**
     * Kept as a field so the letter index listener can scroll it to a given adapter position.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Orders users by the pinyin of their display name, and as a side effect stores that pinyin on
     * each user; buildIndex reads those stored values after the sort to find each user's first
     * letter.
     */
    Comparator<ContactsUserList.HrUserForm> pinyinComparator = new Comparator<ContactsUserList.HrUserForm>() {
        public int comparePinyin(ContactsUserList.HrUserForm u1, ContactsUserList.HrUserForm u2) {
            String pinyin1 = "";
            String pinyin2 = "";
            // If either conversion throws, neither user's pinyin is set and the comparison uses
            // whatever strings were obtained, with an empty string for any that failed.
            try {
                pinyin1 = PinyinUtil.toPinyin(u1.getCname());
                pinyin2 = PinyinUtil.toPinyin(u2.getCname());
                u1.setPinyin(pinyin1);
                u2.setPinyin(pinyin2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pinyin1.compareTo(pinyin2);
        }

        @Override
        public int compare(ContactsUserList.HrUserForm object1, ContactsUserList.HrUserForm object2) {
            return comparePinyin(object1, object2);
        }
    };


    /**
     * Starts a fresh fetch of the contact list and shows the progress view until it finishes; it
     * is called on every onCreateView and after a qualifying activity result.
     */
    private void loadContacts() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            // Filled on the background thread by fetchUsers and read on the UI thread by
            // onFetched; it is only handed to the adapter when fetchUsers returned true.
            public List<ContactsUserList.HrUserForm> users;

            protected Boolean fetchUsers(String... strings) {
                boolean rtn = false;
                // 载入联系人
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The login username is the only request parameter.
                params.add(new BasicNameValuePair("userName", App.getLoginInfo().getData().getBaseUserForm().getUsername() + ""));
                String[] httpRs = HttpUtil.request(ApiUrls.conPersonUrl, params, 30000);
                // Only a successful HTTP result is parsed, and the body is taken from the second
                // element of the returned array.
                if (HttpUtil.isSuccess(httpRs)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ContactsUserList>() {
                    }.getType();
                    try {
                        ContactsUserList r = gson.fromJson(httpRs[1], type);
                        if (r != null) {
                            // A reply code of 1000 is treated as success; any other code has its
                            // server message passed to App.showMessage and the method returns
                            // false.
                            if (1000 == r.getCode()) {
                                users = r.getData().getUser();
                                rtn = true;
                            } else {
                                App.showMessage(r.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.showMessage("联系人数据解析失败");
                    }
                }
                return rtn;
            }

            // Runs on the UI thread. On success the adapter's list is replaced; on failure a toast
            // is shown only if App holds a non-empty error message.
            protected void onFetched(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    adapter.setItems(users);
                    adapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(App.getErrorMessage())) {
                    Toast.makeText(getActivity(), App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                com.evlalia.smarthighway.component.App.showMessage("");
                // Clearing the field marks the fragment as idle, so the next loadContacts has no
                // task to cancel.
                loadTask = null;
                showProgress(false);
            }

            protected Boolean doInBackground(String... strings) {
                return fetchUsers(strings);
            }

            protected void onPostExecute(Boolean aBoolean) {
                onFetched(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started here uses request code 1, so any of them returning OK or the custom
        // code 10 reloads the list.
        if (resultCode == Activity.RESULT_OK || resultCode == 10) {
            //重新载入信息
            loadContacts();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // content is kept across calls, so the layout is inflated and wired once, but contacts are
        // still reloaded on each call.
        if (null == content) {
            content = inflater.inflate(R.layout.ft_contacts, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            RecyclerView rv = content.findViewById(R.id.rv);
            layoutManager = new LinearLayoutManager(getContext());
            rv.setLayoutManager(layoutManager);
            rv.addItemDecoration(new ListDividerDecoration(getContext()));
            // The adapter starts with an empty list; its constructor already adds the header row,
            // so the header is visible before any data arrives.
            adapter = new ContactsAdapter(new ArrayList<ContactsUserList.HrUserForm>());
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            IndexView indexView = content.findViewById(R.id.i);
            indexView.setListener(new IndexView.OnIndexSelectedListener() {
                @Override
                public void onIndexSelected(int position, String letter) {
                    // Lowercased before lookup because letterPositions keys are the first pinyin
                    // character, while only the displayed labels are upper-cased. Letters with no
                    // contacts are ignored.
                    letter = letter.toLowerCase();
                    if (adapter.letterPositions.containsKey(letter)) {
                        layoutManager.scrollToPositionWithOffset(adapter.letterPositions.get(letter), 0);
                    }
                }
            });
        }
        loadContacts();
        return content;
    }

    /**
     * Spaces rows apart by leaving a gap of dividerHeight pixels below every item, including the
     * header.
     */
    public class ListDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int dividerHeight;

        public ListDividerDecoration(Context context) {
            // divider color
            divider = new ColorDrawable(-3355444);
            // convert dp to px
            dividerHeight = (int) AppUtils.dipToPx(context, 0.8f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Holds the header row at position 0 followed by the sorted users; positions in
     * letterPositions and letterLabels count the header, so they match adapter positions directly.
     */
    private class ContactsAdapter extends RecyclerView.Adapter {
        private List<ContactsUserList.HrUserForm> items = new ArrayList<>();
        /**
         * Maps a first pinyin letter to the position of the first user starting with it.
         * letterLabels is the reverse, position to the upper-cased letter, and marks the rows that
         * show a section letter.
         */
        Map<String, Integer> letterPositions = new HashMap<>();
        Map<Integer, String> letterLabels = new HashMap<>();

        public ContactsAdapter(List<ContactsUserList.HrUserForm> items) {
            this.items = items;
            buildIndex();
        }

        protected class ContactViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatar;
            private TextView nameText;
            private TextView deptText;
            private TextView positionText;

            private TextView indexText;
            private View cardView;
            private View cardView2;
            private View sectionView;

            /**
             * One holder type serves both layouts. findViewById returns null for ids missing from
             * the inflated layout, so text fields are null in header holders and card views are
             * null in contact holders; bindHolder only touches those of its own view type.
             */
            public ContactViewHolder(View itemView, final int viewType) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only contact rows respond to a tap; the username is read at tap time via
                        // getLayoutPosition, so it follows the current list contents.
                        if (viewType == 0) {
                            startActivityForResult(new Intent(getActivity(), ContactsDetailActivity.class).putExtra("un", items.get(getLayoutPosition()).getUsername()), 1);
                        }
                    }
                });
                try {
                    avatar = (ImageView) itemView.findViewById(R.id.iv);
                    nameText = itemView.findViewById(R.id.textView);
                    deptText = itemView.findViewById(R.id.title);
                    positionText = itemView.findViewById(R.id.tv);
                    indexText = itemView.findViewById(R.id.tv1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    sectionView = itemView.findViewById(R.id.s);
                    cardView = itemView.findViewById(R.id.cv);
                    cardView2 = itemView.findViewById(R.id.cv2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public TextView getNameText() {
                return nameText;
            }

            public TextView getDeptText() {
                return deptText;
            }

            public TextView getIndexText() {
                return indexText;
            }

            public View getCardView() {
                return cardView;
            }

            public View getCardView2() {
                return cardView2;
            }

            public View getSectionView() {
                return sectionView;
            }
        }

        /**
         * Must run after items changes: it sorts, prepends the header, then rebuilds both letter
         * maps. Example: sorted pinyin an, bo, bu become head(0), an(1), bo(2), bu(3), giving
         * letterPositions {a:1, b:2} and letterLabels {1:A, 2:B}.
         */
        private void buildIndex() {
            Collections.sort(items, pinyinComparator);
            // header row always sits at position 0
            ContactsUserList.HrUserForm head = new ContactsUserList().new HrUserForm();
            head.setHead(true);
            items.add(0, head);

            letterPositions.clear();
            letterLabels.clear();
            int i = 0;
            for (ContactsUserList.HrUserForm user : items) {
                // The header has no pinyin, but the counter still advances for it so later
                // positions include the header slot.
                if (!user.isHead()) {
                    try {
                        String letter = user.getPinyin().charAt(0) + "";
                        // Only the first user of each letter is recorded, which works because the
                        // list is already sorted by pinyin.
                        if (!letterPositions.containsKey(letter)) {
                            letterPositions.put(letter, i);
                            letterLabels.put(i, letter.toUpperCase());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                i++;
            }
        }

        public ContactViewHolder inflateHolder(ViewGroup group, int viewType) {
            View view;
            switch (viewType) {
                // Any unknown view type falls through to the contact row layout.
                default:
                case 0:
                    view = LayoutInflater.from(group.getContext()).inflate(R.layout.ft_contacts_item, group, false);
                    break;
                case 1:
                    view = LayoutInflater.from(group.getContext()).inflate(R.layout.ft_contacts_header, group, false);
                    break;
            }
            ContactViewHolder holder = new ContactViewHolder(view, viewType);
            return holder;
        }

        public void bindHolder(ContactViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    holder.getNameText().setText(items.get(position).getCname());
                    // Shows only the first department name, or nothing when the list is empty.
                    holder.getDeptText().setText(items.get(position).getDeptNameList().isEmpty() ? "" : items.get(position).getDeptNameList().get(0));
                    // The section letter appears only on the first row of each letter and is
                    // hidden on every other row, so recycled views don't keep a stale label.
                    if (letterLabels.containsKey(position)) {
                        holder.getIndexText().setVisibility(View.VISIBLE);
                        holder.getIndexText().setText(letterLabels.get(position));
                    } else {
                        holder.getIndexText().setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    holder.getSectionView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(getActivity(), ContactsSearchActivity.class), 1);
                        }
                    });
                    holder.getCardView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(TextUtils.isEmpty( App.getLoginInfo().getData().getBaseUserForm().getDeptId()))
                            {
                                Toast.makeText(getActivity(),"未找到用户公司及部门信息！",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Opens the department screen with only the first two characters
                                // of the user's dept id, for example 01 for dept id 0103, while
                                // the second card passes the full id.
                                startActivityForResult(new Intent(getActivity(), DeptActivity.class).putExtra("id", App.getLoginInfo().getData().getBaseUserForm().getDeptId().substring(0,2)), 1);
                            }
                        }
                    });

                    holder.getCardView2().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both cards show the same toast when the login info has no dept id.
                            if(TextUtils.isEmpty( App.getLoginInfo().getData().getBaseUserForm().getDeptId()))
                            {
                                Toast.makeText(getActivity(),"未找到用户公司及部门信息！",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                startActivityForResult(new Intent(getActivity(), DeptActivity.class).putExtra("id", App.getLoginInfo().getData().getBaseUserForm().getDeptId() + ""), 1);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Replaces the contents of the existing list object rather than swapping the reference. On
         * null the list is left empty without a header row; otherwise buildIndex re-adds the
         * header and rebuilds the maps.
         */
        public void setItems(List<ContactsUserList.HrUserForm> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
                buildIndex();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header row and type 0 a contact, matching the layouts chosen in
            // inflateHolder.
            return items.get(position).isHead() ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((ContactViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateHolder(viewGroup, viewType);
        }
    }
}
