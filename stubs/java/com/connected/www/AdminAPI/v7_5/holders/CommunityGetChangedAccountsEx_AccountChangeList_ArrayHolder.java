package com.connected.www.AdminAPI.v7_5.holders;

import com.connected.www.AdminAPI.v7_5.AdminAPIBaseAccountInfo;

/**
 * Stand-in for the out-parameter holder CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder of the product's Admin API SOAP client: the
 * server puts the changed accounts in value.
 */
public final class CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder implements javax.xml.rpc.holders.Holder {
	public AdminAPIBaseAccountInfo[] value;

	public CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder() {
	}
}
