/*
 * Shows the device list from LibAPI as an expandable tree and opens a camera in GroupCallActivity
 * when one is picked. initData loads the top level when the view is created, skipping names that
 * match a fixed list, and adds the tree to pnlRoadVideos. Each node carries its jNodeInfo;
 * clicking a non-video node fetches and attaches its children, one level deeper than the parent,
 * and MyHolder indents folder rows by level. Load errors are reported to CrashReport and leave the
 * tree partly or fully empty rather than failing the view.
 */
package com.dalvonix.expressway.vmsvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.LibAPI;
import com.google.jNodeInfo;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

public class RoadVideoFragment extends Fragment {
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Set by newInstance; the device queries in this class read the handle from EmpApplication
	 * instead.
	 */
	public long lClientIns;
	@BindView(R.id.pnlRoadVideos)
	LinearLayout pnlRoadVideos;
	Unbinder unbinder_roadvideo;

	public static RoadVideoFragment newInstance(long lClientIns) {
		RoadVideoFragment fragment = new RoadVideoFragment();
		fragment.lClientIns = lClientIns;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_real_video_select,
				container, false);
		// Must run before initData, which adds the tree into pnlRoadVideos; the unbinder is
		// released in onDestroyView.
		unbinder_roadvideo = ButterKnife.bind(this, rootView);
		Log.v("TAG","bgn RoadVideoFragment");
		initData();	
		Log.v("TAG","end RoadVideoFragment");
		return rootView;
	}
	
   
    /**
     * A failed fetch leaves nodeInfos null, so the loop is skipped and an empty tree is still
     * added to the panel.
     */
    public void initData() {
    	try{
	        TreeNode root = TreeNode.root();
	        Log.v("TAG","initdata TreeNode.root()");
	        
	        int[] iWebVersion = new int[1];	       
	        
	        jNodeInfo[] nodeInfos = null;
	        try {
	        	nodeInfos = LibAPI.GetDeviceList(EmpApplication.getInstance().lClientIns,1,0,"",iWebVersion);
	            Log.v("TAG","initdata GetDeviceList"); 
	        } catch (Exception e) {
	        	CrashReport.postCatchedException(e);
	        }	       
	       
	        if (nodeInfos != null){
	        	for (jNodeInfo nodeinfo : nodeInfos) {          	
		            // Entries whose name contains any of these substrings are left out of the top
		            // level.
		            if ((nodeinfo.NodeName.contains("亭") 
		            	|| nodeinfo.NodeName.contains("票据室")
		            	|| nodeinfo.NodeName.contains("财务")
		            	|| nodeinfo.NodeName.contains("从码流")
		            	|| nodeinfo.NodeName.contains("车道") 
		            	|| nodeinfo.NodeName.contains("移动设备")
		            		|| nodeinfo.NodeName.contains("机房")
		                || nodeinfo.NodeName.contains("监控室"))) 
		                continue;
		           
		            	// Top-level nodes are level 0, which gives folder rows no indent.
		            	nodeinfo.level = 0;
			            TreeNode node1 = createTreeNode(nodeinfo);
			            Log.v("TAG","initdata createTreeNode");			          
			            if (node1 != null) {
			                root.addChild(node1);
			                
			            }
			            Log.v("TAG","initdata addChild"); 
	        	}
           }
	        
	        
		
	        AndroidTreeView tView = new AndroidTreeView(getActivity(), root);	        
	        pnlRoadVideos.addView(tView.getView());
	        Log.v("TAG","initdata end addView"); 		
    	}catch(Exception e){
    		Log.v("tag", "initdata:" + e.getMessage());
    		CrashReport.postCatchedException(e);
    	}
    }

	/**
	 * unbind throws if the bindings are already cleared; that is caught and reported so the view
	 * is still torn down.
	 */
	@Override
	public void onDestroyView() {
		try {
			unbinder_roadvideo.unbind();
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		super.onDestroyView();
	}
	
    /**
     * A video entry starts GroupCallActivity with its node id and name and finishes the host
     * activity; any other entry loads its children lazily into the clicked node.
     */
    public void doSelectNode(TreeNode node,jNodeInfo itemValue){
    	try{
    	if (itemValue.Type == 2){//video
			Intent intent = new Intent(this.getActivity(),GroupCallActivity.class);
			intent.putExtra("nodeid", itemValue.NodeID);
			intent.putExtra("nodename", itemValue.NodeName);
			getActivity().startActivity(intent);			
			getActivity().finish();
		}else{
			// Children are fetched only once; a node that already has children returns here, so
			// its list is not reloaded.
			if (node.getChildren().size() > 0 )
				return;
			
			int[] iWebVersion = new int[1];	       
	        
	        jNodeInfo[] nodeInfos = null;
	        try {
	        	nodeInfos = LibAPI.GetDeviceList(EmpApplication.getInstance().lClientIns,0,itemValue.Type,itemValue.NodeID,iWebVersion);
	        } catch(Exception e){
	        	 CrashReport.postCatchedException(e);
	        	 return;
	        }
	       
	        // An empty or null result adds nothing, so the node stays childless and the next click
	        // queries again.
	        if (nodeInfos == null || nodeInfos.length <= 0)
	        	return;
	       
	        for (jNodeInfo nodeinfo : nodeInfos) {
	        	
	            // Child lists use a wider filter than the top level: the same substrings, plus
	            // name prefixes and exact names compared ignoring case.
	            if ((nodeinfo.NodeName.contains("亭") 
	            	|| nodeinfo.NodeName.contains("票据室")
	            	|| nodeinfo.NodeName.contains("财务") 
	            	|| nodeinfo.NodeName.contains("车道") 
	            	|| nodeinfo.NodeName.contains("从码流") 
	            	|| nodeinfo.NodeName.contains("机房")
	            	|| nodeinfo.NodeName.contains("移动设备")	            		
	                || nodeinfo.NodeName.contains("监控室") )
	            	|| nodeinfo.NodeName.startsWith("即墨3")
	            	|| nodeinfo.NodeName.startsWith("黄岛5")
	            	|| nodeinfo.NodeName.startsWith("疏港2")
	            	|| nodeinfo.NodeName.startsWith("胶州4")
	            	|| nodeinfo.NodeName.startsWith("胶州5")
	            	|| nodeinfo.NodeName.startsWith("莱西1")
	            	|| nodeinfo.NodeName.startsWith("莱西3") 
	            	|| nodeinfo.NodeName.startsWith("配电室")
	            	|| nodeinfo.NodeName.startsWith("机关")
	            	|| nodeinfo.NodeName.startsWith("西餐厅") 
	            	|| nodeinfo.NodeName.contains("分处门口") 
	            	|| nodeinfo.NodeName.startsWith("大场") 
	            	|| nodeinfo.NodeName.equalsIgnoreCase("疏港") 
	            	|| nodeinfo.NodeName.equalsIgnoreCase("莱西1")
	            	|| nodeinfo.NodeName.equalsIgnoreCase("莱西2") 
	            	|| nodeinfo.NodeName.equalsIgnoreCase("莱西3")||nodeinfo.NodeName.equalsIgnoreCase("莱西4")||nodeinfo.NodeName.equalsIgnoreCase("莱西5")
	            	|| nodeinfo.NodeName.equalsIgnoreCase("莱西6") || nodeinfo.NodeName.equalsIgnoreCase("莱西7")|| nodeinfo.NodeName.equalsIgnoreCase("莱西8"))
	            		
	            	continue; 
	        
	            	// A child of a top-level folder becomes level 1 and is indented 40 px by
	            	// MyHolder.
	            	nodeinfo.level = itemValue.level + 1;
		            TreeNode node1 = createTreeNode(nodeinfo);
		            if (node1 != null) {
		                node.addChild(node1);
		                
		            }
	        	}
    	}
    	}catch(Exception e){
    		CrashReport.postCatchedException(e);
    	}
    }
	
	/**
	 * The entry becomes the node's value, so the click listener gets the same jNodeInfo back as
	 * item; on a setup failure this returns null and callers skip the node.
	 */
	public TreeNode createTreeNode(jNodeInfo node){		
		TreeNode result = null;
		try {
			result = new TreeNode(node).setViewHolder(new MyHolder(this.getActivity()));	              
			Log.v("TAG","createTreeNode:begin");
			result.setClickListener(new TreeNode.TreeNodeClickListener() {
	            @Override
	            public void onClick(TreeNode node, Object item) {
	                jNodeInfo itemValue = (jNodeInfo)item;
	                doSelectNode(node,itemValue);	                
	                
	            }
	        });
		} catch (Exception e){
			Log.v("TAG","createTreeNode:" + e.getMessage());
			CrashReport.postCatchedException(e);
		}
		return result;		
	}

	class MyHolder extends TreeNode.BaseNodeViewHolder<jNodeInfo> {

        public MyHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, jNodeInfo value) {
            View view = LayoutInflater.from(context).inflate(R.layout.resource_item_layout, null, false);
            TextView text = (TextView) view.findViewById(R.id.text);
            ImageView image = (ImageView) view.findViewById(R.id.image);         
            text.setTag(value);
            if (value.Type == 2) {
            	text.setText(value.NodeName);
            	if (value.Online == 1)
            	  image.setImageDrawable(getResources().getDrawable(R.drawable.cameractl));
            	else
            	  image.setImageDrawable(getResources().getDrawable(R.drawable.cameractl_offline));
            	  
            	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)image.getLayoutParams();  
                layoutParams.setMargins(80,0,0,5);
                image.setLayoutParams(layoutParams);
            }else{
            	text.setText(value.NodeName);
                image.setImageDrawable(getResources().getDrawable(R.drawable.camerafolder));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)image.getLayoutParams();  
                layoutParams.setMargins(value.level * 40,0,0,5);
                image.setLayoutParams(layoutParams);
            }

            return view;
        }

       

    }
}
