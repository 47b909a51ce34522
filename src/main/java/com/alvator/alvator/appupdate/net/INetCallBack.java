package com.alvator.alvator.appupdate.net;

/**
 * Result of an {@link INetManager} request, delivered on the main thread.
 */
public interface INetCallBack {

    void success(String response);

    void failed(Throwable throwable);
}
