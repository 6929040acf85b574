// Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo: a finished request's result (for a
// download, the file written).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
