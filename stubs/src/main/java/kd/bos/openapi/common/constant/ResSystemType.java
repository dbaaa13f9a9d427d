/* Stand-in for the host platform's resource project names. */
package kd.bos.openapi.common.constant;

public enum ResSystemType {
    SERVICE("bos-openapi-service");

    private final String type;

    ResSystemType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
