package com.cmcc.aoe.helper;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.BaseResult;

import java.util.ArrayList;

class LogSubmitTask implements Runnable
{
    private final ArrayList headers;
    private final byte[] body;
    private final Handler handler;
    private final String url;

    LogSubmitTask(String url, ArrayList headers, byte[] body, Handler handler)
    {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        String response = HttpUtils.postDataWithFile(url, headers, body);
        Message msg = handler.obtainMessage();
        msg.what = 44;
        BaseResult baseResult = null;

        if (response != null && response.length() > 0)
        {
            baseResult = MessageBuilder.parseHttpResponse(response);
        }
        else
        {
            baseResult = new BaseResult();
            baseResult.code = -1;
        }
        msg.obj = baseResult;
        handler.sendMessage(msg);

    }
}
