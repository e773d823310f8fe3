/*
 * Callback for a request's outcome, either an FBBaseModel or an error message.
 */
package obnelin.neu.zoobiionline.net;

/**
 * Function: 网络请求监听接口
 */
public interface FBRequestListener {
    void onSuccessResponse(FBBaseModel object);
    void onErrorResponse(String error);
}
