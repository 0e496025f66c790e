/*
 * Fetches camera resource data from the server through a shared Client and turns the JSON replies
 * into Result objects. getCamResAbstract returns one string field. getCamResList parses a JSON
 * array into a tree of CameraResNode under a synthetic root, recursing through group entries and
 * stopping at entries that carry a res object. Timeouts set TIME_OUT; other failures are printed
 * and leave the code that was already set.
 */
package com.fenrinor.pvssdk;

import android.util.Log;

import com.fenrinor.client.exception.RequestTimeOutException;
import com.fenrinor.client.protocol.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraResource {
	private Client mClient;
	
	public CameraResource(Client mClient) {
		this.mClient = mClient;
	}
	
	/**
	 * Builds a group node into nodes[index], then fills its child array in place; entries with a
	 * res key become leaves and the others recurse. Example: {label:A, child:[{label:B,
	 * res:{...}}]} gives node A with one leaf child B.
	 */
	private void parserCenter(JSONObject json,CameraResNode[] nodes,int index){
		Log.e("wtoe label center: ", json.optString("label"));

		// A missing label or child key throws before the node is stored, so nodes[index] stays
		// null.
		try {
			CameraResNode node = new CameraResNode();
			node.setLabel(json.getString("label"));
			JSONArray jobj1 = json.getJSONArray("child");
			CameraResNode[] tempNodes = new CameraResNode[jobj1.length()];
			node.setChilds(tempNodes);
			// Stored before the children are filled; a child that fails to parse leaves only its
			// own slot null, because each recursive call catches its own error.
			nodes[index] = node;
			for (int i = 0; i < jobj1.length(); i++) {
				JSONObject jObject0 = jobj1.getJSONObject(i);
				jObject0.optJSONArray("child");
				if(jObject0.has("res")){
					parserVideo(jObject0, tempNodes, i);
				}else{
					parserCenter(jObject0, tempNodes, i);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing rsid or hasPtz falls back to an empty string or 0, but a missing res object throws
	 * and leaves nodes[index] null.
	 */
	private void parserVideo(JSONObject json,CameraResNode[] nodes,int index){
		String label = json.optString("label");
		Log.e("wtoe label video: ", label);
		try {
			CameraResNode node = new CameraResNode();
			node.setLabel(label);
			JSONObject jobj1 = json.getJSONObject("res");
			String rsid = jobj1.optString("rsid");
			int hasPtz = jobj1.optInt("hasPtz");
			node.setResid(rsid);
			node.setHasPtz(hasPtz);
			nodes[index] = node;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Result getCamResAbstract() {
		Result result = new Result();
		Message message = new Message();
		message.setCmd(ServerCommand.GET_RES_ABSTRACT_SERVER_COMMAND);
		message.setRet(0);
		message.setMsg(null);

		try {
			Message mLoginRspEntity = mClient.send(message);
			// The server's ret is copied before parsing, so a non-zero ret is passed through
			// unchanged and no data is added.
			result.setReutrnCode(mLoginRspEntity.getRet());
			if (0 == mLoginRspEntity.getRet()) {
				String msg = mLoginRspEntity.getMsg();
				// A malformed reply body goes to the generic catch, leaving the code at 0 with no
				// ABSTRACT entry.
				JSONObject json = new JSONObject(msg);

				String abstractStr = json.optString("abstract");
				result.getReturnData().put(ReturnData.ABSTRACT, abstractStr);
			}
		} catch (RequestTimeOutException e) {
			result.setReutrnCode(ReturnCode.TIME_OUT);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public Result getCamResList() {
		Result result = new Result();

		Message requestMessage = new Message();
		requestMessage.setCmd(ServerCommand.GET_RES_LIST_SERVER_COMMAND);
		requestMessage.setRet(0);
		requestMessage.setMsg(null);

		try {
			Message rspMessage = mClient.send(requestMessage);
			result.setReutrnCode(rspMessage.getRet());							
			if (0 == rspMessage.getRet()) {
				try {
					String msg = rspMessage.getMsg();
					// The reply body is a JSON array of top-level entries; each entry is parsed
					// into the root's child slot with the same index.
					JSONArray jobj0 = new JSONArray(msg);
					//获取摄像机树结构
					CameraResNode root = new CameraResNode();
					root.setLabel("root");
					
					CameraResNode[] rootNode = new CameraResNode[jobj0.length()];
					root.setChilds(rootNode);
					
					for (int i = 0; i < jobj0.length(); i++) {
						JSONObject jObject0 = jobj0.getJSONObject(i);
						jObject0.optJSONArray("child");
						if(jObject0.has("res")){
							parserVideo(jObject0, rootNode, i);
						}else{
							parserCenter(jObject0, rootNode, i);
						}
					}
					
					// Skipped if reading an entry from the array throws, which leaves the code at
					// 0 with no tree.
					result.getReturnData().put(ReturnData.RES_TREE, root);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (RequestTimeOutException e) {
			result.setReutrnCode(ReturnCode.TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
