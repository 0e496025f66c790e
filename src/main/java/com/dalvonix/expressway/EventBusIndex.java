/*
 * Maps each subscriber class to its event handlers so EventBus can look them up instead of
 * scanning each class by reflection. The static block fills one shared map once, when the class
 * loads. Each entry names a handler method, the event class it accepts and, optionally, the thread
 * it runs on. getSubscriberInfo answers lookups from that map. When this index is added to an
 * EventBus, a subscriber's registration is resolved through these entries, so each name and event
 * type must match a real method in that class.
 */
package com.dalvonix.expressway;

import com.google.jDeviceInfo;
import com.dalvonix.expressway.message.event.IMBaseEvent;
import com.dalvonix.expressway.message.event.IMContentResultEvent;
import com.dalvonix.expressway.message.event.IMEncryEvent;
import com.dalvonix.expressway.message.event.IMGroupCallChangeGroupEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkDeleteResultEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.expressway.message.event.IMMessageSendResultEvent;
import com.dalvonix.expressway.message.event.IMNotificationEvent;
import com.dalvonix.expressway.message.event.IMResendSelectUser;
import com.dalvonix.expressway.message.event.IMSearchMessageResultEvent;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.expressway.message.event.IMSendImageFileEvent;
import com.dalvonix.expressway.message.event.IMSessionContentResultEvent;
import com.dalvonix.expressway.message.event.IMSessionResultEvent;
import com.dalvonix.expressway.message.event.IMUpdateGroupName;
import com.dalvonix.expressway.message.event.IMVoiceTalkOnlineEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkRequestEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkResponseAcceptEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkResponseRefuseEvent;
import com.dalvonix.expressway.message.event.NetworkStatusEvent;
import com.dalvonix.expressway.message.event.RtspShowEvent;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.dalvonix.expressway.message.event.VpnConnectEvent;
import com.dalvonix.expressway.message.event.VpnDoConnectEvent;
import com.dalvonix.expressway.message.event.VpnLoginFailEvent;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.model.LogOutEvent;
import com.dalvonix.expressway.model.ShowJKEventList;
import com.dalvonix.expressway.model.UpgradeEvent;
import com.dalvonix.expressway.vmsvideo.model.CameraOpenEvent;
import com.lanralix.lame.IMRecordFileEvent;
import com.lanralix.msg.share.protobuf.CommonRespProto;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Built-in index consumed through the SubscriberInfoIndex interface; it holds no per-instance
 * state, so every instance reads the same static map.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the concrete subscriber class; written only during static initialization and read
     * afterwards, so lookups never see a partly built map.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must exist before the putIndex calls below run, since each one writes into it.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Entries that give no ThreadMode use the library default, POSTING, so the handler runs on
        // whichever thread posted the event.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.EmpApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processNetworkStatus", NetworkStatusEvent.class),
        }));

        // ThreadMode.MAIN makes EventBus deliver these on the Android main thread even when the
        // event is posted from a worker thread.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.voice.VoiceTalkActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("voiceTalkOnline", IMVoiceTalkOnlineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("voiceTalkResponseAccept", IMVoiceTalkResponseAcceptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("voiceTalkResponseRefuse", IMVoiceTalkResponseRefuseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.main.view.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpgradeEvent", UpgradeEvent.class),
        }));

        // Handlers with MAIN and with default delivery sit side by side here, so setSelectRecv
        // runs on the posting thread while the other three are dispatched to the main thread.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.groupcall.GroupCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelfVideoStatus", CameraOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeTalkingGroup", IMGroupCallChangeGroupEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("voiceTalkOnline", IMGroupVoiceTalkStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.users.UsersMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsersForFragment.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.search.SearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSearchResult", IMSearchMessageResultEvent.class, ThreadMode.MAIN),
        }));

        // One VpnConnectEvent post reaches every registered class listed for it, such as
        // LoginActivity, IMService, MainActivityQd, StartActivity and RegActivity, each on its own
        // thread mode.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.main.view.LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogined", CommonRespProto.CommonResp.class),
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class),
            new SubscriberMethodInfo("vpnAuthFaile", VpnLoginFailEvent.class),
        }));

        // Both processReceiveMsg entries share a name but differ in event type.
        // SimpleSubscriberInfo resolves each by name plus parameter type, so the SmsContent and
        // IMRecordFileEvent overloads register separately.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.ChatingMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSendResult", IMMessageSendResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processGetSessionMsgs", IMSessionContentResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", SmsContent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", IMRecordFileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processSendImageFile", IMSendImageFileEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("setSelectRecv", IMResendSelectUser.class),
            new SubscriberMethodInfo("onChangeGroupName", IMUpdateGroupName.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.groupcall.GroupCallListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("voiceTalkOnline", IMGroupVoiceTalkDeleteResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.MessageMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processServerStatusEvent", ServerStatusEvent.class),
            new SubscriberMethodInfo("processIMSessions", IMSessionResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        // sendIMMessage takes IMBaseEvent. With EventBus's default event inheritance, a post of
        // any subtype of that class also reaches it.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.service.IMService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processVpnStatusEvent", VpnConnectEvent.class),
            new SubscriberMethodInfo("processServerStatusEvent", ServerStatusEvent.class),
            new SubscriberMethodInfo("processNetworkStatusEvent", NetworkStatusEvent.class),
            new SubscriberMethodInfo("processGroupVoiceTalkRequest", IMGroupVoiceTalkStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showNotification", IMNotificationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("sendIMMessage", IMBaseEvent.class),
            new SubscriberMethodInfo("recvPublicKey", IMEncryEvent.class),
            new SubscriberMethodInfo("checkServerStatusAndConnect", VpnDoConnectEvent.class, ThreadMode.MAIN),
        }));

        // showJkMapList and showJkEventList take the same event class, so one ShowJKEventList post
        // calls both methods.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.main.view.MainActivityQd.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processServerStatusEvent", ServerStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processGroupVoiceTalkRequest", IMGroupVoiceTalkOpenWinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processVoiceTalkRequest", IMVoiceTalkRequestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showJkMapList", ShowJKEventList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showJkEventList", ShowJKEventList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processNewSmsMsg", String.class),
            new SubscriberMethodInfo("processQueryContentResult", IMContentResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", SmsContent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogOutEvent.class),
            new SubscriberMethodInfo("onUpgradeEvent", UpgradeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.main.view.StartActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class),
            new SubscriberMethodInfo("vpnAuthFaile", VpnLoginFailEvent.class),
        }));

        // The event type is a class from an outside package. Its handler is found by the same
        // name-and-type lookup as the app's own events.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.vmsvideo.VideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playVideo", jDeviceInfo.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.main.view.RegActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.SearchMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSearchResult", IMSearchMessageResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.message.NewMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        // Like all the entries above, this one is keyed by its class. Adding a second entry for
        // the same class would replace this one rather than merge with it.
        putIndex(new SimpleSubscriberInfo(com.dalvonix.expressway.vmsvideo.RtspPlayer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showRtspVideo", RtspShowEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each info by its own getSubscriberClass(). HashMap.put overwrites on a duplicate key,
     * so only the last entry for a class survives.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus with the class being registered. It also receives superclasses as
     * EventBus walks up the hierarchy, and those get null unless they are listed here.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class lookup: a subclass of a listed class is not matched by its parent's
        // entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null tells EventBus this class is not indexed, and it then falls back to finding the
            // class's @Subscribe methods by reflection.
            return null;
        }
    }
}
