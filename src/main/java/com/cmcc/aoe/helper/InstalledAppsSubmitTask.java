package com.cmcc.aoe.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.data.DesCipher;
import com.cmcc.aoe.data.AppInfo;
import com.cmcc.aoe.data.RegisterInfo;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

import java.util.ArrayList;
import java.util.List;

class InstalledAppsSubmitTask implements Runnable
{
    private final RegisterInfo request;
    private final Handler handler;
    private final String url;
    private final Context context;
    private final AppInfo extra;

    InstalledAppsSubmitTask(RegisterInfo request, Context context, AppInfo extra, String url, Handler handler)
    {
        this.request = request;
        this.context = context;
        this.extra = extra;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        List apps = new ArrayList();
        if (request.count == 0)
            apps = AoeUtils.getNonSystemApps(context);
        else
            apps.add(extra);
        final String data = MessageBuilder.createInstalledAppInfoMessage(apps, request);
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
            AoeLog.error("AOE", "submitInstalledAppInfoByPost e:" + e1);
            e1.printStackTrace();
            compressedData = null;
        }
        if (compressedData != null && compressedData.length > 0)
        {
            String response = HttpUtils.postBytes(url, compressedData);
            Message msg = handler.obtainMessage();
            msg.what = 46;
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
