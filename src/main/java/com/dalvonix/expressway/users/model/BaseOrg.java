/*
 * Empty supertype shared by the OrgManager and Organization models.
 */
package com.dalvonix.expressway.users.model;

public class BaseOrg {
}
