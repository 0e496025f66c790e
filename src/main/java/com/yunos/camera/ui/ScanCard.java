/*
 * Shows the result of a camera code scan as a card, either built locally from the decoded text or
 * as a server lookup page in a WebView. Because resetScanCard sets mCodeType back to -1,
 * setCodeType (0 for QR, 1 for barcode) must follow it and must come before updateOnlineCard;
 * updateOfflineCard takes one of the public TYPE_ constants instead. For online cards,
 * WebViewClient callbacks arm and cancel a 5-second timeout on the UI-thread handler. If the
 * timeout fires, the card falls back to a local link, jump or error view. Script on the page calls
 * a bridge object that picks the action button through the same handler, and each button click is
 * passed on to the ActionListener.
 */
package com.yunos.camera.ui;

import a_vcard.android.syncml.pim.PropertyNode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvonix.expressway.R;
import com.yunos.camera.Util;
import com.yunos.camera.network.NetworkUtil;
import com.yunos.camera.qrcode.VcardUtils;

import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A LinearLayout inflated from XML whose child views are found by id in onFinishInflate; every
 * card is drawn by rewriting those views in place, and only the rows in mContentContainer are
 * created anew.
 */
public class ScanCard extends LinearLayout {
    /**
     * Kinds of local card accepted by updateOfflineCard; any other value leaves the card's content
     * untouched.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_VCARD = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_JUMP = 3;
    public static final int TYPE_BARCODE_ERROR = 4;
    public static final int TYPE_INVOCATION = 5;
    
    /**
     * Action names the lookup page reports in its JSON "type" field; getType maps them to the
     * TYPE_GOODS to TYPE_BROWSER codes carried in arg1 of MSG_SHOW_BUTTONS.
     */
    private static final String BUTTON_GOODS = "goods";
    private static final String BUTTON_EXPRESS = "express";
    private static final String BUTTON_COPY = "copy";
    private static final String BUTTON_APP = "app";
    private static final String BUTTON_BROWSER = "browser";
    
    private static final int TYPE_GOODS = 0;
    private static final int TYPE_EXPRESS = 1;
    private static final int TYPE_COPY = 2;
    private static final int TYPE_APP = 3;
    private static final int TYPE_BROWSER = 5;
    
    /**
     * Handler message codes; the two timeout codes differ only in their fallback card, and
     * sendTimeOutMessage picks one by mCodeType.
     */
    private static final int MSG_CHECK_BAR_TIMEOUT = 0;
    private static final int MSG_CHECK_QR_TIMEOUT = 1;
    private static final int MSG_SHOW_SCAN_CARD = 2;
    private static final int MSG_SHOW_BUTTONS = 3;
    
    /**
     * Milliseconds the page may go without progress before the fallback card is shown.
     */
    private static final int TIMEOUT = 5000;
    
    private TextView mTypeTextView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private ImageView mIconImageView;
    private LinearLayout mContentContainer;
    private TextView mActionButton;
    private TextView mCanelButton;
    private View mButtonDivider;
    private TextView mErrorTextView;
    private ProgressDialog mProgressDialog;
    private WebView mOnlineView; 
    private View mOfflineView;
    
    private ActionListener mListener;
    private Context mContext;
    
    /**
     * True from the start of an online lookup until its timeout, an error or a reset;
     * WebViewClient callbacks arm or cancel the timeout only while it is set.
     */
    private boolean mRequstedStarted = false;
    /**
     * Start time of the current lookup, used only for elapsed-time log lines.
     */
    private long mRequestTime;
    private Resources mResources;
    private LayoutInflater mInflator;
    
    /**
     * Text handed to copyText by mCopyListener; set by showText, showCodeError and
     * updateOnlineCard.
     */
    private String mCopyContent;
    /**
     * Decoded scan text for offline cards or the lookup URL for online ones; the timeout branches
     * rebuild the fallback card from it.
     */
    private String mScanResult;
    private List<PropertyNode> mVcardInfo;
    
    /**
     * -1 until setCodeType; 0 selects the QR path and 1 the barcode path in updateOnlineCard, in
     * the headers and in the timeout choice.
     */
    private int mCodeType = -1;
    /**
     * Filled from the page's JSON by QRCodeJsObject, or by showJump for mJumpAppName, and read by
     * the jump listeners at click time.
     */
    private String mJumpType = null;
    private String mJumpPkgName = null;
    private String mJumpData = null;
    private String mJumpAppName = null;
    /**
     * URL opened by mLinkListener; set by showLink or by a "browser" action from the QR page.
     */
    private String mLinkUrl = null;
    
    /**
     * Prefixes that make a QR result a jump card instead of a plain link, both in the QR timeout
     * fallback and in showJump.
     */
    String laiwangPrefix = "http://laiwang.com";
    String alipayPrefix = "https://qr.alipay.com";
    
    public ScanCard(Context context) {
        super(context);
        init(context);
    }

    public ScanCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScanCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * All constructors end here. The cast means the card must be created with an Activity as its
     * context, or a ClassCastException is thrown; the inflater is used later to build the content
     * rows.
     */
    private void init(Context context) {
        mContext = context;
        mInflator = ((Activity) mContext).getLayoutInflater();
        mResources = mContext.getResources();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mTypeTextView = (TextView) findViewById(R.id.type);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mContentTextView = (TextView) findViewById(R.id.content);
        mIconImageView = (ImageView) findViewById(R.id.icon);
        mContentContainer = (LinearLayout) findViewById(R.id.container);
        mErrorTextView = (TextView) findViewById(R.id.error);
        
        mOfflineView = findViewById(R.id.localcontent);
        mOnlineView = (WebView) findViewById(R.id.webcontent);
        mOnlineView.setWebViewClient(mWebViewClient);
        
        mActionButton = (TextView) findViewById(R.id.right_button);
        mCanelButton = (TextView) findViewById(R.id.left_button);
        mCanelButton.setOnClickListener(mCancelListener);
        mButtonDivider = findViewById(R.id.divider);
        
        resetScanCard();
    }
    
    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }
    
    /**
     * Must be called after resetScanCard, which sets the type back to -1, and before
     * updateOnlineCard, which does nothing for values other than 0 and 1.
     */
    public void setCodeType(int type) {
        mCodeType = type;
    }

    /**
     * Each click listener forwards to mListener without a null check, so setActionListener must
     * have been called before the buttons are enabled; the jump and link listeners read their
     * fields at click time, not when attached.
     */
    private View.OnClickListener mAddContactListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mListener.addContact();
        }
    };
    
    private View.OnClickListener mOfflineJumpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mListener.jumpAppOffline(mJumpAppName);
        }
    };
    
    private View.OnClickListener mOnlineJumpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mListener.jumpAppOnline(mJumpPkgName, mJumpData);
        }
    };
    
    private View.OnClickListener mLinkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mListener.openBrowser(mLinkUrl);
        }
    };
    
    private View.OnClickListener mBarcodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mListener.openBarcodeInBrowser();
        }
    };
    
    private View.OnClickListener mCopyListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mListener.copyText(mCopyContent);
        }
    };

    /**
     * Called once a contact is added: greys out and disables the action button, so a further click
     * no longer reaches addContact.
     */
    public void setVCarddded() {
        mActionButton.setText(mResources.getString(R.string.scan_card_button_added));
        mActionButton.setTextColor(mResources.getColor(R.color.scan_card_action_button_selected_color));
        mActionButton.setEnabled(false);
    }
    
    /**
     * Same as setVCarddded, for the Copy button after the text has been copied.
     */
    public void setTextCopied() {
        mActionButton.setEnabled(false);
        mActionButton.setTextColor(mResources.getColor(R.color.scan_card_action_button_selected_color));
        mActionButton.setText(mResources.getString(R.string.scan_card_button_copied));
    }
    
    private View.OnClickListener mReturnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mListener.setResultAndFinish();
        }
    };
    
    private View.OnClickListener mCancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mListener.cancel();
        }
    };
    
    private View.OnClickListener mShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mListener.shareContent();
        }
    };
    
    /**
     * Callbacks through which the card hands every user action to its owner; the card itself
     * carries out none of them.
     */
    public interface ActionListener{
        public void addContact();
        public void jumpAppOffline(String appName);
        public void jumpAppOnline(String pkgName, String data);
        public void copyText(String text);
        public void openBrowser(String url);
        public void openBarcodeInBrowser();
        public void setResultAndFinish();
        public void cancel();
        public void shareContent();
        /**
         * Called straight from the barcode page's script bridge, on the bridge's thread rather
         * than the UI thread, with the package, activity data and web URL parsed from its JSON.
         */
        public void clickInOnlineView(String pkgName, String localActivity, String webUrl);
    }
    
    
    /**
     * Builds the local card for a URL: one row holding the URL, an Open button that passes it to
     * openBrowser through mLinkUrl, and a cancel button. Any earlier rows are removed first.
     */
    private void showLink(String url) {
        // update header
        updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        // update title
        updateTitle(mResources.getString(R.string.scan_card_title_name));
        // update icon
        updateIcon(R.drawable.ic_camera_recognition_url);
        // update button
        updateActionButton(mResources.getString(R.string.scan_card_button_open), mLinkListener);
        updateCancelButton();
        // update content
        String title = mResources.getString(R.string.scan_card_content_unknown);
        updateContent(title);

        // update list
        mContentContainer.removeAllViews();
        RelativeLayout item = (RelativeLayout) mInflator.inflate(R.layout.scan_card_item, null);
        TextView itemTitle = (TextView) item.findViewById(R.id.title);
        itemTitle.setText(mResources.getString(R.string.scan_card_title_url));
        TextView itemContent = (TextView) item.findViewById(R.id.content);
        itemContent.setText(url);
        mContentContainer.addView(item);
        
        // Stored last; mLinkListener reads it only when clicked.
        mLinkUrl = url;
    }
    
    private void prepareOfflineCard() {
        // The offline and online views are kept mutually exclusive; resetScanCard hides both.
        mOfflineView.setVisibility(View.VISIBLE);
        mOnlineView.setVisibility(View.GONE);
    }
    
    private void prepareOnlineCard() {
        mOnlineView.setVisibility(View.VISIBLE);
        mOfflineView.setVisibility(View.GONE);
    }
    
    /**
     * Returns the card to an empty, inert state: no error text, both buttons blank and disabled,
     * web content cleared, and all scan and jump fields cleared. It also runs once from
     * onFinishInflate.
     */
    public void resetScanCard() {
        mErrorTextView.setVisibility(View.GONE);
        // Clears the old text and listener; updateActionButton also enables the button, which is
        // why it is disabled again further down.
        updateActionButton("", null);
        mOnlineView.setVisibility(View.GONE);
        mOfflineView.setVisibility(View.GONE);
        // Blanks the WebView so the previous lookup page does not show with the next card;
        // mRequstedStarted is cleared below so the callbacks of this load arm no timeout.
        mOnlineView.loadUrl("about:blank");
        mOnlineView.stopLoading();
        mActionButton.setTextColor(mResources.getColor(R.color.scan_card_action_button_color));
        mActionButton.setEnabled(false);
        mCanelButton.setText(null);
        mCanelButton.setEnabled(false);
        mButtonDivider.setVisibility(View.GONE);
        mCopyContent = null;
        mScanResult = null;
        mJumpData = null;
        mJumpType = null;
        mJumpPkgName = null;
        mJumpAppName = null;
        
        // updateOnlineCard and showResult depend on setCodeType being called again after this.
        mCodeType = -1;
        mRequstedStarted = false;
    }
    
    /**
     * Created on the thread that builds the view, so every message and posted Runnable runs on
     * that UI thread; the timeouts and the script bridge rely on this to change views.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v("mk", "WebView, handleMessage(), msg.what = " + msg.what);
            // Barcode lookup made no progress in time: stop the page and show the error card with
            // the scanned value, which showCodeError places on the offline view.
            if (msg.what == MSG_CHECK_BAR_TIMEOUT) {
                mRequstedStarted = false;
                mOnlineView.stopLoading();
                showCodeError(mScanResult);
                Util.fadeIn(ScanCard.this);
            }else if (msg.what == MSG_CHECK_QR_TIMEOUT) {
                // online lookup timed out: fall back to the offline card
                mRequstedStarted = false;
                mOnlineView.stopLoading();
                
                // For example, with mCodeType 0 and a lookup URL containing either prefix field,
                // the card becomes a jump card; any other URL becomes a link card. The views are
                // filled before prepareOfflineCard swaps them in.
                if (mScanResult != null && (mScanResult.contains(laiwangPrefix) || mScanResult.contains(alipayPrefix))) {
                    showJump(mScanResult);
                } else {
                    showLink(mScanResult);
                }
                prepareOfflineCard();
                Util.fadeIn(ScanCard.this);
            }else if (msg.what == MSG_SHOW_SCAN_CARD) {
                // Sent from onPageStarted, so the card appears as soon as the lookup page begins
                // loading.
                setVisibility(View.VISIBLE);
                Log.v("WebView", "handler, show card, time = " + (System.currentTimeMillis() - mRequestTime));
            } else if (msg.what ==  MSG_SHOW_BUTTONS) {
                Log.v("mk", "MSG_SHOW_BUTTONS, arg1 = " + msg.arg1);
                // arg1 comes from getType; -1 matches no case and leaves the action button as it
                // was, while the cancel button is still enabled.
                switch (msg.arg1) {
                case TYPE_GOODS:
                    updateActionButton(mResources.getString(R.string.scan_card_button_share), mShareListener);
                    break;
                case TYPE_EXPRESS:
                    updateActionButton(mResources.getString(R.string.scan_card_button_more), mBarcodeListener);
                    break;
                case TYPE_COPY:
                    updateActionButton(mResources.getString(R.string.scan_card_button_copy), mCopyListener);
                    break;
                case TYPE_APP:
                    updateActionButton(mResources.getString(R.string.scan_card_button_jump), mOnlineJumpListener);
                    break;
                case TYPE_BROWSER:
                    updateActionButton(mResources.getString(R.string.scan_card_button_open), mLinkListener);
                    break; 
                }
                updateCancelButton();
            }
            
        }
    };
    
    /**
     * Shared by both bridge objects to show the error card on the UI thread when the page's JSON
     * cannot be read.
     */
    private final Runnable mShowCodeError = new Runnable() {
        @Override
        public void run() {
            showCodeError(mScanResult);
        }
    };

    private BarCodeJsObject mBarCodeJsObject = null;
    private QRCodeJsObject mQRCodeJsObject = null;
    
    /**
     * Bridge for the QR lookup page, registered as "demo". Its updateButton expects JSON with a
     * "type" of the form action-package and a "data" string.
     */
    private class QRCodeJsObject {
        @JavascriptInterface
        public void updateButton(String param) {
            Log.v("mk", "param = " + param);
            JSONTokener jsonParser = new JSONTokener(param);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String typeResult = jsonObject.getString("type");
                // For example, type "app-com.example.app" gives mJumpType "app" and mJumpPkgName
                // "com.example.app". A type without a dash makes array[1] throw, which the catch
                // turns into the error card; parts after a second dash are dropped.
                String[] array = typeResult.split("-");
                mJumpType = array[0];
                mJumpPkgName = array[1];
                mJumpData = jsonObject.getString("data");
            } catch(Exception e) {
                e.printStackTrace();
                // The error card is shown on the UI thread, as this runs on the JavaScript bridge
                // thread.
                mHander.post(mShowCodeError);
                return;
            }
            
            // A browser action reuses mLinkListener, so its target is copied into mLinkUrl before
            // the button is shown.
            if("browser".equals(mJumpType)) {
                mLinkUrl = mJumpData;
            }
            // getType receives mJumpType here, so its app and browser checks, which read mJumpType
            // directly, see the same value.
            mHander.obtainMessage(MSG_SHOW_BUTTONS, getType(mJumpType), 0).sendToTarget();
        }  
        
        @JavascriptInterface
        public void getActionFromWebview(String param) {
            
        }
    }
    
    /**
     * Bridge for the barcode lookup page: updateButton reads only the "type" field, and
     * getActionFromWebview passes a clicked entry to the listener.
     */
    private class BarCodeJsObject {
        @JavascriptInterface
        public void updateButton(String param) {
            Log.v("WebView", "updateButton(), time = " + (System.currentTimeMillis() - mRequestTime));
            Log.v("mk", "param = " + param);
            JSONTokener jsonParser = new JSONTokener(param);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String typeResult = jsonObject.getString("type");
                Log.v("mk", "type = " + typeResult);
                // The message carries the button code over to the UI thread, where
                // MSG_SHOW_BUTTONS sets the action and cancel buttons.
                mHander.obtainMessage(MSG_SHOW_BUTTONS, getType(typeResult), 0).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                mHander.post(mShowCodeError);
            }
            
        }  
        
        @JavascriptInterface
        public void getActionFromWebview(String param1) {
            // A null argument is ignored; a malformed object or a missing key ends in the catch
            // with no change to the card.
            if(param1 == null)
                return ;
            JSONTokener jsonParser = new JSONTokener(param1);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String pkgName = jsonObject.getString("packageName");
                String localActivity = jsonObject.getString("appData");
                String webUrl = jsonObject.getString("webUrl"); 
                mListener.clickInOnlineView(pkgName, localActivity, webUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            
        }  
    }
    
    /**
     * Starts the QR lookup: the scan text is sent as the POST body to the lookup page, and script
     * plus the "demo" bridge are enabled. The url argument is not used; the page address is built
     * from NetworkUtil.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showQRCodeView(String url, String param5Decoded) {
        updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        
        mRequestTime = System.currentTimeMillis();
        Log.v("WebView", "before post qr code url to webview, time = 0");
        // Set before the load starts so that onPageStarted arms the timeout and shows the card.
        mRequstedStarted = true;
        mOnlineView.postUrl(NetworkUtil.sServer + NetworkUtil.LOOKUP_PAGE, EncodingUtils.getBytes(param5Decoded, "base64"));
        mOnlineView.getSettings().setJavaScriptEnabled(true);
        // The bridge object is created once and reused for later scans.
        if (mQRCodeJsObject == null)
            mQRCodeJsObject = new QRCodeJsObject();
        mOnlineView.addJavascriptInterface(mQRCodeJsObject, "demo");
    }
    
    /**
     * Same as showQRCodeView for barcodes, except that the scan data goes as a query string on a
     * GET request and the barcode bridge is registered under the same name.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showBarCodeView(String url, String param5) {
        updateHeader(mResources.getString(R.string.scan_card_header_barcode));
        
        mRequestTime = System.currentTimeMillis();
        Log.v("WebView", "before post bar code url to webview, time = 0");
        mRequstedStarted = true;
        mOnlineView.loadUrl(NetworkUtil.sServer + NetworkUtil.LOOKUP_PAGE + "?"+param5);
        mOnlineView.getSettings().setJavaScriptEnabled(true);
        if (mBarCodeJsObject == null)
            mBarCodeJsObject = new BarCodeJsObject();
        mOnlineView.addJavascriptInterface(mBarCodeJsObject, "demo");
    }
    
    /**
     * Drives the lookup timeout: a started page arms it, any loaded resource or a finished page
     * cancels it, and an error or an off-server link arms it again so the fallback card appears 5
     * seconds later.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
            Log.v("WebView", "onPageStarted(), time = " + (System.currentTimeMillis() - mRequestTime));
            Log.v("WebView", "onPageStarted(), url = " + url.toString());
            // Network images stay blocked from page start until onPageFinished lifts the block.
            mOnlineView.getSettings().setBlockNetworkImage(true);
            if (mRequstedStarted == true) {
                // Each start queues one more timeout; removeTimeOutMessage clears all queued ones
                // of the current kind, as Handler.removeMessages removes every matching message.
                sendTimeOutMessage();
                mHander.sendEmptyMessage(MSG_SHOW_SCAN_CARD);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.v("WebView", "onPageFinished(), time = " + (System.currentTimeMillis() - mRequestTime));
            Log.v("WebView", "onPageFinished(), url = " + url.toString());
            if (mRequstedStarted == true) {
                removeTimeOutMessage();
            }
            mOnlineView.getSettings().setBlockNetworkImage(false);
        }
        
    @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            Log.v("WebView", "onReceivedError(), errorCode = " + errorCode + ", failingUrl = " + 
        failingUrl + ", time = " + (System.currentTimeMillis() - mRequestTime));
            // Clearing the flag here means later callbacks for this load no longer arm or cancel
            // the timeout, which is armed again so the offline card replaces the error page.
            if (mRequstedStarted == true) {
                removeTimeOutMessage();
                mRequstedStarted = false;
                sendTimeOutMessage();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("mk", "WebView shouldOverrideUrlLoading(), url = " + url.toString());
            // Links that leave the lookup server are not followed; a timeout is queued instead, so
            // the card switches to its fallback after 5 seconds unless a resource load cancels it
            // while the flag is still set.
            if (!url.startsWith(NetworkUtil.sServer)) {
                sendTimeOutMessage();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.v("mk", "WebView onLoadResource(), url = " + url.toString() + ", time = " + (System.currentTimeMillis() - mRequestTime));
            // Any resource arriving counts as progress, so the timeout can be cancelled before the
            // page finishes.
            if (mRequstedStarted == true) {
                removeTimeOutMessage();
            }
        }
    };
    
    /**
     * Builds a local card from decoded text: stores it as mScanResult for later fallbacks, shows
     * the offline view and fills it according to type. TYPE_INVOCATION needs mCodeType 0 or 1,
     * since showResult throws otherwise.
     */
    public void updateOfflineCard(int type, String param5Decoded) {
        mScanResult = param5Decoded;
        
        prepareOfflineCard();
        
        switch (type) {
        case TYPE_TEXT:
            showText(param5Decoded);
            break;
        case TYPE_VCARD:
            showVcard(param5Decoded);
            break;
        case TYPE_LINK:
            showLink(param5Decoded);
            break;
        case TYPE_JUMP:
            showJump(param5Decoded);
            break;
        case TYPE_BARCODE_ERROR:
            showCodeError(param5Decoded);
            break;
        case TYPE_INVOCATION:
            showResult(param5Decoded);
            break;
        default:
            
        }
    }
    
    /**
     * Starts an online lookup in the mode chosen by setCodeType; the URL becomes both mScanResult,
     * which the QR timeout turns into a link or jump card, and the copy text. The decoded text is
     * what is sent to the lookup page.
     */
    public void updateOnlineCard(String url, String param5Decoded) {
        int type = mCodeType;
        mScanResult = url;
        mCopyContent = mScanResult;
        prepareOnlineCard();
        
        switch (type) {
        case 0:
            showQRCodeView(url, param5Decoded);
            break;
        case 1:
            showBarCodeView(url, param5Decoded);
            break;
        default:
            
        }
    }
    
    private void updateHeader(String text) {
        mTypeTextView.setText(text);
    }
    
    private void updateTitle(String text) {
        mTitleTextView.setText(text);
    }
    
    private void updateContent(String text) {
        mContentTextView.setText(text);
    }
    
    private void updateIcon(int resourceId) {
        mIconImageView.setImageResource(resourceId);
    }
    
    /**
     * Sets text, listener and enabled state together; a null listener removes the previous card's
     * handler.
     */
    private void updateActionButton(String text, View.OnClickListener listener) {
        mActionButton.setText(text);
        mActionButton.setEnabled(true);
        mActionButton.setOnClickListener(listener);
    }
    
    /**
     * Shows the cancel label and the divider between the two buttons; resetScanCard hides both
     * again.
     */
    private void updateCancelButton() {
        mCanelButton.setText(mResources.getString(R.string.scan_card_button_cancel));
        mCanelButton.setEnabled(true);
        mButtonDivider.setVisibility(View.VISIBLE);
    }
    
    /**
     * Local card for a vCard with an Add Contact button; the rows are built from the parsed
     * properties.
     */
    private void showVcard(String content) {
        // update header
        updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        // update icon
        updateIcon(R.drawable.ic_camera_recognition_vcard);
        // update button
        updateActionButton(mResources.getString(R.string.scan_card_button_add_contact), mAddContactListener);
        updateCancelButton();
        // update content
        
        mVcardInfo = VcardUtils.getContactInfo(content);
        
        // update list
        mContentContainer.removeAllViews();
        VCardList: {
            String title = null;
            String text = null;
            Log.v("mk", "contact.length ======== " + mVcardInfo.size());
            for (PropertyNode p : mVcardInfo) {
                Log.v("mk", "item propName = " + p.propName + ", propValue = " + p.propValue);
                // The name goes into the title and content lines, not a row; continue skips the
                // reset of text below, but title is still null, so the next property either
                // overwrites text or is skipped.
                if (p.propName.equals("N")) {
                    text = p.propValue.replaceAll(";", "");
                    mTitleTextView.setText(mResources.getString(R.string.scan_card_title_vcard_name));
                    mContentTextView.setText(text);
                    continue;
                }
                
                if (p.propName.equals("TEL")) {
                    title = mResources.getString(R.string.scan_card_title_vcard_telephoe);
                    // Semicolons separating vCard fields are removed, not replaced, so for example
                    // ADR ";;1 Main St;Town;" becomes "1 Main StTown".
                    text = p.propValue.replaceAll(";", "");
                } else if (p.propName.equals("EMAIL")) {
                    title = mResources.getString(R.string.scan_card_title_vcard_email);
                    text = p.propValue.replaceAll(";", "");
                } else if (p.propName.equals("URL")) {
                    title = mResources.getString(R.string.scan_card_title_vcard_homepage);
                    text = p.propValue.replaceAll(";", "");
                } else if (p.propName.equals("ADR")) {
                    title = mResources.getString(R.string.scan_card_title_vcard_address);
                    text = p.propValue.replaceAll(";", "");
                }
                
                Log.v("mk", "title = " + title + ", content = " + text);
                
                // Unlisted properties leave title null and are skipped, as are empty values; both
                // fields are cleared after each row so no value carries into the next.
                if (title == null || text == null
                        || title.equalsIgnoreCase("") || text.equalsIgnoreCase(""))
                    continue;
                
                RelativeLayout item = (RelativeLayout) mInflator.inflate(R.layout.scan_card_item, null);

                TextView itemTitle = (TextView) item.findViewById(R.id.title);
                itemTitle.setText(title);

                TextView itemContent = (TextView) item.findViewById(R.id.content);
                itemContent.setText(text);

                mContentContainer.addView(item);
                title = null;
                text = null;
            }
        }
    }
    
    /**
     * Local card for plain text: the whole text goes in one text row and becomes the copy text for
     * the Copy button.
     */
    private void showText(String content) {
        // update header
        updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        // update title
        updateTitle(mResources.getString(R.string.scan_card_title_content));
        // update icon
        updateIcon(R.drawable.ic_camera_recognition_text);
        // update button
        updateContent(mResources.getString(R.string.scan_card_title_text));
        updateActionButton(mResources.getString(R.string.scan_card_button_copy), mCopyListener);
        updateCancelButton();
        // update content
        Text: {
            // update list
            mContentContainer.removeAllViews();
            RelativeLayout item = (RelativeLayout) mInflator.inflate(R.layout.scan_card_item_text, null);
            mCopyContent = content;

            TextView itemTitle = (TextView) item.findViewById(R.id.text);
            itemTitle.setText(content);

            mContentContainer.addView(item);
        }
    }
    
    /**
     * Card whose OK button hands control back through setResultAndFinish; the header follows
     * mCodeType, and any value other than 0 or 1 throws a RuntimeException before anything
     * changes.
     */
    private void showResult(String content) {
        // update header
        if (mCodeType == 1) {
            updateHeader(mResources.getString(R.string.scan_card_header_barcode));
        } else if (mCodeType == 0) {
            updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        } else {
            throw new RuntimeException();
        }
        // update icon
        updateIcon(R.drawable.ic_camera_recognition_text);
        // update title
        updateTitle(mResources.getString(R.string.scan_card_title_content));
        // update button
        updateContent(mResources.getString(R.string.scan_card_title_text));
        updateActionButton(mResources.getString(android.R.string.ok), mReturnListener);
        updateCancelButton();
        // update content
        Text: {
            // update list
            mContentContainer.removeAllViews();
            RelativeLayout item = (RelativeLayout) mInflator.inflate(R.layout.scan_card_item_text, null);

            TextView itemTitle = (TextView) item.findViewById(R.id.text);
            itemTitle.setText(content);

            mContentContainer.addView(item);
        }
    }
    
    /**
     * Jump card: the Jump button passes mJumpAppName to jumpAppOffline, and the scanned content is
     * listed as a URL row.
     */
    private void showJump(String content) {
        updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        // update title
        updateTitle(mResources.getString(R.string.scan_card_title_name));
        // update icon
        updateIcon(R.drawable.ic_camera_recognition_url);
        // update button
        updateActionButton(mResources.getString(R.string.scan_card_button_jump), mOfflineJumpListener);
        updateCancelButton();
        // update content
        String title = null;
        // alipayPrefix is tested first, so content containing both prefixes takes that branch.
        // With neither, the content line is set to null and mJumpAppName keeps its earlier value,
        // which is null after resetScanCard.
        if (content.contains(alipayPrefix)) {
            title = mResources.getString(R.string.scan_card_jump_alipay);
            mJumpAppName = "alipay";
        } else if (content.contains(laiwangPrefix)) {
            title = mResources.getString(R.string.scan_card_jump_laiwang);
            mJumpAppName = "laiwang";
        }
        updateContent(title);

        // update list
        mContentContainer.removeAllViews();
        RelativeLayout item = (RelativeLayout) mInflator.inflate(R.layout.scan_card_item, null);
        TextView itemTitle = (TextView) item.findViewById(R.id.title);
        itemTitle.setText(mResources.getString(R.string.scan_card_title_url));
        TextView itemContent = (TextView) item.findViewById(R.id.content);
        itemContent.setText(content);
        mContentContainer.addView(item);
    }
    
    /**
     * Error card for a code that could not be recognised; it switches to the offline view itself,
     * so the timeout and bridge paths can call it while the online view is showing.
     */
    private void showCodeError(String param5Decoded) {
        prepareOfflineCard();
        
        mErrorTextView.setVisibility(View.VISIBLE);
        String errorText = mResources.getString(R.string.scan_card_error);
        mErrorTextView.setText(errorText);
        Log.v("mk", "mCodeType = " + mCodeType);
        // With mCodeType -1 the header keeps its previous text.
        if(mCodeType == 0)
            updateHeader(mResources.getString(R.string.scan_card_header_qrcode));
        else if(mCodeType == 1)
            updateHeader(mResources.getString(R.string.scan_card_header_barcode));
        
        // update icon
        updateIcon(R.drawable.ic_camera_recognition_unsafe);
        // update title
        updateTitle(mResources.getString(R.string.scan_card_title_name));
        // update button
        updateContent(mResources.getString(R.string.scan_card_unknown_code));
        updateActionButton(mResources.getString(R.string.scan_card_button_copy), mCopyListener);
        updateCancelButton();
        // update content
        Text: {
            // update list
            mCopyContent = param5Decoded;
            mContentContainer.removeAllViews();
            RelativeLayout item = (RelativeLayout) mInflator.inflate(R.layout.scan_card_item_text, null);

            TextView itemTitle = (TextView) item.findViewById(R.id.title);
            itemTitle.setText(mResources.getString(R.string.scan_card_code_info));
            TextView itemContent = (TextView) item.findViewById(R.id.text);
            itemContent.setText(mScanResult);

            mContentContainer.addView(item);
        }
     }
    
    /**
     * Maps an action name to a MSG_SHOW_BUTTONS code: goods 0, express 1 and copy 2 are read from
     * the argument, app 3 and browser 5 from mJumpType, and anything else gives -1.
     */
    private int getType(String type) {
        if (BUTTON_GOODS.equals(type)) {
            return 0;
        } else if (BUTTON_EXPRESS.equals(type)) {
            return 1;
        } else if (BUTTON_COPY.equals(type)) {
            return 2;
        } else if (BUTTON_APP.equals(mJumpType)) {
            return 3;
        } else if (BUTTON_BROWSER.equals(mJumpType)) {
            return 5;
        } else {
            return -1;
        }
    } 
    
    /**
     * The timeout kind follows mCodeType: 1 gives the barcode error fallback, any other value the
     * QR link fallback.
     */
    private void sendTimeOutMessage() {
        if (mCodeType == 1) {
            mHander.sendEmptyMessageDelayed(MSG_CHECK_BAR_TIMEOUT, TIMEOUT);
            
        } else {
            mHander.sendEmptyMessageDelayed(MSG_CHECK_QR_TIMEOUT, TIMEOUT);
        } 
    }
    
    /**
     * Removes every pending timeout of the kind matching mCodeType; one of the other kind stays
     * queued.
     */
    private void removeTimeOutMessage() {
        if (mCodeType == 1) {
            mHander.removeMessages(MSG_CHECK_BAR_TIMEOUT);
        } else {
            mHander.removeMessages(MSG_CHECK_QR_TIMEOUT);
        }
    }
}
