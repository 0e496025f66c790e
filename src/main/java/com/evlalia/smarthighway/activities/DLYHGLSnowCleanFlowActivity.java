package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXStatus;
import com.evlalia.smarthighway.bean.DLYHGLGCGL;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 除雪过程（预撒布、机械除雪、撒布）界面。由除雪列表以 extra "data"（除雪记录）启动。
 * 各步骤的加载任务（DLYHGLSnowCleanFlowActivity*Closure*、ProcessLoadTask）读写下面各 Fragment 的字段。
 */
public class DLYHGLSnowCleanFlowActivity extends LoginActivity2 {

    /** 当前除雪记录 */
    DLYHGLGCGL.SnowRemovalListForm removalForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removalForm = (DLYHGLGCGL.SnowRemovalListForm) getIntent().getSerializableExtra("data");
        setTitle("过程管理");
    }

    /** 路段选择对话框的列表：点一项即关闭对话框 */
    static class DialogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Map<String, String>> data = new ArrayList<>();
        final RecyclerView recyclerView;
        final Dialog dialog;

        DialogListAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(data.get(position).get("name"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /** 预撒布（DLYHGLSnowCleanFlowActivityAClosure6 加载） */
    public static class PreSpringFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm removalForm;
        DLYHGLCXProcess.PreSpringInfoForm preSpringInfo;
        DLYHGLCXStatus.UserData statusData;
        List<Map<String, String>> mechanicals;
        List<Map<String, String>> items;
        Map<String, String> inputValues = new HashMap<>();
        TextView dateView;
        LinearLayout finishContainer;
        LinearLayout mechanicalContainer;
        AsyncTask loadTask;
        Dialog dialog;

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }

        class ReportRoadAdapter extends DialogListAdapter {
            ReportRoadAdapter(RecyclerView recyclerView, Dialog dialog) {
                super(recyclerView, dialog);
            }
        }
    }

    /** 预撒布流程（DLYHGLSnowCleanFlowActivityGClosure6 加载） */
    public static class PreSpringFlowFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm snowRemovalForm;
        DLYHGLCXProcess.PreSpringInfoForm preSpringInfo;
        DLYHGLCXStatus.UserData userData;
        List<Map<String, Object>> inputItems;
        List<Map<String, Object>> endItems;
        Map<String, String> inputValues = new HashMap<>();
        LinearLayout inputContainer;
        LinearLayout resourceLayout2;
        TextView endTimeView;
        AsyncTask loadTask;
        Dialog reportDialog;

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }

        class ReportAdapter extends DialogListAdapter {
            ReportAdapter(RecyclerView recyclerView, Dialog dialog) {
                super(recyclerView, dialog);
            }
        }
    }

    /** 撒布流程（DLYHGLSnowCleanFlowActivityEClosure7 加载） */
    public static class SpreadFlowFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm removalForm;
        DLYHGLCXMechProcess.ProgressInfoForm processInfo;
        DLYHGLCXStatus.UserData statusData;
        List<Map<String, Object>> unitItems;
        Map<String, String> inputValues = new HashMap<>();
        TextView endView;
        LinearLayout resourcesLayout;
        LinearLayout resources2Layout;
        AsyncTask task;

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }
    }

    /** 机械除雪进度（ProcessLoadTask 加载） */
    public static class ProcessFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm snowRemoval;
        DLYHGLCXMechProcess.ProgressInfoForm progressInfo;
        DLYHGLCXStatus.UserData userData;
        Map<String, String> inputValues = new HashMap<>();
        TextView finishedDateView;
        LinearLayout mechanicalContainer;
        AsyncTask loadTask;

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }
    }
}
