/*
 * Serves two open-API endpoints that hand out a third-party application's secret only in
 * RSA-encrypted form. querySecret checks that the application row exists, then returns the
 * encrypted appSecret/acgwIdentity JSON stored under the application number in the common-config
 * store, or a null payload if there is none. generateSecret returns that cached entry when it
 * exists. Otherwise it may first refresh identity and appsecret through the gateway or sync a
 * missing application. It then generates a fresh secret, stores it salted and hashed in syspwd,
 * saves the row, clears related caches, encrypts with the tenant's host public key and writes the
 * encrypted pair back to the store. Nothing in this class removes a cache entry, so once one
 * exists, later generateSecret calls keep returning it instead of generating a new secret.
 */
package kd.bos.openapi.service.thirdapp.api;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.base.acl.ApilAclManager;
import kd.bos.openapi.base.util.CommonConfigUtil;
import kd.bos.openapi.base.util.ProductLineUtil;
import kd.bos.openapi.base.util.ThirdAppSecurityUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.ResSystemType;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.CacheUtil;
import kd.bos.openapi.common.util.EncryptUtil;
import kd.bos.openapi.common.util.McConfigUtil;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.service.thirdapp.api.model.ThirdAppSecretResultModel;
import kd.bos.openapi.service.thirdapp.apigateway.APIGatewayHelper;
import kd.bos.openapi.service.thirdapp.apigateway.ThirdAppSyncHelper;
import kd.bos.openapi.service.thirdapp.apigateway.common.KDAPIGateWayException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.PasswordEncryptUtil;

/**
 * 第三方应用密钥服务 Controller
 * 提供第三方应用密钥的查询和生成功能
 * 所有密钥信息均使用 RSA 公钥加密后返回，确保传输安全
 */
@ApiController(value = "dev", desc = "第三方应用密钥服务")
@ApiMapping("/openapi/thirdapp")
public class ThirdAppServiceController implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Log logger = LogFactory.getLog(ThirdAppServiceController.class);

    /**
     * 用途类型：第三方应用密钥缓存
     */
    private static final int COMMON_CONFIG_TYPE_THIRD_APP_SECRET = 9;

    /**
     * appsecret 复杂度正则表达式（大小写字母+数字+特殊字符，16-50位）
     */
    private static final String APP_SECRET_COMPLEXITY_REGEX = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^a-zA-Z\\d]).{16,50}$";

    /**
     * MC 租户参数：宿主公钥
     */
    private static final String MC_PARAM_HOST_PUBLIC_KEYS = "host_public_keys";

    /**
     * 创建人/修改人，用于 APIGatewayHelper.appGenerateToken
     * 当前用户名为空时使用此系统操作者标识
     */
    private static final String OPERATOR = "open_genSecret";

    /**
     * 根据编码查询第三方应用 Secret 信息
     * 查询时先从公有云密钥缓存表查询，查询到直接返回，查询不到直接返回为null
     *
     * @param thirdAppNumber 第三方应用编码
     * @return 密钥信息（appSecret 和 acgwIdentity 字段使用 RSA 公钥加密）
     */
    @ApiGetMapping(value = "/querySecret", desc = "根据编码查询第三方应用Secret信息")
    public CustomApiResult<@ApiResponseBody("密钥结果") ThirdAppSecretResultModel> querySecret(
            @Valid @NotNull @ApiParam(value = "第三方应用编码", required = true) String thirdAppNumber) {
        // Every failure comes back as a fail result rather than a thrown exception.
        // OpenApiException keeps its own code and message, and anything else maps to
        // SECRET_QUERY_ERROR.
        try {
            // The tenant id comes from the request context and is attached to the result, because
            // the cached JSON does not store it.
            String accountId = RequestContext.get().getAccountId();
            // 查询第三方应用信息
            if (!isThirdAppExists(thirdAppNumber)) {
                // A missing application row is an error, but a missing cache entry is not. This
                // separates an unknown number from a known application whose secret has not been
                // generated yet.
                throw new OpenApiException(ApiErrorCode.Data_NotFound, ResManager.loadKDString("未找到编码为 %1$s 的第三方应用，请先在开放平台创建。",
                        "ThirdAppServiceController_3", ResSystemType.SERVICE.getType(), thirdAppNumber));
            }
            // 从缓存表查询密钥信息
            ThirdAppSecretResultModel result = queryCachedSecret(thirdAppNumber);
            // queryCachedSecret returns null both when nothing is stored and when the stored JSON
            // has no appSecret, so both cases give a success with null data.
            if (result != null) {
                // 设置当前租户编号
                result.setAccountId(accountId);
                return CustomApiResult.success(result);
            }
            return CustomApiResult.success(null);
        } catch (OpenApiException e) {
            logger.error("查询第三方应用加密密钥缓存异常: " + e.getMessage(), e);
            return CustomApiResult.fail(e.getCode(), e.getMessage());
        } catch (Exception e) {
            logger.error("查询第三方应用加密密钥缓存异常: " + e.getMessage(), e);
            return CustomApiResult.fail("SECRET_QUERY_ERROR", ResManager.loadKDString("查询第三方应用加密密钥缓存异常：%1$s",
                    "ThirdAppServiceController_8", ResSystemType.SERVICE.getType(), e.getMessage()));
        }
    }

    /**
     * 根据编码生成新的第三方应用 Secret 信息
     * 生成新密钥字符串并通过内部接口刷新网关信息 (appSecret / identity) 存储到表third_app，
     * 同时加密存储到公有云密钥缓存表，然后返回加密后密钥信息
     *
     * @param thirdAppNumber 第三方应用编码
     * @return 密钥信息（appSecret 和 acgwIdentity 字段使用 RSA 公钥加密）
     */
    @ApiGetMapping(value = "/generateSecret", desc = "根据编码生成新的第三方应用Secret信息")
    public CustomApiResult<@ApiResponseBody("密钥结果") ThirdAppSecretResultModel> generateSecret(
            @Valid @NotNull @ApiParam(value = "第三方应用编码", required = true) String thirdAppNumber) {
        try {
            // This flag decides three things: whether the gateway refresh runs, whether a missing
            // application is synced, and whether acgwIdentity is returned at all.
            boolean isXingKong = ProductLineUtil.isXingKongProductLine();
            String accountId = RequestContext.get().getAccountId();
            // 优先检查缓存，若已有缓存且第三方应用存在，直接返回
            ThirdAppSecretResultModel existingResult = queryCachedSecret(thirdAppNumber);
            // The full row is loaded, not just its id, because it is modified and saved later in
            // this method.
            DynamicObject thirdApp = BusinessDataServiceHelper
                    .loadSingle("third_app", new QFilter[] { new QFilter("number", "=", thirdAppNumber) });
            // A cache hit returns the stored ciphertext unchanged, and the row is not touched. For
            // example, a second call for the same number after a successful generate returns the
            // first call's encrypted values.
            if (existingResult != null && thirdApp != null) {
                // 设置当前租户编号
                existingResult.setAccountId(accountId);
                return CustomApiResult.success(existingResult);
            }
            // 第三方应用存在，且isgatewayapp为true，调用网关接口刷新identity和appSecret
            if (existingResult == null && thirdApp != null && isXingKong && isGatewayAppCreated(thirdApp)) {
                // The gateway refresh runs only when there is no cache entry, the row exists, the
                // product-line flag is set and isGatewayAppCreated passes. The row's current
                // appsecret and gatewayappid are sent to the gateway.
                String curAppSecret = thirdApp.getString("appsecret");
                String gatewayAppId = thirdApp.getString("gatewayappid");
                // 获取当前操作用户信息（创建人/修改人）
                String operator = RequestContext.get().getUserName();
                // When the request carries no user name, the OPERATOR constant is used, so the
                // gateway never receives an empty operator.
                if (StringUtil.isEmpty(operator)) {
                    operator = OPERATOR;
                }
                // A KDAPIGateWayException thrown here aborts the whole call. It is reported as
                // GATEWAY_REFRESH_ERROR with the exception's getCnMsg text.
                Tuple<String, String> tuple = APIGatewayHelper.appGenerateToken(curAppSecret, gatewayAppId, operator);
                // The returned identity (item1) and appsecret (item2) are set only on the
                // in-memory row. They reach the database when saveToThirdApp saves this same
                // object further down.
                thirdApp.set("identity", tuple.item1);
                thirdApp.set("appsecret", tuple.item2);
            }
            // 第三方应用不存在，若星空产品线是先触发第三方应用的同步逻辑，然后再重新加载第三方应用信息
            if (thirdApp == null && isXingKong) {
                // The sync runs only for the flagged product line; for others, a missing row goes
                // straight to Data_NotFound. The sync call's result is not used, so the row is
                // read again by number.
                ThirdAppSyncHelper.syncThirdAppByExternalCode(thirdAppNumber);
                // 同步后重新加载第三方应用
                thirdApp = BusinessDataServiceHelper
                        .loadSingle("third_app", new QFilter[] { new QFilter("number", "=", thirdAppNumber) });
            }
            // 同步后第三方应用还是不存在，抛错
            if (thirdApp == null) {
                // This is reached when the row is absent and either sync was skipped or it still
                // did not produce a row.
                throw new OpenApiException(ApiErrorCode.Data_NotFound, ResManager.loadKDString("未找到编码为 %1$s 的第三方应用，请先在开放平台创建。",
                        "ThirdAppServiceController_3", ResSystemType.SERVICE.getType(), thirdAppNumber));
            }
            // 获取宿主公钥
            String publicKeyStr = getPublicKey();
            // The host key is fetched and parsed before anything is generated or saved. A missing
            // or malformed key therefore fails the call without changing the stored row.
            PublicKey publicKey = parsePublicKey(publicKeyStr);
            // 生成符合要求的密钥字符串
            String syspwd = generateAppSecret();
            // 获取ACGW身份标识
            String acgwIdentity = isXingKong ? thirdApp.getString("identity") : null;
            // 保存syspwd到third_app表
            saveToThirdApp(thirdApp, syspwd);
            // The row save and cache clearing happen before encryption and the cache write. If
            // encryption or the cache write then fails, the new syspwd is already stored but no
            // cache entry exists, so a later call repeats the generation.
            return CustomApiResult.success(buildAndCacheResult(thirdAppNumber, syspwd, acgwIdentity, accountId, publicKey));
        } catch (OpenApiException e) {
            logger.error("生成第三方应用加密密钥串异常: " + e.getMessage(), e);
            return CustomApiResult.fail(e.getCode(), e.getMessage());
        } catch (KDAPIGateWayException e) {
            // Gateway errors are caught separately so they get their own error code and the
            // localized getCnMsg text instead of getMessage.
            logger.error("调用网关接口刷新identity和appSecret异常: " + e.getMessage(), e);
            return CustomApiResult.fail("GATEWAY_REFRESH_ERROR",
                    ResManager.loadKDString("调用网关接口刷新identity和appSecret失败：%1$s", "ThirdAppServiceController_15", ResSystemType.SERVICE.getType(), e.getCnMsg()));
        } catch (Exception e) {
            logger.error("生成第三方应用加密密钥串异常: " + e.getMessage(), e);
            return CustomApiResult.fail("SECRET_GENERATE_ERROR", ResManager.loadKDString("生成第三方应用加密密钥串异常：%1$s",
                    "ThirdAppServiceController_9", ResSystemType.SERVICE.getType(), e.getMessage()));
        }
    }

    /**
     * 加密密钥、保存缓存并构建返回结果
     * 将明文密钥使用 RSA 公钥加密后保存到密钥缓存，再构建结果模型
     *
     * @param thirdAppNumber     第三方应用编码
     * @param appSecret          明文 appSecret
     * @param acgwIdentity       明文 acgwIdentity（可为空）
     * @param accountId          当前租户编号
     * @param publicKey          RSA 公钥（用于加密）
     * @return 构建好的密钥结果模型（包含加密后内容）
     */
    private ThirdAppSecretResultModel buildAndCacheResult(String thirdAppNumber, String appSecret,
                                                           String acgwIdentity, String accountId,
                                                           PublicKey publicKey) {
        // 公钥加密 appSecret
        String encryptedAppSecret = encryptByRsaKey(appSecret, publicKey);
        // 公钥加密 acgwIdentity（为空时不加密）
        String encryptedAcgwIdentity = StringUtil.isNotEmpty(acgwIdentity)
                ? encryptByRsaKey(acgwIdentity, publicKey) : null;
        // 保存加密后密钥到缓存（转换成json字符串保存）
        saveToSecretCache(thirdAppNumber, encryptedAppSecret, encryptedAcgwIdentity);
        // 构建返回结果
        ThirdAppSecretResultModel result = new ThirdAppSecretResultModel();
        // The cache is written before the model is built, so the returned ciphertext is exactly
        // what was stored. If saveToSecretCache throws, no result is returned.
        result.setThirdAppNumber(thirdAppNumber);
        result.setEncryptedAppSecret(encryptedAppSecret);
        // acgwIdentity stays unset when it is null or empty; outside the flagged product line it
        // is always null. This matches the cached JSON, which omits that key.
        if (encryptedAcgwIdentity != null) {
            result.setEncryptedAcgwIdentity(encryptedAcgwIdentity);
        }

        // accountId is set only on the returned model and is never part of the cached JSON.
        result.setAccountId(accountId);

        return result;
    }

    /**
     * 从缓存服务查询加密密钥信息
     *
     * @param thirdAppNumber 第三方应用编码
     * @return 密钥信息，不存在返回 null
     */
    private ThirdAppSecretResultModel queryCachedSecret(String thirdAppNumber) {
        // The entry is stored under the third-app secret config type, keyed by application number,
        // and holds the JSON written by saveToSecretCache.
        String cachedJson = CommonConfigUtil.getValue(COMMON_CONFIG_TYPE_THIRD_APP_SECRET, thirdAppNumber);
        if (StringUtil.isEmpty(cachedJson)) {
            return null;
        }
        // Malformed JSON makes parseObject throw. querySecret turns that into SECRET_QUERY_ERROR,
        // and generateSecret into SECRET_GENERATE_ERROR.
        JSONObject json = JSONObject.parseObject(cachedJson);
        String cachedAppSecret = json.getString("appSecret");
        // An entry without appSecret counts as absent, so generateSecret will generate a new
        // secret and overwrite it.
        if (StringUtil.isEmpty(cachedAppSecret)) {
            return null;
        }
        ThirdAppSecretResultModel result = new ThirdAppSecretResultModel();
        result.setThirdAppNumber(thirdAppNumber);
        result.setEncryptedAppSecret(cachedAppSecret);
        // acgwIdentity is optional and is copied only when it is non-empty.
        String cachedAcgwIdentity = json.getString("acgwIdentity");
        if (StringUtil.isNotEmpty(cachedAcgwIdentity)) {
            result.setEncryptedAcgwIdentity(cachedAcgwIdentity);
        }
        return result;
    }

    /**
     * 检查第三方应用是否存在
     *
     * @param thirdAppNumber 第三方应用编码
     * @return true-存在，false-不存在
     */
    private boolean isThirdAppExists(String thirdAppNumber) {
        // Only the id column is queried, which is enough for an existence check.
        DynamicObject thirdApp = QueryServiceHelper.queryOne("third_app", "id", new QFilter[]{new QFilter("number", "=", thirdAppNumber)});
        return thirdApp != null;
    }

    /**
     * 判断第三方应用是否已创建网关应用
     * 判断标准：1. isgatewayapp 为 true（兼容多种类型：Boolean、字符串"true"/"1"）；2. gatewayappid、appsecret、appkey 都存在有值
     *
     * @param thirdApp 第三方应用 DynamicObject
     * @return true-已创建网关应用，false-未创建
     */
    private boolean isGatewayAppCreated(DynamicObject thirdApp) {
        // The flag may arrive as a Boolean or as text. For example, Boolean.TRUE, " TRUE " and "1"
        // give true, while "0", "yes" and null give false.
        Object isGatewayAppVal = thirdApp.get("isgatewayapp");
        boolean isGatewayApp = false;
        if (isGatewayAppVal != null) {
            if (isGatewayAppVal instanceof Boolean) {
                isGatewayApp = (Boolean) isGatewayAppVal;
            } else {
                String s = isGatewayAppVal.toString().trim();
                isGatewayApp = "true".equalsIgnoreCase(s) || "1".equals(s);
            }
        }
        // 基础校验：非网关应用直接返回 false
        if (!isGatewayApp) {
            return false;
        }
        // 前置校验：gatewayappid、appsecret、appkey 不能为空
        String gatewayAppId = thirdApp.getString("gatewayappid");
        // All three fields must be non-empty. The gateway call uses appsecret and gatewayappid,
        // while appkey is only checked here.
        String appSecret = thirdApp.getString("appsecret");
        String appKey = thirdApp.getString("appkey");
        return StringUtil.isNotEmpty(gatewayAppId)
                && StringUtil.isNotEmpty(appSecret)
                && StringUtil.isNotEmpty(appKey);
    }

    /**
     * 生成符合安全策略的 appSecret
     * 模式：大小写字母 + 数字 + 特殊字符，16-50 位
     * 复用 EncryptUtil.generatePwCode()，最多重试 3 次
     *
     * @return 生成的 appSecret，失败抛 OpenApiException
     */
    private String generateAppSecret() {
        // There are at most three attempts, and each candidate must be non-empty and match the
        // regex. For example, "Abcdefgh1234567!" has 16 characters with a lowercase letter, an
        // uppercase letter, a digit and a symbol, so it passes. "abcdefgh12345678" fails because
        // it has no uppercase letter and no symbol.
        for (int i = 0; i < 3; i++) {
            String pwd = EncryptUtil.generatePwCode();
            if (StringUtil.isNotEmpty(pwd) && pwd.matches(APP_SECRET_COMPLEXITY_REGEX)) {
                return pwd;
            }
        }
        // After three misses the call fails with HTTP_INTERNAL_ERROR. This happens before the row
        // is saved, so syspwd is unchanged.
        throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,
                ResManager.loadKDString("生成 appSecret 失败，请重试。", "ThirdAppServiceController_1", ResSystemType.SERVICE.getType()));
    }

    /**
     * 保存新 syspwd 到 third_app，并清理相关缓存
     * syspwd 长度小于 160 时使用 PasswordEncryptUtil 加盐加密
     *
     * @param thirdApp  第三方应用 DynamicObject
     * @param appSecret 明文 syspwd
     */
    private void saveToThirdApp(DynamicObject thirdApp, String appSecret) {
        // Values shorter than 160 characters are stored salted and hashed. generateAppSecret caps
        // secrets at 50 characters, so a generated secret always takes this branch.
        if (StringUtil.isNotEmpty(appSecret) && appSecret.length() < 160) {
            thirdApp.set("syspwd", PasswordEncryptUtil.getEncryptePasswordWithSalt(appSecret));
        } else {
            // 存储原值
            thirdApp.set("syspwd", appSecret);
        }
        try {
            // A save failure is wrapped with the underlying message. Caches are cleared only after
            // the save succeeds.
            SaveServiceHelper.save(new DynamicObject[]{thirdApp});
        } catch (Exception e) {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,
                    ResManager.loadKDString("保存第三方应用密钥失败：%1$s", "ThirdAppServiceController_4", ResSystemType.SERVICE.getType(), e.getMessage()));
        }
        // 保存成功后清理第三方应用相关缓存
        clearThirdAppCache(thirdApp);
    }

    /**
     * 清理第三方应用相关缓存
     *
     * @param thirdApp 第三方应用 DynamicObject
     */
    private void clearThirdAppCache(DynamicObject thirdApp) {
        // Cache clearing is best-effort: any exception is logged and swallowed, so it cannot fail
        // a call whose secret is already saved.
        try {
            String thirdAppId = thirdApp.getString("id");
            // Without an id there is no key for the id-based caches, so nothing is cleared at all.
            if (StringUtil.isEmpty(thirdAppId)) {
                return;
            }
            String number = thirdApp.getString("number");
            // The tenant id scopes the security caches and the SSO list cache cleared below.
            String accountId = RequestContext.get().getAccountId();
            // 清理 IP 白名单缓存
            ApilAclManager.removeIpinfondThirdAppAcl(thirdAppId);
            // 清理 ThirdAppSecurityUtil 缓存
            ThirdAppSecurityUtil.removeCache(accountId, thirdAppId);
            // The number-keyed security cache is cleared only when the row has a number.
            if (StringUtil.isNotEmpty(number)) {
                ThirdAppSecurityUtil.removeThirdNumCache(accountId, number);
            }
            // 清理 SSO 列表缓存
            CacheUtil.removeCacheByKey("THIRDAPP_SSOLIST",
                    "THIRDAPP_SSOLIST".concat("_").concat(thirdAppId), accountId);
        } catch (Exception e) {
            logger.error("清理第三方应用缓存失败: " + e.getMessage(), e);
        }
    }

    /**
     * 获取宿主公钥：用 MC 参数 host_public_keys，解析其中的 host_public_key 字段
     *
     * @return 公钥字符串
     */
    private String getPublicKey() {
        // The value is read from the current tenant's MC configuration, with null as the default.
        String paramValue = McConfigUtil.getPropertyByCurrTenant(MC_PARAM_HOST_PUBLIC_KEYS, null);
        if (StringUtil.isEmpty(paramValue)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid,
                    ResManager.loadKDString("MC 租户参数 %1$s 为空。", "ThirdAppServiceController_5", ResSystemType.SERVICE.getType(), MC_PARAM_HOST_PUBLIC_KEYS));
        }
        try {
            // The parameter must be a JSON object whose host_public_key field holds the key text.
            JSONObject json = JSONObject.parseObject(paramValue);
            String publicKey = json.getString("host_public_key");
            if (StringUtil.isEmpty(publicKey)) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid,
                        ResManager.loadKDString("MC 租户参数 %1$s 中 host_public_key 为空。", "ThirdAppServiceController_10", ResSystemType.SERVICE.getType(), MC_PARAM_HOST_PUBLIC_KEYS));
            }
            return publicKey;
        } catch (OpenApiException e) {
            // This is rethrown as-is so the specific empty-field message is not replaced by the
            // generic parse-failure message below.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a value that is not a JSON object, becomes Data_Invalid
            // and names the parameter.
            throw new OpenApiException(ApiErrorCode.Data_Invalid,
                    ResManager.loadKDString("MC 租户参数 %1$s JSON 解析失败：%2$s", "ThirdAppServiceController_14", ResSystemType.SERVICE.getType(), MC_PARAM_HOST_PUBLIC_KEYS, e.getMessage()));
        }
    }

    /**
     * 将 Base64 编码的 PEM 格式公钥字符串解析为 PublicKey 对象
     *
     * @param publicKeyPem Base64 编码的 PEM 格式公钥（可含 PEM 头尾）
     * @return PublicKey
     */
    private PublicKey parsePublicKey(String publicKeyPem) {
        try {
            // Both bare Base64 and full PEM are accepted. The header, the footer and all
            // whitespace, including line breaks, are removed before decoding, so a PEM block of
            // 64-character lines collapses into one Base64 string.
            String base64Key = publicKeyPem
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            byte[] der = Base64.getDecoder().decode(base64Key);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo DER for an RSA key. Invalid
            // Base64 or another key type throws, and that is mapped to HTTP_INTERNAL_ERROR.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,
                    ResManager.loadKDString("公钥解析失败：%1$s", "ThirdAppServiceController_13", ResSystemType.SERVICE.getType(), e.getMessage()));
        }
    }

    /**
     * 使用 RSA 公钥加密内容
     *
     * @param content      待加密内容
     * @param publicKey    RSA 公钥
     * @return Base64 编码的加密结果
     */
    private String encryptByRsaKey(String content, PublicKey publicKey) {
        // Empty content is rejected before encryption.
        if (StringUtil.isEmpty(content)) {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,
                    ResManager.loadKDString("加密参数为空，content 为 null。", "ThirdAppServiceController_11", ResSystemType.SERVICE.getType()));
        }
        try {
            // SHA-256 is set explicitly for both the OAEP digest and MGF1. The transformation name
            // alone leaves the MGF1 digest to the provider default, which is SHA-1 in the standard
            // JDK provider. The holder of the private key must decrypt with these same parameters.
            OAEPParameterSpec oaep = new OAEPParameterSpec(
                    "SHA-256", "MGF1",
                    MGF1ParameterSpec.SHA256,
                    PSource.PSpecified.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaep);
            // OAEP with SHA-256 limits plaintext to the key size in bytes minus 66. For a 2048-bit
            // key that is 256 - 66 = 190 bytes, so a secret of at most 50 characters fits.
            byte[] ct = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Standard Base64 makes the binary ciphertext safe to store in the JSON cache and to
            // return in the response.
            return Base64.getEncoder().encodeToString(ct);
        } catch (Exception e) {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,
                    ResManager.loadKDString("公钥加密失败：%1$s", "ThirdAppServiceController_12", ResSystemType.SERVICE.getType(), e.getMessage()));
        }
    }

    /**
     * 加密后存储密钥到公有云密钥缓存表
     * 利用 CommonConfigUtil 将缓存内容转换成json存储
     *
     * @param thirdAppNumber        第三方应用编码
     * @param encryptedAppSecret    公钥加密后 appSecret
     * @param encryptedAcgwIdentity 公钥加密后 acgwIdentity（可为 null）
     */
    private void saveToSecretCache(String thirdAppNumber, String encryptedAppSecret, String encryptedAcgwIdentity) {
        try {
            JSONObject json = new JSONObject();
            // These key names must match the ones read back in queryCachedSecret.
            json.put("appSecret", encryptedAppSecret);
            // A null identity is left out of the JSON entirely rather than stored as a null value.
            if (encryptedAcgwIdentity != null) {
                json.put("acgwIdentity", encryptedAcgwIdentity);
            }
            // This overwrites any existing entry for the same application number.
            CommonConfigUtil.setValue(COMMON_CONFIG_TYPE_THIRD_APP_SECRET, thirdAppNumber, json.toJSONString());
        } catch (Exception e) {
            // Store failures are wrapped so generateSecret reports them with HTTP_INTERNAL_ERROR
            // and the underlying message.
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,
                    ResManager.loadKDString("保存密钥缓存记录失败：%1$s", "ThirdAppServiceController_6", ResSystemType.SERVICE.getType(), e.getMessage()));
        }
    }

}
