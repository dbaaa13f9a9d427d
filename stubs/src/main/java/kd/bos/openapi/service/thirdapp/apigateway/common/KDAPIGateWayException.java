/* Stand-in for the API gateway's exception, carrying a Chinese message. */
package kd.bos.openapi.service.thirdapp.apigateway.common;

public class KDAPIGateWayException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String cnMsg;

    public KDAPIGateWayException(String message, String cnMsg) {
        super(message);
        this.cnMsg = cnMsg;
    }

    public String getCnMsg() {
        return cnMsg;
    }
}
