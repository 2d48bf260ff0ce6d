/*
 * Pairs a success flag with an arbitrary result object. The flag has no setter, while data is
 * protected so subclasses can reach it; toString prints both.
 */
package com.obvovo.cpsdk.http;

public class CpNetResult {
    private boolean isSuccess;
    protected Object data;

    public CpNetResult(boolean isSuccess, Object data) {
        this.isSuccess = isSuccess;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "CpNetResult{" +
                "isSuccess=" + isSuccess +
                ", data=" + data +
                '}';
    }
}
