/*
 * Enumerates the two HTTP request methods a caller can choose, GET or POST.
 */
package com.baiju.netmanager.Http;

/**
 * 网络请求方式。
 */
public interface IHttpRequest {
    enum RequestMethod {
        GET_METHOD,
        POST_METHOD
    }
}
