/* Stand-in for the host platform's open-API error codes: the ones this project uses. */
package kd.bos.openapi.common.constant;

public enum ApiErrorCode {
    Data_NotFound, Data_Invalid, HTTP_INTERNAL_ERROR
}
