package com.ibm.casemgmt.onebpm;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.security.MessageDigest;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * We get the One BPM informtion directly from the CM_ACM_Integration_Data 
 * custom object that exists in each object store. The information populated 
 * in this community object to connect to One BPM.
 *
 */
public final class OneBPMConnectionInfo 
{	
	// Key size in bytes
	private static final int KEY_BYTES = 16;  //128bits
	
	/**
	 * These fields stay null until getOneBPMConnectionObject succeeds.
	 */
	private String host = null;
	private String port = null;
	private String username = null;
	private String password = null;
	private boolean isSecure = false;
	private boolean initialized = false;
	private String bpmcontextroot = null;
	private String callbackcontextroot = null;
		
	public String getHost() {
		return host;
	}
	
	public String getPort() {
		return port;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public boolean isSecure() {
		return isSecure;
	}
	
	/**
	 * Never returns null; an unset root comes back as "".
	 */
	public String getOneBPMContextRoot() {
		if (bpmcontextroot != null) {
			return bpmcontextroot;
		}
		return "";
	}
	
	public String getOneBPMCallBackContextRoot() {
		if (callbackcontextroot != null) {
			return callbackcontextroot;
		}
		return "";
	}

	/**
	 * Check if One BPM Connection object exists in this object store
	 * @return
	 * @throws Exception 
	 */
	public boolean isOneBPMConnectionObjectExists(ObjectStoreReference osRef) throws Exception {
	    // get the CM_ACM_LaunchSubscription object
		CustomObject intgData = null;
		
		// The integration data is the default object of the CmAcmIntegrationData property on class
		// CmAcmTaskWorkflowLaunchSubscription. Only its presence is checked here.
		ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(osRef.getFetchlessCEObject(),
	            "CmAcmTaskWorkflowLaunchSubscription", null);
		PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
		Iterator<PropertyDefinition> iter = pdl.iterator();
		while (iter.hasNext())
		{
			PropertyDefinition pd = iter.next();
			String symName = pd.get_SymbolicName();
			if (  symName.compareTo("CmAcmIntegrationData") == 0) {
				intgData = (CustomObject)pd.getProperties().get("PropertyDefaultObject").getEngineObjectValue();
				break;
			}
		}
		if (intgData == null) {
			return false; 
		}
		
		return true;
	}

	
	/**
	 * get the One BPM connection object
	 * @param osRef
	 * @throws Exception 
	 */
	public void getOneBPMConnectionObject(ObjectStoreReference osRef) throws Exception
	{		
		// The data loads once, and later calls return immediately. initialized is set only at the
		// end, so a call that throws leaves it false and the next call reads everything again.
		if (initialized) {
			return;
		}
		
	    // get the CM_ACM_LaunchSubscription object
		CustomObject intgData = null;
		
		ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(osRef.getFetchlessCEObject(),
	            "CmAcmTaskWorkflowLaunchSubscription", null);
		PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
		Iterator<PropertyDefinition> iter = pdl.iterator();
		while (iter.hasNext())
		{
			PropertyDefinition pd = iter.next();
			String symName = pd.get_SymbolicName();
			if (  symName.compareTo("CmAcmIntegrationData") == 0) {
				intgData = (CustomObject)pd.getProperties().get("PropertyDefaultObject").getEngineObjectValue();
				break;
			}
		}
		if (intgData == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND");  
		}
		
		// refresh fetches the object again so the properties read below hold current values.
		intgData.refresh();
		host = intgData.getProperties().getStringValue("CmAcmHostName");
		port = intgData.getProperties().getStringValue("CmAcmHostPort");
		username = intgData.getProperties().getStringValue("CmAcmUserName1");
		password = intgData.getProperties().getStringValue("CmAcmUserPassword1");
		bpmcontextroot = intgData.getProperties().getStringValue("CmAcmBPMContextRoot");
		callbackcontextroot = intgData.getProperties().getStringValue("CmAcmBPMCallBackContextRoot");
		isSecure = intgData.getProperties().getBooleanValue("CmAcmUseSecuredProtocol");
		byte[] x1 = intgData.getProperties().getBinaryValue("CmAcmX1");	
		byte[] x2 = intgData.getProperties().getBinaryValue("CmAcmX2");
		String userPasswordDate1 = intgData.getProperties().getStringValue("CmAcmUserPasswordDateTime1");
		String userPasswordDate2 = intgData.getProperties().getStringValue("CmAcmUserPasswordDateTime2");
		
		//
		// try the first userid, pw, and date
		//	
		try {
			// The stored user and password are hex ciphertext, and each credential set has its own
			// date string and key bytes. Any exception on set 1 falls back to set 2, and a failure
			// there propagates.
			username = decrypt(userPasswordDate1, x1, username);
			password = decrypt(userPasswordDate1, x1, password);
		} catch (Exception e) {
			//
			// Now try the second userid, pw, and date
			//
			username = intgData.getProperties().getStringValue("CmAcmUserName2");
			password = intgData.getProperties().getStringValue("CmAcmUserPassword2");
			username = decrypt(userPasswordDate2, x2, username);
			password = decrypt(userPasswordDate2, x2, password);
		}
		initialized = true;
	}

	//-------------------------------------------------------------------------
	// decrypt username and password
	//-------------------------------------------------------------------------
	private static String decrypt(String dateTime, byte[] obscureKey,
	    String hexText) throws Exception {
		try {
			// 
			// Reproduce credential key from input string
			//
			byte[]key = new byte[KEY_BYTES];
			int t;
			int i,j;

			// The key is the first 16 bytes of SHA-256 over the low byte of each dateTime char,
			// XORed byte by byte with obscureKey. obscureKey must hold at least 16 bytes.
			int  n = dateTime.length();
			byte[] bytes = new byte[n];
			for (i=0; i<n; i++) {
				t = dateTime.charAt(i);
	    		// Only the low 8 bits of each char are hashed, so chars that differ only in their
	    		// high byte give the same key.
	    		bytes[i] = (byte)(t & 0xFF);
	    	}

			int bytesLen = bytes.length;
			MessageDigest md = MessageDigest.getInstance("SHA-256");
		    md.update(bytes, 0, bytesLen);
		    byte[] digest = md.digest();
		    
		    for (i=0; i<KEY_BYTES; i++) {
		        key[i] = (byte)((digest[i] ^ obscureKey[i]) & 0xFF);
		    }
	
			//	
			// input string is a byte array in hex format
			//
			int hexLen = hexText.length();
			// Two hex digits make one byte; an odd length throws on charAt(i+1).
			int cipherLen = hexLen/2;
			
			byte[] cipherBytes = new byte[cipherLen];
			int    hi,lo;
			
			for (i=0,j=0; i < hexLen; i+=2) {
			
			// high order bits
			t = (int)hexText.charAt(i);
			hi = (t & 0xFF);
			// Digits up to 0x39 lose 0x30, and anything higher is mapped as uppercase 'A'-'F'. For
			// example, "3F" gives hi 3 and lo 0x46+0xA-0x41=0xF, which is the byte 0x3F.
			if (hi <= 0x39) {
			hi = (byte)((hi-0x30) & 0xFF);
			} else {
			hi = (byte)((hi+0xA-0x41) & 0xFF);
			}
			
			// low order bits
			t = (int)hexText.charAt(i+1);
			lo = (t & 0xFF);
			if (lo <= 0x39) {
			lo = (byte)((lo-0x30) & 0xFF);
			} else {
			lo = (byte)((lo+0xA-0x41) & 0xFF);
			}
			
			// combine hi and lo order bits and save bit byte
			cipherBytes[j++] = (byte)(((hi << 4) | lo) & 0xFF);
			}
	
	
			// 
			// Decrypt input hex data using key
			//
			Cipher c = Cipher.getInstance("AES");
			SecretKeySpec k = new SecretKeySpec(key, "AES");
		    c.init(Cipher.DECRYPT_MODE, k);
		
			byte[] decrypted = c.doFinal(cipherBytes);

		    //
		    // Skip the first four bytes and combine each following byte pair into one char
		    //
		    int decryptedLen = decrypted.length;
		    
		    final StringBuffer sb = new StringBuffer();
		    // The plaintext is a 4-byte prefix followed by big-endian 16-bit chars, so bytes 00 41
		    // 00 42 after the prefix give "AB". The length after the prefix must be even, or
		    // decrypted[i+1] throws.
		    for (i=4; i<decryptedLen; i+=2) {
		    	int t1 = (int)decrypted[i];
		    	int t2 = (int)decrypted[i+1];
		    	sb.append((char)(((t1 & 0xFF) << 8) | (t2 & 0xFF)));
		    }
		    return new String(sb);
	
		} catch (Exception e) {
			throw e;
		}
	}
}
