/*
 * Shows the disposal records of one event in a list, fetched for the event id and type passed in
 * the intent. onCreate checks both extras, builds the list and adapter, and starts the first load.
 * loadEvents runs the request on a background thread, parses the JSON reply and, on the main
 * thread, either fills the adapter or closes the screen with a toast. A message shared through App
 * carries the server's error text from the background step to the toast, and is cleared after each
 * load. The loadTask field marks a load in flight, and both loadEvents and the scroll listener
 * read it.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKEvnDeal;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SPJKEventDealActivity extends LoginActivity2 {

  /**
   * Sets the page value at which loadEvents shows the full-screen progress view; page starts at
   * it.
   */
  private int FIRST_PAGE = 1;
  private int page = FIRST_PAGE;
  private int pageSize = 20;

  /**
   * Starting a load cancels any earlier task, so only the newest reply updates the list.
   */
  private void loadEvents() {
    if (loadTask != null) {
      loadTask.cancel(true);
    }
    if (page == FIRST_PAGE)
      showProgress2(true);

    loadTask = new AsyncTask<String, String, Boolean>() {
      public List<Map<String, String>> results;

      @Override
      protected Boolean doInBackground(String... params) {
        List<NameValuePair> pairs = new ArrayList<>();
        try {
          pairs.add(new BasicNameValuePair("eventid", "" + eventId));
          pairs.add(new BasicNameValuePair("eventtype", "" + eventType));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The eventid and eventtype pairs are posted to the disposal URL, with 30000 passed as the
        // timeout argument, and the reply's element at index 1 is parsed as JSON.
        String[] resultParams = HttpUtil.request(ApiUrls.disposalUrl, pairs, 30000);
        boolean success = (HttpUtil.isSuccessful(resultParams));
        if (success) {
          Gson g = new Gson();
          Type type = new TypeToken<SPJKEvnDeal>() {
          }.getType();
          try {
            SPJKEvnDeal event = g.fromJson(resultParams[1], type);
            if (event != null) {
              // The reply counts as a success only when code is 1000; any other code keeps the
              // server message for the toast and marks the load as failed.
              if (1000 == event.getCode()) {
                try {
                  results = event.getData();
                } catch (Exception e) {
                  e.printStackTrace();
                  results = null;
                  App.setMessage(event.getMessage());
                }
              } else {
                App.setMessage(event.getMessage());
                success = false;
              }
            } else {
              // A reply that parses to null, for example an empty body, also counts as a failure.
              success = false;
            }
          } catch (Exception e) {
            success = false;
            e.printStackTrace();
          }
        }
        return success;
      }

      @Override
      protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // This is set before the result is checked, so loadIfNeeded will not start a second load
        // even after a failed one.
        dataLoaded = true;
        try {
          // A successful load with an empty list is treated like a failure: the screen closes and
          // the toast falls back to a default text when no server message was kept.
          if (success && results != null && !results.isEmpty()) {
            adapter.setItems(results);
            adapter.notifyDataSetChanged();
          } else {
            finish();
            Toast.makeText(SPJKEventDealActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
          }
          // Clearing the shared message here keeps one load's error text out of the next load's
          // toast.
          App.setMessage("");
          // Resetting loadTask lets the scroll listener start another load.
          loadTask = null;
          showProgress2(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Starts the first load only once per screen, guarded by dataLoaded.
   */
  public void loadIfNeeded(){
    if (!dataLoaded){
      loadEvents();
    }
  }

  /**
   * Loads again without checking dataLoaded; the scroll listener calls it.
   */
  public void reloadEvents(){
    loadEvents();
  }

  @Override
  public void onBackPressed() {
    SPJKEventDealActivity.super.onBackPressed();
  }

  private EventAdapter adapter;

  private String eventId;
  private String eventType;
  /**
   * Holds the running load task, or null when no load is in flight.
   */
  private AsyncTask<String, String, Boolean> loadTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_incident_deal);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    loginForm = findViewById(R.id.login_form);
    loginProgress = findViewById(R.id.login_progress);

    ((TextView) findViewById(R.id.toolbar_title)).setText("事件信息");

    // The "id" and "type" extras are both required; a missing one shows a toast and closes the
    // screen before the list is built.
    eventId = getIntent().getStringExtra("id");
    if (TextUtils.isEmpty(eventId)) {
      Toast.makeText(this, "未找到事件！", Toast.LENGTH_SHORT).show();
      this.finish();
      return;
    }
    eventType = getIntent().getStringExtra("type");
    if (TextUtils.isEmpty(eventType)) {
      Toast.makeText(this, "未找到事件类型！", Toast.LENGTH_SHORT).show();
      this.finish();
      return;
    }


    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addOnScrollListener(new LoadMoreListener());
    // The adapter starts with an empty list and is filled in place by setItems once data arrives.
    adapter = new EventAdapter(new ArrayList<Map<String, String>>());
    recyclerView.setAdapter(adapter);

    loadIfNeeded();
  }

  /**
   * The last scroll state reported to the listener, read in onScrolled.
   */
  private int scrollState;
  private boolean dataLoaded;

  private class LoadMoreListener extends RecyclerView.OnScrollListener {
    /**
     * The gap is the content still below the visible area. With a range of 3000, an extent of 1500
     * and an offset of 700, the gap is 800, so this returns false and counts as near the bottom.
     */
    public boolean isFarFromBottom(RecyclerView recyclerView) {
      final int scrolledY = recyclerView.computeVerticalScrollOffset();
      final int bottom = recyclerView.computeVerticalScrollRange();
      final int ext = recyclerView.computeVerticalScrollExtent();
      int gap = bottom - ext - scrolledY;
      return gap > 900;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // No further load is attempted unless the adapter reports more items.
      if (!adapter.hasMore)
        return;
      // A load starts only while the user is scrolling, no task is running, and the view is within
      // 900 pixels of the bottom.
      if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
        if (loadTask == null)
          if (!isFarFromBottom(recyclerView))
            reloadEvents();
      }
    }
  }

  /**
   * Turns each record map into one row; the map keys it reads are listed in bindHolder.
   */
  private class EventAdapter extends RecyclerView.Adapter {
    private List<Map<String, String>> items = new ArrayList<>();
    private boolean hasMore = false;

    public EventAdapter(List<Map<String, String>> items) {
      this.items = items;
    }

    public ItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_spjk_event_deal_item, parent, false);
      return new ItemViewHolder(view);
    }

    public void bindHolder(ItemViewHolder holder, final int position) {
      Map<String, String> item = items.get(position);
      // For event types T_JTGZ and T_SLSG the title is reportTime over reportName. Other types
      // show reportTime over userName with reportTel in brackets. Any field that is missing or
      // empty is shown as a placeholder text.
      if ("T_JTGZ".equals(eventType) || "T_SLSG".equals(eventType)) {
        holder.getTitleView().setText((TextUtils.isEmpty(item.get("reportTime")) ? "无" : item.get("reportTime")) + "\n" + (TextUtils.isEmpty(item.get("reportName")) ? "无" : item.get("reportName")));
        holder.getContentView().setText(TextUtils.isEmpty(item.get("reportContent")) ? "无" : item.get("reportContent"));
      } else {
        holder.getTitleView().setText((TextUtils.isEmpty(item.get("reportTime")) ? "无" : item.get("reportTime")) + "\n" + (TextUtils.isEmpty(item.get("userName")) ? "无" : item.get("userName")) + "(" + (TextUtils.isEmpty(item.get("reportTel")) ? "无" : item.get("reportTel")) + ")");
        holder.getContentView().setText(TextUtils.isEmpty(item.get("reportContent")) ? "无" : item.get("reportContent"));
      }
    }

    /**
     * A null list leaves the current rows unchanged; otherwise the rows are replaced by copying
     * into the existing list, so the list given to the constructor is changed too.
     */
    public void setItems(List<Map<String, String>> items) {
      if (items != null) {
        this.items.clear();
        this.items.addAll(items);
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateHolder(parent, viewType);
    }


    /**
     * Keeps the row's title and content views, found once when the row is created, so binding does
     * not look them up again.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
      private final TextView titleView;
      private final TextView contentView;
      private final View rootView;

      public ItemViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.textView);
        contentView = (TextView) view.findViewById(R.id.tv1);
        rootView = view;
      }

      public TextView getTitleView() {
        return titleView;
      }

      public TextView getContentView() {
        return contentView;
      }
    }
  }
}
