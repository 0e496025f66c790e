/*
 * Generic base for list screens. load() posts the form in an AsyncTask, checks the code on a
 * JsonObject parse, then parses the same body into bean class B and asks the subclass's list() for
 * the rows. Rows replace items only in onPostExecute, on the main thread. A server message reaches
 * the toast through App's shared error message, which is then cleared. Subclasses supply list()
 * and texts(), and attach() wires a RecyclerView to this adapter.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 列表页共用部分（养护病害、养护通知单、巡查记录、涉路施工、路面状况）：
 * 以表单向服务器取列表，code 1000 为成功，否则提示服务器的消息；
 * 每项以 activity_patrol_item 的标题、内容、时间、状态四行显示，点击一项交给 onItemClick。
 */
public abstract class PatrolItemAdapter<B, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown by the adapter; they are replaced as a whole after each load and read by binding
     * and clicks.
     */
    final List<T> items = new ArrayList<>();
    private final Class<B> beanClass;
    /**
     * The load in flight, or null once it has finished.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    PatrolItemAdapter(Class<B> beanClass) {
        this.beanClass = beanClass;
    }

    /** bean 中的列表 */
    abstract List<T> list(B bean);

    /** 一项的标题、内容、时间、状态 */
    abstract String[] texts(T item);

    void onItemClick(T item) {
    }

    /** 加载结束（主线程） */
    void onLoaded(boolean ok) {
    }

    /** 以 1 像素分隔线、竖排显示在 rv 中 */
    void attach(RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.addItemDecoration(new DLYHGLDailyRepairActivity.DividerItemDecoration(rv.getContext()));
        rv.setAdapter(this);
    }

    /** 重新取列表；失败时（toastEmpty 时列表为空也）提示 */
    void load(final Context context, final String url, final List<NameValuePair> params, final boolean toastEmpty) {
        // Cancelling the previous load keeps a slower, older response from overwriting a newer
        // list; a cancelled AsyncTask does not run onPostExecute.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            List<T> page;

            @Override
            protected Boolean doInBackground(String... strings) {
                String[] r = HttpUtil.postForm(url, params, 30000);
                if (!HttpUtil.isSuccess(r)) return false;
                try {
                    JsonObject o = new JsonParser().parse(r[1]).getAsJsonObject();
                    // A missing code field throws and is caught below, so it counts as a failure
                    // just like a network error.
                    if (o.get("code").getAsInt() != 1000) {
                        App.setErrorMessage(o.has("message") && !o.get("message").isJsonNull() ? o.get("message").getAsString() : "");
                        return false;
                    }
                    page = list(new Gson().fromJson(r[1], beanClass));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                loadTask = null;
                // The list is emptied even on failure, so a failed load leaves an empty screen.
                items.clear();
                if (ok && page != null) items.addAll(page);
                notifyDataSetChanged();
                // && binds tighter than ||, so this toasts on any failure, and on success with no
                // rows only when toastEmpty is true; without a server message the text falls back
                // to 无数据！.
                if (!ok || toastEmpty && items.isEmpty())
                    Toast.makeText(context, TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                App.setErrorMessage("");
                onLoaded(ok);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
        // Status and v are hidden once per created view, and binding never shows them again.
        v.findViewById(R.id.status).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.v).setVisibility(View.GONE);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(v) {
        };
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is looked up at click time, so a recycled holder opens the item it
                // currently shows.
                onItemClick(items.get(holder.getLayoutPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // texts() must return at least four strings: title, content, time, and status (shown in
        // tv1).
        String[] t = texts(items.get(position));
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(t[0]);
        ((TextView) holder.itemView.findViewById(R.id.tv)).setText(t[1]);
        ((TextView) holder.itemView.findViewById(R.id.time)).setText(t[2]);
        ((TextView) holder.itemView.findViewById(R.id.tv1)).setText(t[3]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
