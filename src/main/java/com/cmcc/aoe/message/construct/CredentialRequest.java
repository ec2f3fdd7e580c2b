package com.cmcc.aoe.message.construct;

public class CredentialRequest extends IndexedRequest {
	/**
	 * Inherits index from IndexedRequest along with the BaseRequest fields.
	 */
	public String realm;
	public String nonce;
	public String username;
	public String secret;
}
