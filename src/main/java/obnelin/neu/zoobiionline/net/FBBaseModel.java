/*
 * Base data model holding a single integer Code, with a plain getter and setter.
 */
package obnelin.neu.zoobiionline.net;

/**
 * Function: 网络请求数据模型基类
 */
public class FBBaseModel {
    protected int Code;
    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }
}
