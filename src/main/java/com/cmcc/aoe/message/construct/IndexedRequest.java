package com.cmcc.aoe.message.construct;

public class IndexedRequest extends BaseRequest {
	/**
	 * The index is shared by ByteRequest, AddressRequest and CredentialRequest.
	 */
	public int index;	
}
