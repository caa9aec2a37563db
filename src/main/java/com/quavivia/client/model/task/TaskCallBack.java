package com.quavivia.client.model.task;

import org.json.JSONObject;

/**
 * 封装了对服务端请求后的成功，网络错误，和其他错误
 */
public interface TaskCallBack {
    /**
     * 网络错误
     */
    void NetExcept();

    /**
     * 任务错误
     * 
     * @param ErrorContent 消息内容
     * @param code 错误码
     */
    void TaskExcept(String ErrorContent, int code);

    /**
     * 任务成功
     * 
     * @param result 任务成功后携带的对象
     */
    void onSuccess(JSONObject result);
}
