package com.cmcc.aoe.helper;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.AppRequest;
import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.data.DesCipher;
import com.cmcc.aoe.logger.AoeLog;

class UAInfoSubmitTask implements Runnable
{
    private final AppRequest uaInfo;
    private final Handler handler;
    private final String url;

    UAInfoSubmitTask(AppRequest uaInfo, String url, Handler handler)
    {
        this.uaInfo = uaInfo;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        final String data = MessageBuilder.createUAInfoMessage(uaInfo);
        byte[] compressedData = null;

        try
        {
            compressedData = data.getBytes("UTF-8");
            byte[] keyData = "REPLACE_WITH_KEY".getBytes("UTF-8");
            compressedData = FileUtils.zipBytes(compressedData);
            compressedData = DesCipher.desEncrypt(compressedData, keyData);
        }
        catch (Exception e1)
        {
            AoeLog.error("AOE", "submitUAInfoByPost e:" + e1);
            e1.printStackTrace();
            compressedData = null;
        }

        if (compressedData != null && compressedData.length > 0)
        {
            String response = HttpUtils.postBytes(url, compressedData);
            Message msg = handler.obtainMessage();
            msg.what = 47;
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
}
