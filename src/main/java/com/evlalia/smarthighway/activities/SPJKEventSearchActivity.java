/*
 * Searches events by keyword with a paged POST request and lists them in a RecyclerView that ends
 * in a load-more footer row. Tapping the search button calls search, which resets the page and
 * runs loadPage; the background task sends the query and parses the JSON reply, and onPostExecute
 * replaces or appends the rows, toggles the footer and advances page. LoadMoreScrollListener calls
 * loadNextPage while the footer is present, the list is being scrolled, no task is pending and the
 * end is near, so searchTask also serves as the busy flag. A RESULT_OK from an opened screen is
 * passed back to the caller when Back is pressed.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKEvnList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.SPJKCon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SPJKEventSearchActivity extends LoginActivity2 {
private EditText keywordEdit;
private String type;
private String level;
/**
 * The page number the server treats as the first page; both search and the empty-result handling
 * compare against it to tell a fresh search from a follow-up page.
 */
private int PAGE_FIRST = 1;
/**
 * Always the next page to request: it only moves forward after a non-empty successful reply, so a
 * failed or empty load makes loadNextPage ask for the same page again.
 */
private int page = PAGE_FIRST;
/**
 * A reply with at least this many rows is taken as a sign that more pages may exist, and that
 * alone decides whether the footer is shown.
 */
private int pageSize = 20;
private AsyncTask<String, String, Boolean> searchTask;
private EventAdapter eventAdapter;
private String keyword;
/**
 * Latest RecyclerView scroll state, written by LoadMoreScrollListener.onScrollStateChanged and
 * read in onScrolled so paging starts only during a drag or fling.
 */
private int scrollState;

private boolean loading;
/**
 * Set once any screen opened from here returns RESULT_OK, and read in onBackPressed.
 */
private boolean resultChanged = false;

/**
 * Runs one request for the current page and keyword; search resets the page first, while
 * loadNextPage keeps it.
 */
private void loadPage(){
  // Any request still running is cancelled, so after a new search only the newest task can change
  // the list.
  if (searchTask != null) {
    searchTask.cancel(true);
  }

  // The progress view appears only for the first page; later pages rely on the footer row instead.
  if(page == 1){
    showProgress2(true);
  }

  searchTask = new AsyncTask<String, String, Boolean>() {

    // Set on the worker thread and read in onPostExecute; it stays null when the reply has no
    // usable list.
    List<SPJKEvnList.EventListBean> results;

    @Override
    protected Boolean doInBackground(String... params) {
      boolean success = false;
      List<NameValuePair> list = new ArrayList();
      // Missing type or level extras are sent as empty strings, so the server always receives the
      // same five fields.
      try {
        list.add(new BasicNameValuePair("username", "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
        if(!TextUtils.isEmpty(type)) {
          list.add(new BasicNameValuePair("eventtype", "" + type));
        }else{
          list.add(new BasicNameValuePair("eventtype", ""));
        }
        if(!TextUtils.isEmpty(level)) {
          list.add(new BasicNameValuePair("level", "" + level));
        }else{
          list.add(new BasicNameValuePair("level", ""));
        }
        list.add(new BasicNameValuePair("page", "" + page));
        // The keyword's bytes are Base64-encoded and sent as text. If any step in this block
        // throws, the remaining parameters are skipped and the request is still posted.
        list.add(new BasicNameValuePair("keyword", "" + new String(Base64.encode(keyword.getBytes(), Base64.DEFAULT), "utf-8")));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The post waits up to 30000 ms. The response is a String array whose second element is
      // taken as the JSON body once isSuccess accepts it.
      String[] result = HttpUtil.post(ApiUrls.videoEventListUrl, list, 30000);
      if (HttpUtil.isSuccess(result)) {
        final Gson gson = new Gson();
        final Type type = new TypeToken<SPJKEvnList>() {
        }.getType();
        try {
          SPJKEvnList rs = gson.fromJson(result[1], type);
          if (rs != null) {
            // Only code 1000 counts as success; any other code stores the server message and
            // returns false.
            if(1000 == rs.getCode()){
              try {
                // If the data or its list cannot be read, results stays null and success is still
                // set to true, so onPostExecute takes its empty-result branch.
                results = rs.getData().getList();
              }catch (Exception e){
                e.printStackTrace();
                results = null;
                App.setMessage(rs.getMessage());
              }
              success = true;
            }else{
              App.setMessage(rs.getMessage());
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
      loading = true;
      try {
        // The footer is removed before the list is replaced or extended, so appendItems and
        // replaceItems never have to skip it. Example: a first page of 20 rows replaces the list,
        // 20 >= pageSize adds the footer again and page becomes 2; a later page of 7 rows is
        // appended without a footer, which stops further paging.
        if (success) {
          if (results != null && !results.isEmpty()) {
            eventAdapter.setFooterShown(false);
            if (page == PAGE_FIRST) {
              eventAdapter.replaceItems(results);
            } else {
              eventAdapter.appendItems(results);
            }
            if(results.size() >= pageSize){
              eventAdapter.setFooterShown(true);
            }
            page++;
          } else {
            // An empty first page clears the list. An empty later page hides the footer and shows
            // a "no more data" toast.
            if(page == PAGE_FIRST){
              eventAdapter.replaceItems(new ArrayList<SPJKEvnList.EventListBean>());
            }else {
              eventAdapter.setFooterShown(false);
              Toast.makeText(SPJKEventSearchActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
            }
          }
          eventAdapter.notifyDataSetChanged();
        } else {
          eventAdapter.setFooterShown(false);
        }
        // The stored server message is cleared after each completed request.
        App.setMessage("");
        // Clearing searchTask lets LoadMoreScrollListener start the next page; while it is set,
        // scrolling starts no further requests.
        searchTask = null;
        showProgress2(false);
      }catch(Exception e){
        e.printStackTrace();
      }
    }

  };

  // The task runs on the shared thread pool rather than the default serial executor.
  searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
}

public void loadNextPage(){
  loadPage();
}

/**
 * Starts a new result set: the keyword is saved for later pages and paging restarts at the first
 * page.
 */
public void search(String keyword){
  this.keyword = keyword;
  page = PAGE_FIRST;
  loadPage();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Any child screen that finishes with RESULT_OK marks the results as changed, whatever the
  // request code.
  if(resultCode == Activity.RESULT_OK){
    resultChanged = true;
  }
}

@Override
public void onBackPressed() {
  // RESULT_OK is passed back only if some child reported it; otherwise the default result stays in
  // place.
  if(resultChanged){
    setResult(Activity.RESULT_OK);  //通知上一页返回结果有更新。
  }
  super.onBackPressed();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_contacts_search);

  // These views are assigned to inherited fields rather than ones declared in this class.
  loginForm = findViewById(R.id.login_form);
  loginProgress = findViewById(R.id.login_progress);

  keywordEdit = (EditText) findViewById(R.id.et);
  // Both extras may be absent; loadPage then sends empty values for them.
  type = getIntent().getStringExtra("type");
  level = getIntent().getStringExtra("level");

  findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      String keyword = keywordEdit.getText().toString();
      // An empty keyword does nothing, so the current results stay on screen.
      if(!TextUtils.isEmpty(keyword)){
        search(keyword);
      }
    }
  });

  RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
  recyclerView.setLayoutManager(new LinearLayoutManager(this));
  // Both the divider and the paging listener rely on eventAdapter, which is created and attached
  // just below.
  recyclerView.addItemDecoration(new DividerDecoration(this));
  recyclerView.addOnScrollListener(new LoadMoreScrollListener());

  eventAdapter = new EventAdapter(new ArrayList<SPJKEvnList.EventListBean>());

  recyclerView.setAdapter(eventAdapter);
}

private class EventAdapter extends RecyclerView.Adapter {
  /**
   * Holds the event rows plus, while footerShown is true, one footer bean as the last element.
   */
  private List<SPJKEvnList.EventListBean> items = new ArrayList();
  private SPJKEvnList.EventListBean footerItem;
  private boolean footerShown = false;

  public EventAdapter(List<SPJKEvnList.EventListBean> initialItems) {
    this.items = initialItems;
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public int getItemViewType(int position) {
    // The view type is the bean's own rrrtype field; 2 marks the footer row added by
    // setFooterShown.
    return this.items.get(position).getRrrtype();
  }

  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    bindViewHolder((EventViewHolder) viewHolder, position);
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return createEventHolder(viewGroup, viewType);
  }

  public EventViewHolder createEventHolder(ViewGroup parent, final int viewType) {
    View view;
    // Type 2 gets the footer layout; every other type gets the event row layout.
    if (viewType != 2) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_spjk_event_item, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
    }
    EventViewHolder vh = new EventViewHolder(view, viewType);
    return vh;
  }

  public void bindViewHolder(final EventViewHolder viewHolder, int position) {
    int viewType = getItemViewType(position);
    // Only rows whose type is neither 1 nor 2 are bound, so the footer is never filled in.
    if (viewType != 1 && viewType != 2) {
      // The level view's visibility and width, and the visibility of type, time and range, are
      // reset on each bind, because recycled holders keep changes made by earlier rows. Unknown
      // event types keep these defaults and this icon.
      int icon = R.drawable.spjk_tag_qtsj;
      viewHolder.level().setVisibility(View.VISIBLE);
      viewHolder.level().getLayoutParams().width = (int) AppUtils.dipToPx(SPJKEventSearchActivity.this, 40);
      viewHolder.type().setVisibility(View.VISIBLE);
      viewHolder.time().setVisibility(View.VISIBLE);
      viewHolder.range().setVisibility(View.GONE);
      // The event type is turned into a string so that numeric codes and the two text codes can
      // share one switch.
      switch ((""+items.get(position).getEvnType())) {
        case "5":
          icon = R.drawable.spjk_tag_tstq;
          viewHolder.level().setVisibility(View.GONE);
          viewHolder.type().setText(
              SPJKCon.getEvnType2(items.get(position).getEvnSecondType()) + "-" +
                  SPJKCon.getEvnType3(items.get(position).getEvnThirdType()));
          viewHolder.location().setText(items.get(position).getEvnLocation());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setText(items.get(position).getEvnTime());
          break;
        case "1":
          //交通事故
          icon = R.drawable.spjk_tag_jtsg;
          int levelIcon = R.drawable.spjk_level1;
          // Levels 1 to 4 choose their own badge; any other level keeps the level 1 badge.
          switch (""+items.get(position).getEvnLevel()){
            case "1":
              levelIcon = R.drawable.spjk_level1;
              break;
            case "2":
              levelIcon = R.drawable.spjk_level2;
              break;
            case "3":
              levelIcon = R.drawable.spjk_level3;
              break;
            case "4":
              levelIcon = R.drawable.spjk_level4;
              break;
          }
          viewHolder.level().setText("");
          viewHolder.level().setBackgroundResource(levelIcon);
          viewHolder.type().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" +
              SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));
          viewHolder.location().setText(items.get(position).getEvnLocation());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setText(items.get(position).getEvnTime());
          break;
        case "3":
          //路面异常
          icon = R.drawable.spjk_tag_lmyc;
          viewHolder.level().setVisibility(View.GONE);
          viewHolder.type().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" +
              SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));
          viewHolder.location().setText(items.get(position).getEvnLocation());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setText(items.get(position).getEvnTime());
          break;
        case "9":
          //其他事件
          icon = R.drawable.spjk_tag_qtsj;
          viewHolder.level().setVisibility(View.GONE);
          viewHolder.type().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" +
              SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));
          viewHolder.location().setText(items.get(position).getEvnLocation());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setText(items.get(position).getEvnTime());
          break;
        case "4":
          //路产损坏
          icon = R.drawable.spjk_tag_lcsh;
          int levelIcon2 = R.drawable.spjk_level1;
          switch (""+items.get(position).getEvnLevel()){
            case "1":
              levelIcon2 = R.drawable.spjk_level1;
              break;
            case "2":
              levelIcon2 = R.drawable.spjk_level2;
              break;
            case "3":
              levelIcon2 = R.drawable.spjk_level3;
              break;
            case "4":
              levelIcon2 = R.drawable.spjk_level4;
              break;
          }
          viewHolder.level().setText("");
          viewHolder.level().setBackgroundResource(levelIcon2);
          viewHolder.type().setText(SPJKCon.getEvnType(items.get(position).getEvnType()));
          viewHolder.location().setText(items.get(position).getEvnLocation());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setText(items.get(position).getEvnTime());
          break;
        case "2":
          icon = R.drawable.spjk_tag_jtzs;
          // -2 is WRAP_CONTENT, so the level view grows to fit text such as "3.5km" instead of the
          // usual 40dp width.
          viewHolder.level().getLayoutParams().width = -2;
          viewHolder.level().setText(items.get(position).getBlockLength() + "km");
          viewHolder.level().setBackgroundResource(R.drawable.spjk_level_long);
          viewHolder.type().setText(SPJKCon.getEvnType(items.get(position).getEvnType()));
          viewHolder.location().setText(items.get(position).getEvnLocation());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setText(items.get(position).getEvnTime());
          break;
        case "T_SLSG":
          icon = R.drawable.spjk_tag_slsg;
          viewHolder.level().setVisibility(View.GONE);
          viewHolder.type().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" +
              SPJKCon.getConstructType(items.get(position).getConstructType()));
          // Rows of this type show the traffic area rather than the event location, and a
          // start-to-end range in place of the single time.
          viewHolder.location().setText(items.get(position).getTrafficArea());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setVisibility(View.GONE);
          viewHolder.range().setVisibility(View.VISIBLE);
          viewHolder.range().setText(items.get(position).getStartTime() + "~" + items.get(position).getEndTime());
          break;
        case "T_JTGZ":
          //交通管制
          icon = R.drawable.spjk_tag_jtgz;
          viewHolder.level().setVisibility(View.GONE);
          // This type hides the type label as well, and only area, department, status and the time
          // range remain.
          viewHolder.type().setVisibility(View.GONE);
          viewHolder.location().setText(items.get(position).getTrafficArea());
          viewHolder.department().setText(items.get(position).getDepartment());
          viewHolder.status().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
          viewHolder.time().setVisibility(View.GONE);
          viewHolder.range().setVisibility(View.VISIBLE);
          viewHolder.range().setText(items.get(position).getStartTime() + "~" + items.get(position).getEndTime());
          break;
      }
      viewHolder.icon().setImageResource(icon);
    }
  }

  /**
   * Adds rows while keeping the footer last: it is taken out, the rows are added, and it is put
   * back. A null list changes nothing.
   */
  public final void appendItems(List<SPJKEvnList.EventListBean> ds) {
    if (ds == null) {
      return;
    }
    if (this.footerShown) {
      this.items.remove(this.footerItem);
    }
    this.items.addAll(ds);
    if (this.footerShown) {
      this.items.add(this.footerItem);
    }
  }

  /**
   * Does nothing when the value is unchanged. Otherwise it adds a new footer bean of type 2 at the
   * end, or removes the current footer bean and drops it.
   */
  public void setFooterShown(boolean newValue) {
    if (newValue == this.footerShown) {
      return;
    }
    this.footerShown = newValue;
    if (this.footerShown) {
      this.footerItem = (new SPJKEvnList()).new EventListBean();
      this.footerItem.setRrrtype(2);
      this.items.add(this.footerItem);
    } else {
      this.items.remove(this.footerItem);
      this.footerItem = null;
    }
  }

  /**
   * Clears every element, including any footer, and adds the new rows; footerShown itself is left
   * unchanged. A null list changes nothing.
   */
  public final void replaceItems(List<SPJKEvnList.EventListBean> ds) {
    if (ds == null) {
      return;
    }
    this.items.clear();
    this.items.addAll(ds);
  }

  protected class EventViewHolder extends RecyclerView.ViewHolder {
    /**
     * All eight views are looked up in both layouts; bindViewHolder never reads them for type 2
     * rows.
     */
    public EventViewHolder(View itemView, final int viewType) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.iv);
      level = (TextView) itemView.findViewById(R.id.level);
      type = (TextView) itemView.findViewById(R.id.title);
      location = (TextView) itemView.findViewById(R.id.des);
      department = (TextView) itemView.findViewById(R.id.textView);
      status = (TextView) itemView.findViewById(R.id.is_read);
      time = (TextView) itemView.findViewById(R.id.tv);
      range = (TextView) itemView.findViewById(R.id.tv2);

      itemView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Only rows of view type 0 respond to clicks. The row is read at click time through
          // getLayoutPosition, and its event id and type are passed to the detail screen.
          switch (viewType) {
            case 0:
              Activity act = SPJKEventSearchActivity.this;
              act.startActivity(new Intent(act, SPJKEventDetailActivity.class).putExtra("id", items.get(getLayoutPosition()).getEvnId()).putExtra("type", items.get(getLayoutPosition()).getEvnType()));
              break;
          }
        }
      });
    }

    private final ImageView icon;
    private final TextView level;
    private final TextView type;
    private final TextView location;
    private final TextView department;
    private final TextView status;
    private final TextView time;
    private final TextView range;

    public ImageView icon() {
      return this.icon;
    }

    public TextView level() {
      return this.level;
    }

    public TextView type() {
      return this.type;
    }

    public TextView location() {
      return this.location;
    }

    public TextView department() {
      return this.department;
    }

    public TextView status() {
      return this.status;
    }

    public TextView time() {
      return this.time;
    }

    public TextView range() {
      return this.range;
    }
  }
}

/**
 * Adds a thin gap under each row by reserving space; onDraw draws nothing.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
  private Drawable divider;
  private int dividerHeight;

  public DividerDecoration(Context context) {
    divider = new ColorDrawable(0xff_cc_cc_cc);
    // The dp value is converted to pixels and the int cast truncates the fraction.
    dividerHeight = (int) AppUtils.dipToPx(context, .4f);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Every row, the footer included, gets dividerHeight pixels of bottom space and no other
    // offset.
    outRect.set(0, 0, 0, dividerHeight);
  }
}

private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // A load starts only if the footer is present (more pages may exist), a scroll is in progress
    // rather than idle, and no request is pending.
    if (eventAdapter.footerShown && scrollState != RecyclerView.SCROLL_STATE_IDLE && searchTask == null) {
      if (!isFarFromBottom(recyclerView)) {
        loadNextPage();
      }
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Records the state for onScrolled, which has no state parameter of its own.
    scrollState = newState;
  }

  // True while more than 900px of content remain below the visible area
  public boolean isFarFromBottom(RecyclerView recyclerView) {
    // Example: with a scroll range of 5000, an extent of 1500 and an offset of 2500, the limit is
    // 5000 - 900 - 1500 = 2600, so 2500 < 2600 is still far; at an offset of 2700 it is near, and
    // the next page loads.
    int offset = recyclerView.computeVerticalScrollOffset();
    int range = recyclerView.computeVerticalScrollRange() - 900;
    int extent = recyclerView.computeVerticalScrollExtent();
    return offset < (range - extent);
  }
}
}
