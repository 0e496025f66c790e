/*
 * Runs a three-step shift handover for an inspection team. On start it resets shared static state
 * and fetches the next team's members in the background; if that fetch fails, the screen closes
 * with a toast. The first fragment collects the outgoing report: description, oil, attention note,
 * mileage and checklist radio buttons. The second lets the user pick one incoming member and logs
 * that member in with a password, and the third shows the recorded values for the incoming member
 * to check, score and describe. Values pass between steps through static fields of the activity,
 * chiefly itemValues, which submitHandover posts as form fields before storing the incoming
 * member's login.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.NextTeam;
import com.evlalia.smarthighway.bean.Unhandled;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The nested fragments are static classes, so they reach the handover state only through the
 * static fields below and through casts of getActivity().
 */
public class ChangeShiftActivity extends LoginActivity2 {

    /**
     * Raw text of the mileage field, set by ShiftInputFragment after validation, shown in
     * ConfirmFragment with " km" and posted as verMile.
     */
    private static String mileage = "";
    /**
     * Raw text of the oil field, set the same way, shown with " L" and posted as verSolid.
     */
    private static String oilAmount = "";

    private static Unhandled unhandledInfo;
    /**
     * Next-team response parsed in loadNextTeam; MemberSelectFragment builds its member list from
     * it, so that step depends on the fetch having succeeded.
     */
    private static NextTeam nextTeam;
    /**
     * Login result for the chosen incoming member, set in MemberSelectFragment; submitHandover
     * reads its duty id and, on success, saves it as the app's login.
     */
    private static User takeOverUser;
    /**
     * Credentials of the chosen incoming member, typed in the second step and passed to
     * AppUtils.saveLogin after a successful submit.
     */
    private static String selectedUserName, password;

    /**
     * Each key in this map becomes one form field of the submit; onCreate seeds the defaults and
     * each fragment merges its own changes map in when its button passes validation.
     */
    private static final HashMap<String, String> itemValues = new HashMap<>();
    /**
     * Free-text notes entered across the steps; submitHandover posts three of them Base64-encoded.
     */
    private static String shiftDescription = "", receiveDescription = "", attentionNote = "", reservedNote = "";
    /**
     * Completion flags for the two worker threads in loadNextTeam; volatile so the polling loop on
     * another thread sees their writes, and static, so onCreate clears them before every load.
     */
    private static volatile boolean checkDone = false, fetchDone = false, initDone = false, teamFound = false;

    /**
     * Set once the incoming member's login succeeds; from then on Back closes the activity instead
     * of popping the fragment back stack.
     */
    protected boolean stepCompleted = false;

    /**
     * Fetches the next team's members for the logged-in user's inspect team. doInBackground starts
     * two threads, one that sets initDone and checkDone and one that posts the request and sets
     * teamFound on a 1000 reply, then polls until both done flags are true. The task's result is
     * teamFound && initDone; a false result closes the activity.
     */
    private void loadNextTeam() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {

                final List<BasicNameValuePair> teamParams = new ArrayList<>();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initDone = true;
                        checkDone = true;
                    }
                }).start();

                // fetchDone is set at the end whatever the outcome, including a failed request or
                // a parse exception, so the wait loop below always ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        teamParams.clear();
                        teamParams.add(new BasicNameValuePair("inspectTeamId", "" + App.getLoginUser().getData().getBaseUserForm().getInspectTeamId()));
                        // The request gets a copy of the parameter list rather than teamParams
                        // itself.
                        List<BasicNameValuePair> temp = new ArrayList<>();
                        temp.addAll(teamParams);
                        // Posts inspectTeamId with a 30 s timeout; element 1 of the result holds
                        // the response body parsed below.
                        String[] nextTeamResult = HttpUtil.postForm(ApiUrls.nextTeamMembersUrl, temp, 30 * 1000);

                        // Parsing happens only for a response HttpUtil accepts; otherwise
                        // teamFound stays false and the activity will close.
                        if (HttpUtil.isResponseOk(nextTeamResult)) {
                            Gson gson = new Gson();
                            Type nextTeamType = new TypeToken<NextTeam>() {
                            }.getType();
                            try {
                                nextTeam = gson.fromJson(nextTeamResult[1], nextTeamType);
                                if (nextTeam != null) {
                                    // 1000 is the success code this file checks on every server
                                    // reply; any other code stores the server message for the
                                    // failure toast.
                                    if (1000 == nextTeam.getCode()) {
                                        teamFound = true;
                                    } else {
                                        App.setErrorMessage(nextTeam.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fetchDone = true;
                    }
                }).start();

                // wait until both worker threads have finished
                while (true) {
                    // Each pass sleeps first, so the earliest exit is after one 300 ms tick; an
                    // interruption is logged and the wait simply continues.
                    try {
                        Thread.sleep(300);
                        if (fetchDone && checkDone) break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return teamFound && initDone;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // On failure the activity is finished and the toast shows the stored server
                // message, or a fixed fallback text when none was stored.
                if (!success) {
                    finish();
                    Toast.makeText(ChangeShiftActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared error message so a later failure does not show this one again.
                App.setErrorMessage("");
                showProgress2(false);

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * The running submit task, or null when none is running; onBackPressed treats non-null as a
     * submit in progress and ignores Back.
     */
    private AsyncTask<String, String, Boolean> submitTask;

    /**
     * Posts the whole handover and, on a 1000 reply, saves the incoming member's login and closes
     * with RESULT_OK. ConfirmFragment calls it after merging its values into itemValues, so every
     * step's data is in place by then.
     */
    protected void submitHandover() {

        if (submitTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older
            // submission neither toasts nor finishes the activity.
            submitTask.cancel(true);
        }
        showProgress2(true);
        submitTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<BasicNameValuePair> handoverParams = new ArrayList<>();
                handoverParams.add(new BasicNameValuePair("inspectTeamId", "" + App.getLoginUser().getData().getBaseUserForm().getInspectTeamId()));
                // Mileage and oil go as the raw text typed in the first step, already limited by
                // DecimalInputFilter.
                handoverParams.add(new BasicNameValuePair("verMile", "" + mileage));
                handoverParams.add(new BasicNameValuePair("verSolid", "" + oilAmount));

                // The duty ids and the three notes are added in one block; an exception here, for
                // example a null takeOverUser, is logged and the post still goes out with the
                // fields added before it.
                try {
                    handoverParams.add(new BasicNameValuePair("dutyId", "" + App.getLoginUser().getData().getBaseUserForm().getDutyId()));
                    handoverParams.add(new BasicNameValuePair("takeDutyId", "" + takeOverUser.getData().getBaseUserForm().getDutyId()));
                    // Notes are sent as Base64 of the string's default-charset bytes; with
                    // Base64.DEFAULT the encoded text can carry line breaks.
                    handoverParams.add(new BasicNameValuePair("pusDisc", "" + new String(android.util.Base64.encode(shiftDescription.getBytes(), android.util.Base64.DEFAULT), "utf-8")));
                    handoverParams.add(new BasicNameValuePair("recDesc", "" + new String(android.util.Base64.encode(receiveDescription.getBytes(), android.util.Base64.DEFAULT), "utf-8")));
                    handoverParams.add(new BasicNameValuePair("verAttention", "" + new String(android.util.Base64.encode(attentionNote.getBytes(), android.util.Base64.DEFAULT), "utf-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Values that parse as an int go as they are and all others Base64-encoded: "1"
                // and a score of "85" are sent plain, while "8.5" fails parseInt, is logged, and
                // is sent encoded.
                for (String itemName : itemValues.keySet()) {
                    boolean couldBeInt = true;
                    try {
                        Integer.parseInt("" + itemValues.get(itemName));
                    } catch (Exception e) {
                        e.printStackTrace();
                        couldBeInt = false;
                    }
                    if (couldBeInt)
                        handoverParams.add(new BasicNameValuePair(itemName, "" + itemValues.get(itemName)));
                    else {
                        try {
                            handoverParams.add(new BasicNameValuePair(itemName, "" + new String(android.util.Base64.encode(itemValues.get(itemName).getBytes(), android.util.Base64.DEFAULT), "utf-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The post runs on this background thread with a 30 s timeout.
                String[] handoverResult = HttpUtil.postForm(ApiUrls.submitTurnDutyUrl, handoverParams, 30 * 1000);
                if (HttpUtil.isResponseOk(handoverResult)) {
                    Gson gson = new Gson();
                    Type handoverType = new TypeToken<User>() {
                    }.getType();
                    try {
                        Log.d("hash", handoverResult[1]);
                        User handoverUser = gson.fromJson(handoverResult[1], handoverType);
                        if (handoverUser != null) {
                            if (1000 == handoverUser.getCode()) {
                                // Only a 1000 reply stores the incoming member, with the selected
                                // user name and password, as the app's login.
                                AppUtils.saveLogin(ChangeShiftActivity.this, takeOverUser, selectedUserName, password);
                                result = true;
                            } else {
                                App.setErrorMessage(handoverUser.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Success toasts, returns RESULT_OK to the caller and closes; failure keeps the
                // confirmation screen open so the user can submit again.
                if (success) {
                    Toast.makeText(ChangeShiftActivity.this, "交接班完成！", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else
                    Toast.makeText(ChangeShiftActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                App.setErrorMessage("");
                // Clearing submitTask lets Back work again.
                submitTask = null;
                showProgress2(false);

            }

        };
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * While a submit runs, Back does nothing, and the toolbar arrow follows the same rule. After
     * the incoming member has logged in, Back finishes the activity; before that it pops fragments
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (submitTask != null) {
            return;
        }
        if (stepCompleted) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the first step: exits at once if the logged-in user has no duty id; otherwise it
     * shows ShiftInputFragment, clears the static state left by an earlier run, seeds itemValues
     * with defaults and starts loadNextTeam.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // An empty duty id stops the activity with a toast before any layout is set.
        if (TextUtils.isEmpty(App.getLoginUser().getData().getBaseUserForm().getDutyId())) {
            Toast.makeText(ChangeShiftActivity.this, "没有值班计划，请联系管理员！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The window resizes for the keyboard so the form fields are not covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_change_shift);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The up arrow goes through onBackPressed, so it obeys the same submit and step rules.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Inherited view fields, assigned before loadNextTeam makes the first showProgress2 call.
        loginForm = findViewById(R.id.content);
        loginProgress = findViewById(R.id.login_progress);

        // The first step is added without a back stack entry, so popping the stack never removes
        // it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        try {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            Fragment tFragment = new ShiftInputFragment();
            fragmentTransaction.add(R.id.content, tFragment, tFragment.getClass().getSimpleName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentTransaction.commit();

        // Static fields outlive the activity instance, so each launch clears the text of the
        // previous run.
        shiftDescription = "";
        receiveDescription = "";
        mileage = "";
        oilAmount = "";

        // Checklist keys default to "1" and score keys to an empty value, so every key is posted
        // even when the user never touches its control.
        itemValues.clear();
        itemValues.put(ChangeShiftActivity.oilAmount, "1");
        itemValues.put("verClear", "1");
        itemValues.put("isNormalUse", "1");
        itemValues.put("verBook", "1");
        itemValues.put("verCarUnbook", "1");
        itemValues.put("verOffi", "1");
        itemValues.put("verCarUnOffi", "1");

        itemValues.put("verMile_", "1");
        itemValues.put("verSolid_", "1");
        itemValues.put("verClear_", "1");
        itemValues.put("confUse", "1");
        itemValues.put("verBook_", "1");
        itemValues.put("verUnbook_", "1");
        itemValues.put("verOffi_", "1");
        itemValues.put("verUnoffi_", "1");
        itemValues.put("confAttention", "1");

        itemValues.put("verMile_d", "");
        itemValues.put("verSolid_d", "");
        itemValues.put("verClear_d", "");
        itemValues.put("verMileScore_d", "");
        itemValues.put("verBook_d", "");
        itemValues.put("verUnbook_d", "");
        itemValues.put("verOffi_d", "");
        itemValues.put("verUnoffi_d", "");

        // The flags must be cleared before loadNextTeam runs; left true from an earlier run, the
        // wait loop would exit before the new fetch finished.
        initDone = false;
        teamFound = false;
        checkDone = false;
        fetchDone = false;
        unhandledInfo = null;
        nextTeam = null;
        takeOverUser = null;
        selectedUserName = "";
        password = "";
        // Starts the team fetch while the first form is already on screen behind the progress
        // indicator.
        loadNextTeam();

    }

    /**
     * First step: the outgoing member's report. Each radio button maps to a checklist key, "0"
     * when checked and "1" when unchecked. The four text fields are required, checked in the order
     * description, oil, attention note, mileage, and the first empty one stops the step with a
     * toast.
     */
    public static class ShiftInputFragment extends LoginFragment {

        /**
         * Radio choices of this step only; they reach itemValues when the button passes
         * validation, so choices on a form that never passes are not submitted.
         */
        HashMap<String, String> changes = new HashMap<>();

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_change_shift_2, container, false);

            // The map is cleared whenever the view is rebuilt, so it only holds choices made on
            // the current view.
            changes.clear();

            ((RadioButton) content.findViewById(R.id.rb2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verClear", "0");
                    } else {
                        changes.put("verClear", "1");
                    }
                }
            });
            ((RadioButton) content.findViewById(R.id.rb3)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("isNormalUse", "0");
                    } else {
                        changes.put("isNormalUse", "1");
                    }
                }
            });
            ((RadioButton) content.findViewById(R.id.rb4)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verBook", "0");
                    } else {
                        changes.put("verBook", "1");
                    }
                }
            });
            ((RadioButton) content.findViewById(R.id.rb5)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verCarUnbook", "0");
                    } else {
                        changes.put("verCarUnbook", "1");
                    }
                }
            });
            ((RadioButton) content.findViewById(R.id.rb6)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verOffi", "0");
                    } else {
                        changes.put("verOffi", "1");
                    }
                }
            });
            ((RadioButton) content.findViewById(R.id.rb7)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verCarUnOffi", "0");
                    } else {
                        changes.put("verCarUnOffi", "1");
                    }
                }
            });
            final EditText shiftDescriptionEditText = ((EditText) content.findViewById(R.id.editText));
            final EditText attentionEditText = ((EditText) content.findViewById(R.id.editText2));
            final EditText oilEditText = ((EditText) content.findViewById(R.id.et2));
            // Both numeric fields accept unsigned decimals with at most two places after the
            // point.
            oilEditText.setFilters(new InputFilter[]{new DecimalInputFilter()});
            final EditText mileageEditText = ((EditText) content.findViewById(R.id.et));
            mileageEditText.setFilters(new InputFilter[]{new DecimalInputFilter()});
            content.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    shiftDescription = shiftDescriptionEditText.getText().toString();
                    if (TextUtils.isEmpty(shiftDescription)) {
                        Toast.makeText(ShiftInputFragment.this.getContext(), "描述不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    oilAmount = oilEditText.getText().toString();
                    if (TextUtils.isEmpty(oilAmount)) {
                        Toast.makeText(ShiftInputFragment.this.getContext(), "油量不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    attentionNote = attentionEditText.getText().toString();
                    if (TextUtils.isEmpty(attentionNote)) {
                        Toast.makeText(ShiftInputFragment.this.getContext(), "注意事项不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mileage = mileageEditText.getText().toString();
                    if (TextUtils.isEmpty(mileage)) {
                        Toast.makeText(ShiftInputFragment.this.getContext(), "里程不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Overwrites the onCreate defaults only for the keys whose radio buttons
                    // changed.
                    itemValues.putAll(changes);

                    // The next step is added on top of this one with a back stack entry, so Back
                    // returns to the filled-in form.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    Fragment tFragment = new MemberSelectFragment();
                    fragmentTransaction.add(R.id.content, tFragment, tFragment.getClass().getSimpleName() + "2");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

            return content;
        }
    }

    /**
     * Second step: choose the incoming member and verify that member's password. It lists each
     * member of the next team except the logged-in user, allows one choice at a time, then logs in
     * as that member in the background; success adds ConfirmFragment and sets stepCompleted.
     */
    public static class MemberSelectFragment extends LoginFragment {

        private LinearLayout memberList;
        private CheckBox selectedCheckBox;
        private EditText passwordInput;
        /**
         * Server message from a failed login of the chosen member, shown in the toast instead of
         * the fixed fallback text.
         */
        private String errorMessage;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_change_shift_4, container, false);

            memberList = ((LinearLayout) content.findViewById(R.id.member));
            memberList.removeAllViews();

            // Drops any selection and password from an earlier visit to this step.
            selectedUserName = "";
            password = "";
            errorMessage = "";
            NextTeam.teamStaffHrs[] tms;
            // Relies on loadNextTeam having stored a response with data; a failed fetch closes the
            // activity instead.
            tms = nextTeam.getData().getTeamStaffHrs();

            for (NextTeam.teamStaffHrs t : tms) {
                boolean diff = true;
                // If the comparison throws, diff stays true and the member is listed anyway.
                try {
                    diff = !t.getUserName().equals(App.getLoginUser().getData().getBaseUserForm().getUsername());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (diff)
                    addMemberItem(t.getUserName(), t.getUserRealName());
            }

            passwordInput = (EditText) content.findViewById(R.id.et);
            content.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A member must be chosen and a password entered; each missing value toasts
                    // and keeps the step open.
                    if (TextUtils.isEmpty(selectedUserName)) {
                        Toast.makeText(MemberSelectFragment.this.getContext(), "请选择接班人帐号！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    password = passwordInput.getText().toString();

                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(MemberSelectFragment.this.getContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ((ChangeShiftActivity) getActivity()).showProgress2(true);

                    // The login runs off the main thread. On success the progress indicator is
                    // left on and ConfirmFragment turns it off once its view is built; on failure
                    // it is turned off here.
                    new AsyncTask<String, String, Boolean>() {

                        @Override
                        protected Boolean doInBackground(String... params) {

                            boolean result = false;

                            // Replaces the shared takeOverUser whether or not the login succeeds;
                            // only code 1000 counts as success.
                            takeOverUser = AppUtils.login(selectedUserName, password);

                            if (takeOverUser != null) {
                                if (1000 == takeOverUser.getCode()) {
                                    result = true;
                                } else {
                                    errorMessage = takeOverUser.getMessage();
                                }
                            }

                            return result;
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            super.onPostExecute(success);

                            if (success) {
                                // The confirmation step goes on the back stack above this one, and
                                // stepCompleted then makes Back leave the activity.
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                Fragment tFragment = new ConfirmFragment();
                                fragmentTransaction.add(R.id.content, tFragment, tFragment.getClass().getSimpleName() + "2");
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                ((ChangeShiftActivity) getActivity()).stepCompleted = true;
                            } else {

                                Toast.makeText(MemberSelectFragment.this.getContext(), TextUtils.isEmpty(errorMessage) ? "登录失败，请联系管理员！" : errorMessage, Toast.LENGTH_SHORT).show();
                                ((ChangeShiftActivity) getActivity()).showProgress2(false);
                            }

                        }

                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            });

            return content;
        }

        /**
         * Adds one row showing the member's real name and then the user name. The row's check box
         * acts as part of a single-choice group: checking it unchecks the box checked before and
         * records this user name, and unchecking the current box clears the selection.
         */
        private void addMemberItem(final String userName, String userRealName) {

            View itemView = getActivity().getLayoutInflater().inflate(R.layout.activity_change_shift_4_item, (ViewGroup) content, false);
            final TextView textView = ((TextView) itemView.findViewById(R.id.tv));
            textView.setText(userRealName + " " + userName);
            final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            checkBox.setTag(System.currentTimeMillis());

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Unchecking the old box fires its own listener, which clears
                        // selectedCheckBox and selectedUserName while selectedCheckBox still
                        // points at it; the two assignments below must come after this call or the
                        // new choice would be erased.
                        if (selectedCheckBox != null && selectedCheckBox != checkBox) {
                            selectedCheckBox.setChecked(false);
                        }
                        selectedCheckBox = checkBox;

                        selectedUserName = userName;
                    } else if (selectedCheckBox == checkBox) {
                        selectedCheckBox = null;
                        selectedUserName = "";
                    }
                }
            });
            // A tap anywhere on the row toggles its box, which runs the listener above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            memberList.addView(itemView);
        }

    }

    /**
     * Third step: the incoming member checks the outgoing report. Each row shows a recorded value
     * from the static state, a radio button that writes "0" when checked and "1" when unchecked to
     * a key ending in "_", and a score field. The button requires the receive description, copies
     * the eight scores into "_d" keys, merges everything into itemValues and calls submitHandover.
     */
    public static class ConfirmFragment extends LoginFragment {

        HashMap<String, String> changes = new HashMap<>();

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_change_shift_5, container, false);

            RadioButton rb;

            rb = ((RadioButton) content.findViewById(R.id.rb));
            ((TextView) content.findViewById(R.id.tv)).setText(mileage + " km");
            content.findViewById(R.id.l);
            final EditText mileageScoreEdit = ((EditText) content.findViewById(R.id.e));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verMile_", "0");
                    } else {
                        changes.put("verMile_", "1");
                    }
                }
            });

            rb = ((RadioButton) content.findViewById(R.id.rb1));
            ((TextView) content.findViewById(R.id.tv1)).setText(oilAmount + " L");
            content.findViewById(R.id.l1);
            final EditText oilScoreEdit = ((EditText) content.findViewById(R.id.e1));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verSolid_", "0");
                    } else {
                        changes.put("verSolid_", "1");
                    }
                }
            });

            rb = ((RadioButton) content.findViewById(R.id.rb2));
            ((TextView) content.findViewById(R.id.tv2)).setText("1".equals(itemValues.get("verClear")) ? "整洁" : "不整洁");
            content.findViewById(R.id.l2);
            final EditText clearScoreEdit = ((EditText) content.findViewById(R.id.e2));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verClear_", "0");
                    } else {
                        changes.put("verClear_", "1");
                    }
                }
            });


            // This row's radio button writes confUse rather than a key ending in "_".
            rb = ((RadioButton) content.findViewById(R.id.rb3));
            ((TextView) content.findViewById(R.id.tv3)).setText("1".equals(itemValues.get("isNormalUse")) ? "正常" : "故障");
            content.findViewById(R.id.l3);
            final EditText normalScoreEdit = ((EditText) content.findViewById(R.id.e3));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("confUse", "0");
                    } else {
                        changes.put("confUse", "1");
                    }
                }
            });

            rb = ((RadioButton) content.findViewById(R.id.rb4));
            ((TextView) content.findViewById(R.id.tv4)).setText("1".equals(itemValues.get("verBook")) ? "已点清" : "未点清");
            content.findViewById(R.id.l4);
            final EditText bookScoreEdit = ((EditText) content.findViewById(R.id.e4));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verBook_", "0");
                    } else {
                        changes.put("verBook_", "1");
                    }
                }
            });
            rb = ((RadioButton) content.findViewById(R.id.rb5));
            ((TextView) content.findViewById(R.id.tv5)).setText("1".equals(itemValues.get("verCarUnbook")) ? "已点清" : "未点清");
            content.findViewById(R.id.l5);
            final EditText unbookScoreEdit = ((EditText) content.findViewById(R.id.e5));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verUnbook_", "0");
                    } else {
                        changes.put("verUnbook_", "1");
                    }
                }
            });
            rb = ((RadioButton) content.findViewById(R.id.rb6));
            ((TextView) content.findViewById(R.id.tv6)).setText("1".equals(itemValues.get("verOffi")) ? "已点清" : "未点清");
            content.findViewById(R.id.l6);
            final EditText offiScoreEdit = ((EditText) content.findViewById(R.id.e6));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verOffi_", "0");
                    } else {
                        changes.put("verOffi_", "1");
                    }
                }
            });
            rb = ((RadioButton) content.findViewById(R.id.rb7));
            ((TextView) content.findViewById(R.id.tv7)).setText("1".equals(itemValues.get("verCarUnOffi")) ? "已点清" : "未点清");
            content.findViewById(R.id.l7);
            final EditText unoffiScoreEdit = ((EditText) content.findViewById(R.id.e7));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("verUnoffi_", "0");
                    } else {
                        changes.put("verUnoffi_", "1");
                    }
                }
            });
            ((RadioButton) content.findViewById(R.id.rb9)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        changes.put("confAttention", "0");
                    } else {
                        changes.put("confAttention", "1");
                    }
                }
            });
            ((TextView) content.findViewById(R.id.tv8)).setText("" + attentionNote);

            final EditText desc = ((EditText) content.findViewById(R.id.editText));
            final EditText recv = ((EditText) content.findViewById(R.id.editText2));
            ((Button) content.findViewById(R.id.button)).setText("接班");
            content.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    receiveDescription = desc.getText().toString();
                    if (TextUtils.isEmpty(receiveDescription)) {
                        Toast.makeText(ConfirmFragment.this.getContext(), "描述不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Scores are stored exactly as typed; in submitHandover whole numbers go plain
                    // and other text goes Base64-encoded.
                    changes.put("verMile_d", mileageScoreEdit.getText().toString());
                    changes.put("verSolid_d", oilScoreEdit.getText().toString());
                    changes.put("verClear_d", clearScoreEdit.getText().toString());
                    // The score from the rb3 row is stored under verMileScore_d.
                    changes.put("verMileScore_d", normalScoreEdit.getText().toString());
                    changes.put("verBook_d", bookScoreEdit.getText().toString());
                    changes.put("verUnbook_d", unbookScoreEdit.getText().toString());
                    changes.put("verOffi_d", offiScoreEdit.getText().toString());
                    changes.put("verUnoffi_d", unoffiScoreEdit.getText().toString());
                    // Nothing from this step reaches itemValues until the receive description
                    // check has passed.
                    itemValues.putAll(changes);
                    ((ChangeShiftActivity) getActivity()).submitHandover();
                }
            });
            ((ChangeShiftActivity) getActivity()).showProgress2(false);
            return content;
        }
    }

    /**
     * Key listener built with super(false, true), so it accepts unsigned digits and a decimal
     * point. The filter also caps digits after the point at maxDecimalPlaces, and it keeps a
     * leading point or a lone zero from forming a malformed number.
     */
    public static class DecimalInputFilter extends DigitsKeyListener {

        /**
         * Maximum number of digits after the decimal point; 2 allows "12.34" but not "12.345".
         */
        private int maxDecimalPlaces = 2;

        public DecimalInputFilter() {
            super(false, true);
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // super.filter drops characters that are not digits or a point; a non-null result
            // means it changed the input and replaces the source below.
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);

            Log.d("MoneyValueFilter", "-------source:" + source);
            Log.d("MoneyValueFilter", "-------start:" + start);
            Log.d("MoneyValueFilter", "-------end:" + end);
            Log.d("MoneyValueFilter", "-------dest:" + dest);
            Log.d("MoneyValueFilter", "-------dstart:" + dstart);
            Log.d("MoneyValueFilter", "-------dend:" + dend);

            // if changed, replace the source
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;

            // if deleting, source is empty
            // and deleting can't break anything
            if (len == 0) {
                return source;
            }

            //第一位不能是.
            if (source.toString().equals(".") && dstart == 0) {
                // A point typed at the start becomes "0."; typing "." into an empty field yields
                // "0.".
                return "0.";
            }

            //内容只有0时，只能输入.
            if (!source.toString().equals(".") && dest.toString().equals("0")) {
                // When the field is exactly "0", any insertion other than a point is refused, so
                // "05" cannot form, while "0" then "." gives "0.".
                return "";
            }

            int dlen = dest.length();

            // Find the position of the decimal .
            for (int i = 0; i < dstart; i++) {
                if (dest.charAt(i) == '.') {
                    // being here means, that a number has
                    // been inserted after the dot
                    // check if the amount of digits is right
                    return (dlen - (i + 1) + len > maxDecimalPlaces) ?
                            "" :
                            new SpannableStringBuilder(source, start, end);
                }
            }

            // If the inserted text contains a point, the characters of dest after the insertion
            // plus those after the new point form the fraction. Typing "." into "1234" at position
            // 2 gives (4 - 2) + 0 = 2 and is accepted as "12.34"; at position 1 it gives 3 and is
            // refused.
            for (int i = start; i < end; ++i) {
                if (source.charAt(i) == '.') {
                    // being here means, dot has been inserted
                    // check if the amount of digits is right
                    if ((dlen - dend) + (end - (i + 1)) > maxDecimalPlaces) {

                        return "";
                    } else {
                        break;
                    }
                }
            }


            Log.d("MoneyValueFilter", "-------return:" + new SpannableStringBuilder(source, start, end).toString());
            Log.d("MoneyValueFilter", "-----------------------");

            // if the dot is after the inserted part,
            // nothing can break
            return new SpannableStringBuilder(source, start, end);
        }
    }
}
