package com.cmcc.aoe.helper;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.data.ExtendedResult;
import com.cmcc.aoe.data.MessageBundle;

class TagsSubmitTask implements Runnable
{
    private final MessageBundle tags;
    private final String url;
    private final Handler handler;

    TagsSubmitTask(MessageBundle tags, String url, Handler handler)
    {
        this.tags = tags;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        final String data = MessageBuilder.createSetTagsMessage(tags);
        String response = HttpUtils.postData(url, data);

        Message msg = handler.obtainMessage();
        msg.what = 43;
        ExtendedResult result = new ExtendedResult();
        if (null != response && response.length() > 0)
        {
            BaseResult br = MessageBuilder.parseHttpResponse(response);
            result.code = br.code;
            result.message = br.message;
        }
        else
        {
            result.code = -1;
        }

        result.endpoint = tags.id;
        result.protocol = tags.tag;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
