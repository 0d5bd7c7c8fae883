/*
 * Carries a response state code, an optional message text and a string result, and fills in a
 * default message from the state code when no message is set. isSuccess is true only for code 200.
 * toString serializes the object to JSON with fastjson.
 */
package com.yj.yb.model;

import com.alibaba.fastjson.JSON;

/**
 * Model-返回提示消息
 */
public class ApiMsg extends BaseModel {

    public static final int STATE_SUCCESS = 200;// 操作成功
    public static final int STATE_ERROR = 500;// 服务器内部异常
    public static final int STATE_NOT_FOUND = 404;// 未找到
    public static final int STATE_ERROR_PARAMETER = 501;// 请求参数错误
    public static final int STATE_ERROR_PERMISSION = 502;// 请求权限错误
    public static final int STATE_CANCEL = 300;// 用户已取消操作

    /**
     * Defaults to 0 when never set, which falls to the default message branch ("状态：0") and makes
     * isSuccess false.
     */
    private int stateCode;// 返回状态码
    private String message;// 提示消息内容
    private String result;// 返回值

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getMessage() {
        String message;
        // A null or empty stored message falls back to text chosen by the state code. For example,
        // 404 gives "记录不存在", success gives an empty string, and an unlisted code such as 418 gives
        // "状态：418".
        if (this.message != null && this.message.length() != 0)
            message = this.message;
        else {
            switch (this.stateCode) {
                case STATE_SUCCESS:
                    message = "";
                    break;
                case STATE_ERROR:
                    message = "未知错误";
                    break;
                case STATE_NOT_FOUND:
                    message = "记录不存在";
                    break;
                case STATE_ERROR_PARAMETER:
                    message = "请求错误";
                    break;
                case STATE_CANCEL:
                    message = "操作失败";
                    break;
                case STATE_ERROR_PERMISSION:
                    message = "权限错误";
                    break;
                default:
                    message = "状态：" + this.stateCode;
                    break;
            }
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return stateCode == STATE_SUCCESS;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
