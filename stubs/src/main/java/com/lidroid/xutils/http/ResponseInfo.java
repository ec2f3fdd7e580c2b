// Stand-in for xUtils' ResponseInfo: the body and status of one HttpUtils request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
    public int statusCode;
}
