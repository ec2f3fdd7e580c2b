// Replacement for the ad SDK's offer server (MyApplication.OfferServerUrl, which ReplacementServer.start()
// points here): it reads the URL-encoded JSON that AdActivity posts and answers, URL-encoded too, the
// offers of stubs/data/offers.json for an offer request, or the detail of the package an "addetail"
// request names. The offers' files are served from stubs/data/offer by ReplacementServer's file route.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class OfferServer {
    public static Object answer(Map<String, String> query, byte[] body) throws Exception {
        JSONObject request = JSON.parseObject(URLDecoder.decode(new String(body, "UTF-8"), "UTF-8"));
        String answer = null;
        if ("addetail".equals(request.getString("action"))) {
            for (Object offer : JSON.parseArray(ReplacementServer.read("offers.json"))) {
                if (((JSONObject) offer).getString("PackageName").equals(request.getString("offer"))) {
                    answer = JSON.toJSONString(offer);
                }
            }
        } else {
            answer = JSON.parseArray(ReplacementServer.read("offers.json")).toJSONString();
        }
        return answer == null ? null : URLEncoder.encode(answer, "UTF-8");
    }
}
