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

import net.a.a.b_2;
import net.a.a.session.f;
import net.a.a.g_2;
import net.a.a.m;
import net.a.a.o;

public class Client {
	public static final long DEFAULT_TIMEOUT = 1000L;
	private int requestTimeout = 1000;
	private g_2 session;
	private Map rspHandlers;
	private static final AtomicInteger MSG_SEQ = new AtomicInteger(1);

	public static Client udpClient;
	public static Client tcpClient;
	public static int totalSize;
	public static int receivedSize;
	private ClientSessionListener sessionListener;

	private class ClientSessionHandler implements m {
		@Override
		public void sessionStarted(g_2 session) {
			if (sessionListener != null) {
				sessionListener.sessionStarted(session);
			}
		}

		@Override
		public void objectReceived(g_2 session, Object object) {
			List<Message> rspEntities = (List<Message>) object;
			for (Message respEntity : rspEntities) {
				RspHandler rspHandler = (RspHandler) rspHandlers.get(respEntity.getSeq());
				if (rspHandler != null) {
					rspHandler.handleResponse(respEntity);
					rspHandlers.remove(respEntity.getSeq());
				}
				
				if(ServerCommand.SERVER_ERROR_COMMAND == respEntity.getCmd()){
					sessionListener.sessionKickOutByServer();
				}
			}
		}

		@Override
		public void objectSent(g_2 session, Object object) {
		}

		@Override
		public void exceptionCaught(g_2 session, Throwable throwable) {
			if (sessionListener != null) {
				sessionListener.exceptionCaught(session, throwable);
			}
		}

		@Override
		public void sessionClosed(g_2 session) {
			if (sessionListener != null) {
				sessionListener.sessionClosed(session);
			}
		}

		@Override
		public void sessionTimeout(g_2 session) {
			if (sessionListener != null) {
				sessionListener.sessionTimeout(session);
			}
		}
	}

	public static interface ClientSessionListener {
		public void sessionStarted(g_2 session);

		public void exceptionCaught(g_2 session, Throwable throwable);

		public void sessionClosed(g_2 session);

		public void sessionTimeout(g_2 session);

		public void objectReceived(g_2 session, Object object);
		
		public void sessionKickOutByServer();
	}

	public static Client newTcpClient() {
		if (tcpClient == null) {
			tcpClient = new Client(o.a);
		}
		return tcpClient;
	}

	private Client(o transportType) {
		this.rspHandlers = Collections.synchronizedMap(new HashMap());
		this.session = f.a(transportType);
	}

	public int getRequestTimeout() {
		return this.requestTimeout;
	}

	public g_2 getSession() {
		return this.session;
	}

	public void initClient(int timeout, SocketAddress address, ClientSessionListener listener) {
		tcpClient.setRequestTimeout(timeout);
		tcpClient.setRemoteAddress(address);
		tcpClient.setOnSessionListener(listener);
	}

	public boolean isStarted() {
		return this.session.e();
	}

	Message send(Message message) throws RequestTimeOutException {
		totalSize = 0;
		receivedSize = 0;

		message.setSeq(MSG_SEQ.getAndIncrement());
		this.session.a(message).a(this.requestTimeout);
		RspHandler rspHandler = new RspHandler();
		Message seendMessage;
		this.rspHandlers.put(message.getSeq(), rspHandler);
		try {
			seendMessage = rspHandler.waitForResponse(this.requestTimeout);
			return seendMessage;
		} catch (RequestTimeOutException e) {
			this.rspHandlers.remove(message.getSeq());
			throw new RequestTimeOutException();
		}
	}

	Message send(Message message, int timeoutUnit) throws RequestTimeOutException {
		totalSize = 0;
		receivedSize = 0;

		message.setSeq(MSG_SEQ.getAndIncrement());
		this.session.a(message).a(timeoutUnit);
		RspHandler rspHandler = new RspHandler();
		Message seendMessage;
		this.rspHandlers.put(message.getSeq(), rspHandler);
		try {
			seendMessage = rspHandler.waitForResponse(timeoutUnit);
			return seendMessage;
		} catch (RequestTimeOutException e) {
			this.rspHandlers.remove(message.getSeq());
			throw new RequestTimeOutException();
		}
	}

	public void send(byte[] data) {
		this.session.a(data).a(this.requestTimeout);
	}

	void sendWithNoRsp(Message message) {
		totalSize = 0;
		receivedSize = 0;

		message.setSeq(MSG_SEQ.getAndIncrement());
		this.session.a(message).a(this.requestTimeout);
	}

	public void setLocalAddress(SocketAddress address) {
		this.session.b(address);
	}

	public void setOnSessionListener(ClientSessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	public void setRemoteAddress(SocketAddress address) {
		this.session.a(address);
	}

	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	public b_2 start() {
		this.session.a(new MessageDecoder());
		this.session.a(new MessageEncoder());
		this.session.a(new ClientSessionHandler());
		return this.session.f();
	}

	public b_2 stop() {
		return this.session.g();
	}
}
