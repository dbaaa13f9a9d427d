/*
 * Drives ThirdAppServiceController's querySecret and generateSecret against in-memory host data
 * that is rebuilt from DATA before each test, together with a host public key from a key pair made
 * once per class. Secrets come back RSA-OAEP encrypted under that public key, so decrypt with the
 * private key recovers them. Assertions read third_app rows, gateway apps, the common-config store
 * and the cache directly from the host data. Failures are checked through the result's error code.
 */
package kd.bos.openapi.service.thirdapp.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.openapi.base.util.CommonConfigUtil;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.thirdapp.api.model.ThirdAppSecretResultModel;
import standin.HostData;

class ThirdAppServiceControllerTest {

    /**
     * plain has no identity and blank has an empty one; gw's appsecret "old" matches gateway gw-1,
     * so a refresh can succeed; ext exists only in external_third_app; every cache key refers to
     * app id 1 or its number except ipacl:2.
     */
    private static final String DATA = """
            {"context": {"accountId": "acct-1", "userName": "tester"}, "xingKongProductLine": true,
             "third_app": [{"id": 1, "number": "plain"}, {"id": 3, "number": "blank", "identity": ""},
               {"id": 2, "number": "gw", "isgatewayapp": true, "gatewayappid": "gw-1", "appsecret": "old",
                "appkey": "key", "identity": "oldIdentity"}],
             "gateway": {"gw-1": {"appsecret": "old", "identity": "oldIdentity"}},
             "external_third_app": [{"id": 7, "number": "ext"}],
             "cache": {"ipacl:1": "x", "thirdapp:acct-1:1": "x", "thirdappnum:acct-1:plain": "x",
               "THIRDAPP_SSOLIST:acct-1:THIRDAPP_SSOLIST_1": "x", "ipacl:2": "x"}}
            """;

    /**
     * Made once for the whole class: the public half is published as host_public_key and the
     * private half is used by decrypt.
     */
    private static KeyPair keyPair;
    private static String publicKeyBase64;

    private final ThirdAppServiceController controller = new ThirdAppServiceController();

    @BeforeAll
    static void makeKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key is 256 bytes, and OAEP with SHA-256 uses 2*32+2 = 66 of them, which
        // leaves 190 bytes of plaintext, enough for a 50-character secret or a 36-character UUID
        // identity.
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        publicKeyBase64 = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    @BeforeEach
    void resetHostData() {
        // Replacing the whole data resets saved rows, stored secrets and removed cache keys
        // between tests; setHostKeys has to run afterwards because set replaces the section it
        // writes into.
        HostData.set(JSON.parseObject(DATA));
        setHostKeys(JSON.toJSONString(Map.of("host_public_key", publicKeyBase64)));
    }

    @Test
    void querySecretReturnsStoredEntryOrNotFound() {
        // Until an entry is stored in common-config type 9 under the app number, querySecret
        // succeeds with null data rather than failing.
        CustomApiResult<ThirdAppSecretResultModel> before = controller.querySecret("plain");
        assertTrue(before.isStatus());
        assertNull(before.getData());

        // The stored JSON is passed through without decryption; the number and account id come
        // from the request and the context.
        CommonConfigUtil.setValue(9, "plain", "{\"appSecret\": \"encSecret\", \"acgwIdentity\": \"encIdentity\"}");
        ThirdAppSecretResultModel data = controller.querySecret("plain").getData();
        assertEquals("encSecret", data.getEncryptedAppSecret());
        assertEquals("encIdentity", data.getEncryptedAcgwIdentity());
        assertEquals("acct-1", data.getAccountId());
        assertEquals("plain", data.getThirdAppNumber());

        assertEquals("Data_NotFound", controller.querySecret("unknown").getErrorCode());
    }

    @Test
    void generateSecretEncryptsSavesAndStoresNewSecret() throws Exception {
        CustomApiResult<ThirdAppSecretResultModel> result = controller.generateSecret("plain");
        assertTrue(result.isStatus(), result.getMessage());
        String secret = decrypt(result.getData().getEncryptedAppSecret());
        // Requires a lowercase letter, an uppercase letter, a digit and a character that is
        // neither, in 16 to 50 characters.
        assertTrue(secret.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^a-zA-Z\\d]).{16,50}$"), secret);
        assertNull(result.getData().getEncryptedAcgwIdentity());
        String syspwd = row("plain").getString("syspwd");
        // syspwd is saved, but not as the plain secret.
        assertTrue(syspwd != null && !syspwd.contains(secret), syspwd);

        String encrypted = result.getData().getEncryptedAppSecret();
        assertEquals(encrypted, controller.querySecret("plain").getData().getEncryptedAppSecret());
        // A second call returns the stored ciphertext and leaves syspwd as it was, so a secret is
        // generated once per application.
        assertEquals(encrypted, controller.generateSecret("plain").getData().getEncryptedAppSecret());
        assertEquals(syspwd, row("plain").getString("syspwd"));

        CustomApiResult<ThirdAppSecretResultModel> blankIdentity = controller.generateSecret("blank");
        assertTrue(blankIdentity.isStatus(), blankIdentity.getMessage());
        assertNull(blankIdentity.getData().getEncryptedAcgwIdentity());
    }

    @Test
    void gatewayAppTakesRefreshedIdentityAndAppSecret() throws Exception {
        // With no user name in the context, the gateway modifier asserted below is
        // "open_genSecret".
        HostData.section("context").remove("userName");
        CustomApiResult<ThirdAppSecretResultModel> result = controller.generateSecret("gw");
        assertTrue(result.isStatus(), result.getMessage());
        JSONObject gatewayApp = HostData.section("gateway").getJSONObject("gw-1");
        assertNotEquals("oldIdentity", gatewayApp.getString("identity"));
        assertEquals(gatewayApp.getString("identity"), row("gw").getString("identity"));
        assertEquals(gatewayApp.getString("appsecret"), row("gw").getString("appsecret"));
        assertEquals("open_genSecret", gatewayApp.getString("modifier"));
        assertEquals(gatewayApp.getString("identity"), decrypt(result.getData().getEncryptedAcgwIdentity()));
    }

    @Test
    void gatewayRefusalFailsWithoutSaving() {
        // The row still holds "old", so it no longer matches the gateway, and generation fails
        // before anything is saved.
        HostData.section("gateway").getJSONObject("gw-1").put("appsecret", "changed");
        CustomApiResult<ThirdAppSecretResultModel> result = controller.generateSecret("gw");
        assertEquals("GATEWAY_REFRESH_ERROR", result.getErrorCode());
        assertNull(row("gw").getString("syspwd"));
    }

    @Test
    void gatewayRefreshFollowsIsGatewayAppAndAppKey() {
        // Each case gives isgatewayapp, appkey and whether a refresh is expected: Boolean true, "
        // TRUE " and "1" refresh; "0", "yes", null, or true with an empty appkey do not.
        Object[][] cases = {{Boolean.TRUE, "key", true}, {" TRUE ", "key", true}, {"1", "key", true},
            {"0", "key", false}, {"yes", "key", false}, {null, "key", false}, {Boolean.TRUE, "", false}};
        for (Object[] c : cases) {
            // Reset for each case because once a secret is stored, generateSecret returns it
            // without refreshing, and the identity would already have changed.
            resetHostData();
            row("gw").put("isgatewayapp", c[0]);
            row("gw").put("appkey", c[1]);
            assertTrue(controller.generateSecret("gw").isStatus());
            boolean refreshed = !"oldIdentity".equals(row("gw").getString("identity"));
            assertEquals(c[2], refreshed, Arrays.toString(c));
        }
    }

    @Test
    void missingApplicationIsSyncedOnlyOnFlaggedProductLine() {
        // ext is missing from third_app, so on the flagged product line it is copied in from
        // external_third_app and saved, and then gets a secret.
        assertTrue(controller.generateSecret("ext").isStatus());
        assertTrue(row("ext").getString("syspwd") != null);

        assertEquals("Data_NotFound", controller.generateSecret("nowhere").getErrorCode());

        resetHostData();
        HostData.get().put("xingKongProductLine", false);
        // With the flag off there is no sync, and no row is added.
        assertEquals("Data_NotFound", controller.generateSecret("ext").getErrorCode());
        assertNull(row("ext"));
    }

    @Test
    void hostKeyMustBeConfiguredAndParsable() {
        // An empty key and a value that is not JSON give Data_Invalid; Base64 text that does not
        // form a public key gives HTTP_INTERNAL_ERROR.
        String[][] cases = {{"{\"host_public_key\": \"\"}", "Data_Invalid"}, {"not json", "Data_Invalid"},
            {"{\"host_public_key\": \"bm90IGEga2V5\"}", "HTTP_INTERNAL_ERROR"}};
        for (String[] c : cases) {
            setHostKeys(c[0]);
            assertEquals(c[1], controller.generateSecret("plain").getErrorCode(), c[0]);
        }
        assertNull(row("plain").getString("syspwd"));
        // With no host_public_keys entry at all, the result is also Data_Invalid.
        HostData.section("mc").clear();
        assertEquals("Data_Invalid", controller.generateSecret("plain").getErrorCode());

        // A PEM key, with header and footer lines and the body wrapped at 64 characters, is
        // accepted as well as bare Base64.
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes())
                .encodeToString(keyPair.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n";
        setHostKeys(JSON.toJSONString(Map.of("host_public_key", pem)));
        assertTrue(controller.generateSecret("plain").isStatus());
    }

    @Test
    void malformedOrIncompleteStoredEntry() throws Exception {
        // A stored entry that does not parse gives SECRET_QUERY_ERROR rather than null data.
        CommonConfigUtil.setValue(9, "plain", "{not json");
        assertEquals("SECRET_QUERY_ERROR", controller.querySecret("plain").getErrorCode());

        // An entry without appSecret counts as absent: the query gives null data, and
        // generateSecret makes a new secret that decrypt accepts.
        CommonConfigUtil.setValue(9, "plain", "{\"acgwIdentity\": \"encIdentity\"}");
        assertNull(controller.querySecret("plain").getData());
        CustomApiResult<ThirdAppSecretResultModel> result = controller.generateSecret("plain");
        assertTrue(result.isStatus(), result.getMessage());
        decrypt(result.getData().getEncryptedAppSecret());
    }

    @Test
    void savedApplicationCachesAreCleared() {
        controller.generateSecret("plain");
        // Saving plain (id 1, account acct-1) removes its ip whitelist, app, number and SSO list
        // cache keys; ipacl:2 belongs to another application and stays.
        assertEquals(Map.of("ipacl:2", "x"), HostData.section("cache"));
    }

    private static void setHostKeys(String value) {
        HostData.section("mc").put("host_public_keys", value);
    }

    private static JSONObject row(String number) {
        // Returns the live row object, so put on it changes what the controller loads; null when
        // no row has that number.
        return HostData.rows("third_app").stream().map(JSONObject.class::cast)
                .filter(r -> number.equals(r.getString("number"))).findFirst().orElse(null);
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        // The explicit spec sets SHA-256 for MGF1 as well; with the transformation name alone,
        // SunJCE uses SHA-1 for MGF1 and the controller's ciphertext would not decrypt.
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate(),
                new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
