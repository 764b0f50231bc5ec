package com.connected.www.AdminAPI.v7_5.holders;

import com.connected.www.AdminAPI.v7_5.AdminAPIBaseAccountInfo;

/**
 * Stand-in for the out-parameter holder CommunityGetChangedAccounts_AccountChangeList_ArrayHolder of the product's Admin API SOAP client: the
 * server puts the changed accounts in value.
 */
public final class CommunityGetChangedAccounts_AccountChangeList_ArrayHolder implements javax.xml.rpc.holders.Holder {
	public AdminAPIBaseAccountInfo[] value;

	public CommunityGetChangedAccounts_AccountChangeList_ArrayHolder() {
	}
}
