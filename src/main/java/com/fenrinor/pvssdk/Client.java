/*
 * Sends request messages over a TCP session and matches replies to requests by sequence number.
 * send takes the next sequence from a counter shared by the whole process, registers a RspHandler
 * under it, writes the message and blocks until the handler gets the reply or the timeout passes.
 * The inner session handler, installed by start, looks up the handler for each decoded reply,
 * delivers the reply, removes the handler, and forwards session events to the listener. initClient
 * configures the static instance made by newTcpClient.
 */
package com.fenrinor.pvssdk;

import com.fenrinor.client.exception.RequestTimeOutException;
import com.fenrinor.client.handler.RspHandler;
import com.fenrinor.client.protocol.Message;
import com.fenrinor.client.protocol.MessageDecoder;
import com.fenrinor.client.protocol.MessageEncoder;

import java.net.SocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.a.a.FlagSet;
import net.a.a.session.SessionFactory;
import net.a.a.Session;
import net.a.a.SessionHandler;
import net.a.a.TransportType;

public class Client {
	public static final long DEFAULT_TIMEOUT = 1000L;
	private int requestTimeout = 1000;
	private Session session;
	/**
	 * Maps each sequence number to the RspHandler waiting for it; it is wrapped as a synchronized
	 * map because send writes to it and the session handler reads and removes from it.
	 */
	private Map rspHandlers;
	/**
	 * Starts at 1 and is shared by all clients; getAndIncrement gives messages the sequences 1, 2,
	 * 3 and so on, wrapping to negative after Integer.MAX_VALUE.
	 */
	private static final AtomicInteger MSG_SEQ = new AtomicInteger(1);

	public static Client udpClient;
	public static Client tcpClient;
	/**
	 * Both are reset to 0 by every send and sendWithNoRsp.
	 */
	public static int totalSize;
	public static int receivedSize;
	private ClientSessionListener sessionListener;

	private class ClientSessionHandler implements SessionHandler {
		@Override
		public void sessionStarted(Session session) {
			if (sessionListener != null) {
				sessionListener.sessionStarted(session);
			}
		}

		@Override
		public void objectReceived(Session session, Object object) {
			// The decoder delivers a list of messages per event, so one read can complete several
			// pending requests.
			List<Message> rspEntities = (List<Message>) object;
			for (Message respEntity : rspEntities) {
				RspHandler rspHandler = (RspHandler) rspHandlers.get(respEntity.getSeq());
				if (rspHandler != null) {
					rspHandler.handleResponse(respEntity);
					// Removed after delivery, so a second reply with the same seq finds no handler
					// and is ignored.
					rspHandlers.remove(respEntity.getSeq());
				}
				
				// The kick-out callback fires for a server-error command whether or not the
				// message matched a pending request.
				if(ServerCommand.SERVER_ERROR_COMMAND == respEntity.getCmd()){
					sessionListener.sessionKickOutByServer();
				}
			}
		}

		@Override
		public void objectSent(Session session, Object object) {
		}

		@Override
		public void exceptionCaught(Session session, Throwable throwable) {
			if (sessionListener != null) {
				sessionListener.exceptionCaught(session, throwable);
			}
		}

		@Override
		public void sessionClosed(Session session) {
			if (sessionListener != null) {
				sessionListener.sessionClosed(session);
			}
		}

		@Override
		public void sessionTimeout(Session session) {
			if (sessionListener != null) {
				sessionListener.sessionTimeout(session);
			}
		}
	}

	public static interface ClientSessionListener {
		public void sessionStarted(Session session);

		public void exceptionCaught(Session session, Throwable throwable);

		public void sessionClosed(Session session);

		public void sessionTimeout(Session session);

		public void objectReceived(Session session, Object object);
		
		public void sessionKickOutByServer();
	}

	/**
	 * Returns the single TCP client and creates it on the first call.
	 */
	public static Client newTcpClient() {
		if (tcpClient == null) {
			tcpClient = new Client(TransportType.TCP);
		}
		return tcpClient;
	}

	private Client(TransportType transportType) {
		this.rspHandlers = Collections.synchronizedMap(new HashMap());
		this.session = SessionFactory.createSession(transportType);
	}

	public int getRequestTimeout() {
		return this.requestTimeout;
	}

	public Session getSession() {
		return this.session;
	}

	/**
	 * Acts on the static tcpClient rather than on this, so newTcpClient must have created it
	 * first.
	 */
	public void initClient(int timeout, SocketAddress address, ClientSessionListener listener) {
		tcpClient.setRequestTimeout(timeout);
		tcpClient.setRemoteAddress(address);
		tcpClient.setOnSessionListener(listener);
	}

	public boolean isStarted() {
		return this.session.isConnected();
	}

	/**
	 * Blocks the caller until the reply arrives or requestTimeout passes. On timeout the pending
	 * handler is removed, so a late reply is dropped, and a new RequestTimeOutException is thrown.
	 */
	Message send(Message message) throws RequestTimeOutException {
		totalSize = 0;
		receivedSize = 0;

		message.setSeq(MSG_SEQ.getAndIncrement());
		RspHandler rspHandler = new RspHandler();
		Message seendMessage;
		// Registered before the write, so a reply that arrives at once still finds its handler.
		this.rspHandlers.put(message.getSeq(), rspHandler);
		this.session.writeMessage(message).isEnabled(this.requestTimeout);
		try {
			seendMessage = rspHandler.waitForResponse(this.requestTimeout);
			return seendMessage;
		} catch (RequestTimeOutException e) {
			this.rspHandlers.remove(message.getSeq());
			throw new RequestTimeOutException();
		}
	}

	/**
	 * Same as send(Message), but timeoutUnit replaces requestTimeout for both the write and the
	 * wait.
	 */
	Message send(Message message, int timeoutUnit) throws RequestTimeOutException {
		totalSize = 0;
		receivedSize = 0;

		message.setSeq(MSG_SEQ.getAndIncrement());
		RspHandler rspHandler = new RspHandler();
		Message seendMessage;
		this.rspHandlers.put(message.getSeq(), rspHandler);
		this.session.writeMessage(message).isEnabled(timeoutUnit);
		try {
			seendMessage = rspHandler.waitForResponse(timeoutUnit);
			return seendMessage;
		} catch (RequestTimeOutException e) {
			this.rspHandlers.remove(message.getSeq());
			throw new RequestTimeOutException();
		}
	}

	/**
	 * Raw bytes go out with no sequence number and no reply tracking.
	 */
	public void send(byte[] data) {
		this.session.writeMessage(data).isEnabled(this.requestTimeout);
	}

	/**
	 * A sequence number is assigned but no handler is registered, so a reply is looked up, not
	 * found and dropped, apart from the server-error check.
	 */
	void sendWithNoRsp(Message message) {
		totalSize = 0;
		receivedSize = 0;

		message.setSeq(MSG_SEQ.getAndIncrement());
		this.session.writeMessage(message).isEnabled(this.requestTimeout);
	}

	public void setLocalAddress(SocketAddress address) {
		this.session.setLocalAddress(address);
	}

	public void setOnSessionListener(ClientSessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	public void setRemoteAddress(SocketAddress address) {
		this.session.setRemoteAddress(address);
	}

	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	/**
	 * Installs the codec and the reply handler on the session, then returns the session's read
	 * flags.
	 */
	public FlagSet start() {
		this.session.setDecoder(new MessageDecoder());
		this.session.setEncoder(new MessageEncoder());
		this.session.setHandler(new ClientSessionHandler());
		return this.session.getReadFlags();
	}

	/**
	 * Only calls getWriteFlags on the session and returns the result.
	 */
	public FlagSet stop() {
		return this.session.getWriteFlags();
	}
}
