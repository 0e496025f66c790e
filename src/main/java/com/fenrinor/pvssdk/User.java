/*
 * Sends account requests to the server through a Client: login, logout, reconnect with a cookie,
 * and a keep-alive that expects no reply. loginMAS checks the name and password locally and
 * returns an ILLEGAL code without contacting the server if they fail. Otherwise it sends the name
 * with an MD5 digest of the password and, on success, stores the returned cookie in the Result.
 * Timeouts become TIME_OUT; JSON failures are printed and leave the code as it was.
 */
package com.fenrinor.pvssdk;

import com.fenrinor.client.exception.RequestTimeOutException;
import com.fenrinor.client.protocol.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private Client mClient;
	
	public User(Client mClient){
		this.mClient = mClient;		
	}
	
	/**
	 * Uses sendWithNoRsp, so it returns at once and cannot time out.
	 */
	public void keepAliveMAS() {
		Message message = new Message();
		message.setCmd(ServerCommand.KEEP_ALIVE_COMMAND);
		message.setRet(0);
		message.setMsg(null);
		mClient.sendWithNoRsp(message);
	}
	
	public Result loginMAS(String uuid, String password) {
		Result result = new Result();
		
		// Checks run in order and stop at the first failure: the name must be non-empty, use only
		// letters, digits or underscore, and be at most 32 characters; the password must be
		// non-empty, use only letters and digits, and be 6 to 16 characters. Example: password
		// abc12 passes the pattern but has 5 characters, so the result is PASSWORD_ILLEGAL.
		if(null == uuid || uuid.equals("")){
			result.setReutrnCode(ReturnCode.USERNAME_ILLEGAL);
			return result;
		}
		
		String USERNAME_REGEX = "^[0-9a-zA-Z_]+$";
		if(!uuid.matches(USERNAME_REGEX)){
			result.setReutrnCode(ReturnCode.USERNAME_ILLEGAL);
			return result;
		}
		
		if(uuid.length() > 32){
			result.setReutrnCode(ReturnCode.USERNAME_ILLEGAL);
			return result;
		}
		
		if(null == password || password.equals("")){
			result.setReutrnCode(ReturnCode.PASSWORD_ILLEGAL);
			return result;
		}
		
		String PASSWORD_REGEX = "^[0-9a-zA-Z]+$";
		if(!password.matches(PASSWORD_REGEX)){
			result.setReutrnCode(ReturnCode.PASSWORD_ILLEGAL);
			return result;
		}
		
		if(password.length() < 6 || password.length() > 16){
			result.setReutrnCode(ReturnCode.PASSWORD_ILLEGAL);
			return result;	
		}
		
		try {
			Message message = new Message();
			message.setCmd(ServerCommand.LOGIN_SERVER_COMMAND);
			message.setRet(0);

			JSONObject loginMsg = new JSONObject();
			loginMsg.put("username", uuid);
			// Only the MD5 digest of the password goes into the request.
			loginMsg.put("passwd", MD5Util.getMD5String(password));
			message.setMsg(loginMsg.toString());
			
			Message mLoginRspEntity = mClient.send(message);
			// The server's code is passed through; only LOGIN_SUCCESS (0) leads to reading the
			// cookie, which becomes an empty string if absent.
			result.setReutrnCode(mLoginRspEntity.getRet());
			if (ReturnCode.LOGIN_SUCCESS == mLoginRspEntity.getRet()) {
				JSONObject msgJSON = new JSONObject(mLoginRspEntity
						.getMsg());
				String cookie = msgJSON.optString("cookie");
				result.getReturnData().put(ReturnData.COOKIE, cookie);
			}
		} catch (JSONException e) {
			// A bad reply body lands here after the code was already set from ret, so the Result
			// can report success without a cookie.
			e.printStackTrace();
		} catch (RequestTimeOutException e) {
			result.setReutrnCode(ReturnCode.TIME_OUT);
			e.printStackTrace();
		}
		
		return result;
	}
	
	public Result logoutMAS() {
		Result result = new Result();
		try {
			Message message = new Message();
			message.setCmd(ServerCommand.LOGOUT_SERVER_COMMAND);
			message.setRet(0);
			message.setMsg(null);
			
			Message rspEntity = this.mClient.send(message);
			result.setReutrnCode(rspEntity.getRet());
		} catch (RequestTimeOutException e) {
			result.setReutrnCode(ReturnCode.TIME_OUT);
			e.printStackTrace();
		} 
		
		return result;
	}
	
	/**
	 * With a null cookie, org.json's put removes the key instead of storing it, so the request
	 * body is {}.
	 */
	public Result reconnectMAS(String cookie){
		Result result = new Result();
		try {
			Message message = new Message();
			message.setCmd(ServerCommand.RECONNECT_SERVER_COMMAND);
			message.setRet(0);
			
			JSONObject reconnectcookieMsg = new JSONObject();
			reconnectcookieMsg.put("cookie", cookie);
			message.setMsg(reconnectcookieMsg.toString());
			
			Message rspEntity = this.mClient.send(message);
			result.setReutrnCode(rspEntity.getRet());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RequestTimeOutException e) {
			result.setReutrnCode(ReturnCode.TIME_OUT);
			e.printStackTrace();
		} 
		
		return result;
	}
}
