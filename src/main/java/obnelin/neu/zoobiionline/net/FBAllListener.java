/*
 * Receives a request's raw reply body or error text, tagged with its cmd.
 */
package obnelin.neu.zoobiionline.net;

/**
 * Function: AllApi网络请求监听接口
 */
public interface FBAllListener {
    void onSuccessResponse(int cmd, byte[] bytes);

    void onErrorResponse(int cmd, String error);
}
