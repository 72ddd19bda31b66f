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
 * This class is used to read the BPM Integration Object details from Content
 * Engine and store that information in java for further use.
 * 
 */
public final class OneBPMConnectionInfo {
	/**
	 * AES-128 key length in bytes. It is also the number of leading digest and obscKey bytes
	 * combined, so obscKey must hold at least 16 bytes.
	 */
	private static final int g_keyBytes = 16;

	private String host = null;
	private String port = null;
	private String username = null;
	private String password = null;
	private boolean isSecure = false;
	private boolean initialized;
	private String bpmcontextroot = null;
	private String callbackcontextroot = null;
	private Integer numberOfShards;
	private Integer numberOfShardsReplicas;

	/**
	 * Returns the host name.
	 * 
	 * @return The host name of the customer's BPM Server.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Returns the port number.
	 * 
	 * @return The port number of the customer's BPM Server.
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Returns the username.
	 * 
	 * @return The username to be used when making REST API request to the
	 *         customer's BPM Server.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Returns the user password.
	 * 
	 * @return The password to be used when making REST API request to the
	 *         customer's BPM Server.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns flag indicating whether or not to use SSL.
	 * 
	 * @return The SSL flag.
	 */
	public boolean isSecure() {
		return isSecure;
	}

	/**
	 * Get Context root for OneBPM REST API
	 * 
	 * @return context root for BPM REST API (for example: '/bpm')
	 */
	public String getOneBPMContextRoot() {
		// Returns an empty string instead of null so that URL concatenation in the request handler
		// adds nothing after the port.
		if (bpmcontextroot != null) {
			return bpmcontextroot;
		} else {
			return "";
		}
	}

	/**
	 * Get Context root for BPM REST API
	 * 
	 * @return context root for BPM REST API (for example: '/cp')
	 */
	public String getOneBPMCallBackContextRoot() {
		if (callbackcontextroot != null) {
			return callbackcontextroot;
		} else {
			return "";
		}
	}

	/**
	 * Returns a value indicating whether the BPM Integration Object exists.
	 * This information is used for determining which widget layout to use when
	 * displaying the connection types.
	 * 
	 * @param osRef
	 *            The object store reference.
	 * @return true if the BPM Integration Object exists, false if it doesn't
	 *         exist.
	 */
	public boolean isOneBPMConnectionObjectExists(ObjectStoreReference osRef) {
		// Finds the same default object as getOneBPMConnectionObject, but neither refreshes it nor
		// caches anything. Returns true only when the class defines CmAcmIntegrationData and that
		// property has a default object.
		CustomObject intgData = null;
		ClassDefinition cd = Factory.ClassDefinition.fetchInstance(
				osRef.getFetchlessCEObject(), "CmAcmTaskWorkflowLaunchSubscription", null);
		PropertyDefinitionList pdl = cd.get_PropertyDefinitions();
		Iterator<PropertyDefinition> iter = pdl.iterator();
		while (iter.hasNext()) {
			PropertyDefinition pd = iter.next();
			String symName = pd.get_SymbolicName();
			// get the default object value of property CmAcmIntegrationData
			if (symName.compareTo("CmAcmIntegrationData") == 0) {
				intgData = (CustomObject) pd.getProperties()
						.get("PropertyDefaultObject").getEngineObjectValue();
				break;
			}
		}

		if (intgData == null)
			return false;
		else
			return true;

	}

	/**
	 * Retrieves connection type details from the BPM Integration Object. If
	 * connection details are already initialized, this method does not do
	 * anything. Otherwise, the integration object is retrieved from the content
	 * engine.
	 * 
	 * @param osRef
	 *            The object store reference.
	 * @throws Exception
	 */
	public void getOneBPMConnectionObject(ObjectStoreReference osRef) throws Exception {
		// Only a load that completes sets initialized, so a call that threw is retried in full
		// next time. Fields already assigned by the failed call keep those values until then.
		if (initialized)
			return;

		CustomObject intgData = null;

		ClassDefinition cd = Factory.ClassDefinition.fetchInstance(
				osRef.getFetchlessCEObject(), "CmAcmTaskWorkflowLaunchSubscription", null);
		PropertyDefinitionList pdl = cd.get_PropertyDefinitions();
		Iterator<PropertyDefinition> iter = pdl.iterator();
		while (iter.hasNext()) {
			PropertyDefinition pd = iter.next();
			String symName = pd.get_SymbolicName();
			// get the default object value of property CmAcmIntegrationData
			if (symName.compareTo("CmAcmIntegrationData") == 0) {
				intgData = (CustomObject) pd.getProperties()
						.get("PropertyDefaultObject").getEngineObjectValue();
				break;
			}
		}

		if (intgData == null)
			throw ApiBridge
					.getCaseMgmtExceptionClassBridge()
					.createException(
							"A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND");

		// perform refresh
		intgData.refresh();

		host = intgData.getProperties().getStringValue("CmAcmHostName");
		port = intgData.getProperties().getStringValue("CmAcmHostPort");
		// The user name and password hold hex ciphertext at this point. The try block below
		// replaces them with plaintext.
		username = intgData.getProperties().getStringValue("CmAcmUserName1");
		password = intgData.getProperties().getStringValue("CmAcmUserPassword1");
		bpmcontextroot = intgData.getProperties().getStringValue("CmAcmBPMContextRoot");
		callbackcontextroot = intgData.getProperties().getStringValue("CmAcmBPMCallBackContextRoot");
		numberOfShards = intgData.getProperties().getInteger32Value("CmAcmNumberOfPrimaryShards");
		numberOfShardsReplicas = intgData.getProperties().getInteger32Value("CmAcmNumberOfShardsReplicas");
		isSecure = intgData.getProperties().getBooleanValue("CmAcmUseSecuredProtocol");
		// keys and passphrases for both the X1 and the X2 format
		byte[] binaryX1 = intgData.getProperties().getBinaryValue("CmAcmX1");
		byte[] binaryX2 = intgData.getProperties().getBinaryValue("CmAcmX2");
		String userPasswordDate1 = intgData.getProperties().getStringValue("CmAcmUserPasswordDateTime1");
		String userPasswordDate2 = intgData.getProperties().getStringValue("CmAcmUserPasswordDateTime2");
		// Any exception from the X1 attempt, including a null passphrase or ciphertext, falls back
		// to the X2 properties. An X2 failure propagates and leaves initialized false.
		try {
			// try to use the X1 format first
			this.username = decrypt(userPasswordDate1, binaryX1, this.username);
			this.password = decrypt(userPasswordDate1, binaryX1, this.password);

		} catch (Exception ex) {
			// try to use the X2 format
			this.username = intgData.getProperties().getStringValue("CmAcmUserName2");
			this.password = intgData.getProperties().getStringValue("CmAcmUserPassword2");
			this.username = decrypt(userPasswordDate2, binaryX2, this.username);
			this.password = decrypt(userPasswordDate2, binaryX2, this.password);
		}

		initialized = true;

	}

	/**
	 * Decrypts the value from the BPM Integration Object, using the specified
	 * passphrase, key, and hexadecimal text.
	 * 
	 * @param passphrase
	 *            The passphrase.
	 * @param obscKey
	 *            The key for decryption.
	 * @param hexText
	 *            The hexadecimal text to be decrypted.
	 * @return The decrypted information.
	 * @throws Exception
	 */
	private static String decrypt(String passphrase, byte[] obscKey, String hexText) throws Exception {
		try {
			int i;
			int j;
			int passLen;
			int hexLen;
			byte[] digest;
			byte[] key = new byte[g_keyBytes];
			byte[] passBytes;
			MessageDigest md;

			// Only the low byte of each char is hashed. For example 'é' (0xE9) stays 0xE9, but '€'
			// (0x20AC) is hashed as 0xAC.
			passLen = passphrase.length();
			passBytes = new byte[passLen];
			for (i = 0; i < passLen; i++)
				passBytes[i] = (byte) (passphrase.charAt(i) & 0xff);
			passLen = passBytes.length;
			md = MessageDigest.getInstance("SHA-256");
			md.update(passBytes, 0, passLen);

			digest = md.digest();

			// The key is the first 16 bytes of SHA-256(passphrase), XORed byte by byte with
			// obscKey.
			for (i = 0; i < g_keyBytes; i++)
				key[i] = (byte) ((digest[i] ^ obscKey[i]) & 0xff);

			hexLen = hexText.length();

			byte[] cipherBytes;
			// Two hex digits make one byte. An odd-length hexText makes charAt(i + 1) throw.
			cipherBytes = new byte[hexLen / 2];
			int v1, v2;
			// Only digits and uppercase A-F map correctly. For example "0A1F" gives 0x0A, 0x1F,
			// because 'A' is 65 and 65 + 10 - 65 = 10.
			for (i = 0, j = 0; i < hexLen; i += 2) {
				v1 = hexText.charAt(i) & 0xff;
				v1 = (byte) (((v1 <= '9') ? (v1 - '0') : (v1 + 10 - 'A')) & 0xff);
				v2 = hexText.charAt(i + 1) & 0xff;
				v2 = (byte) (((v2 <= '9') ? (v2 - '0') : (v2 + 10 - 'A')) & 0xff);
				cipherBytes[j++] = (byte) (((v1 << 4) | v2) & 0xff);
			}

			// Plain "AES" uses the provider's default mode and padding, so the stored ciphertext
			// must have been produced with that same default.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));

			byte[] plainBytes;
			plainBytes = cipher.doFinal(cipherBytes);
			hexLen = plainBytes.length;
			StringBuffer sb;
			sb = new StringBuffer();
			// skip the 4-byte prefix, then read big-endian UTF-16 characters
			for (i = 4; i < hexLen; i += 2) {
				// A plaintext of 4 + 2n bytes yields n chars. An odd remainder makes plainBytes[i
				// + 1] throw.
				sb.append((char) (((plainBytes[i] & 0xff) << 8) | (plainBytes[i + 1] & 0xff)));
			}

			return new String(sb);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Returns the number of Primary shards for ES indexing
	 * 
	 * @return The number of primary shards.
	 */
	public Integer getNumberOfPrimaryShards() {
		return numberOfShards;
	}

	/**
	 * Returns the number of shards replica for ES indexing.
	 * 
	 * @return The number of shards replicas.
	 */
	public Integer getNumberOfShardsReplicas() {
		return numberOfShardsReplicas;
	}
}
