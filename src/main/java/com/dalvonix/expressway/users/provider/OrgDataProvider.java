/*
 * Fetches the children of an organization node with two blocking service calls and returns
 * sub-organizations first, then the organization's managers, in one list. Only Organization nodes
 * count as expandable.
 */
package com.dalvonix.expressway.users.provider;

import android.content.Context;

import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.OrgService;
import com.dalvonix.expressway.users.model.BaseOrg;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.users.model.Organization;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织树的数据：一个组织的下级组织和人员（同步请求，调用方已放开主线程网络限制）。
 */
public class OrgDataProvider {

	public static List<?> getSubItems(BaseOrg item, Context context) {
		List<Object> result = new ArrayList<Object>();
		if (!(item instanceof Organization)) {
			// Items that are not organizations, null included, have no children.
			return result;
		}
		Organization org = (Organization) item;
		try {
			OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");
			// Requests the next level down: a node at level 2 asks for level 3, and a null level
			// counts as 0.
			int level = (org.getLevel() == null ? 0 : org.getLevel()) + 1;
			List<Organization> orgs = orgService.getOrgs(String.valueOf(org.getId()), String.valueOf(level),
					ConfigUtils.getLoginname(context), ConfigUtils.getUserId(context)).execute().body();
			if (orgs != null) {
				result.addAll(orgs);
			}
			List<OrgManager> managers = orgService.getOrgManagers(String.valueOf(org.getId()),
					ConfigUtils.getUserId(context)).execute().body();
			if (managers != null) {
				result.addAll(managers);
			}
		} catch (Exception e) {
			// Any failure is reported through CrashReport, and whatever was gathered so far is
			// returned; if only the second call fails, the list holds organizations without
			// managers.
			CrashReport.postCatchedException(e);
		}
		return result;
	}

	public static boolean isExpandable(BaseOrg item) {
		return item instanceof Organization;
	}
}
