package com.alvator.alvator.appupdate.net;

/**
 * Network access used by the update check.
 */
public interface INetManager {

    /** Fetches url and answers with the response body or the error. */
    void get(String url, INetCallBack callBack);
}
