/*
 * Carries the answer to a third-party application secret query or generation: the application
 * number, the current tenant id, and the app secret and gateway identity, each held as Base64 text
 * of RSA public-key encryption. Plain getters and setters; nothing is checked or converted here.
 */
package kd.bos.openapi.service.thirdapp.api.model;

import java.io.Serializable;

/**
 * 第三方应用密钥结果模型
 * appSecret 和 acgwIdentity 均为 RSA 公钥加密后的 Base64 内容
 */
public class ThirdAppSecretResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 第三方应用编码
     */
    private String thirdAppNumber;

    /**
     * 公钥加密后 appSecret
     */
    private String encryptedAppSecret;

    /**
     * 公钥加密后 acgwIdentity（可为 null）
     */
    private String encryptedAcgwIdentity;

    /**
     * 当前租户编号
     */
    private String accountId;

    public String getThirdAppNumber() {
        return thirdAppNumber;
    }

    public void setThirdAppNumber(String thirdAppNumber) {
        this.thirdAppNumber = thirdAppNumber;
    }

    public String getEncryptedAppSecret() {
        return encryptedAppSecret;
    }

    public void setEncryptedAppSecret(String encryptedAppSecret) {
        this.encryptedAppSecret = encryptedAppSecret;
    }

    /**
     * Null when the application has no gateway identity; in the tests an application with no
     * identity and one with an empty identity both give null here.
     */
    public String getEncryptedAcgwIdentity() {
        return encryptedAcgwIdentity;
    }

    public void setEncryptedAcgwIdentity(String encryptedAcgwIdentity) {
        this.encryptedAcgwIdentity = encryptedAcgwIdentity;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
