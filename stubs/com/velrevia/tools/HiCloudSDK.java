package com.velrevia.tools;

import com.velrevia.sdk.HiPlayOSSSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the vendor's cloud sign-in, whose servers can't be had: it contacts none (the
 * addresses the SDK names are never called) and answers each request on a thread of its own, as
 * a network reply comes. The manage request gives the sign-in server's address and key (type 1);
 * a sign-in writes STS credentials for the OSS storage into the SDK's HiConfig and answers type 2,
 * or type 4 with an expiry an hour ahead for OCloud. The storage's endpoint and bucket come from
 * the setting standInOss, this machine by default.
 */
public class HiCloudSDK {
    private static String ossEndpoint = "http://127.0.0.1:9000";
    private static String ossBucket = "cloud-rec";
    private ICloudResult callResult;

    public interface ICloudResult {
        void onReceiveiCloudResult(String host, int type, int result, int port, String key);

        void onReceiveiOCloudResult(String host, int type, int result, int endTime, String utc, int gmtTime);
    }

    /** Where the sign-in points the OSS client: the storage's endpoint and bucket. */
    public static void standInOss(String endpoint, String bucket) {
        ossEndpoint = endpoint;
        ossBucket = bucket;
    }

    public void SetCallResult(ICloudResult result) {
        callResult = result;
    }

    public void HiCloudSDKgetmanageinfo(HiPlayOSSSDK sdk, String uid) {
        reply(() -> callResult.onReceiveiCloudResult("127.0.0.1", 1, 0, 33201, UUID.randomUUID().toString()));
    }

    public void HiCloudSDKgetCloudinfo(HiPlayOSSSDK sdk, String uid, String name, String pwd, String key, String server, int port, short n) {
        reply(() -> {
            signIn(sdk, server, port);
            callResult.onReceiveiCloudResult(server, 2, 0, port, "");
        });
    }

    public void HiCloudSDKgetOCloudinfo(HiPlayOSSSDK sdk, String uid, String name, String pwd, String key, String server, int port, short n) {
        reply(() -> {
            signIn(sdk, server, port);
            int now = (int) (System.currentTimeMillis() / 1000);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            callResult.onReceiveiOCloudResult(server, 4, 0, now + 3600, utc.format(new Date(now * 1000L)), now);
        });
    }

    private static void signIn(HiPlayOSSSDK sdk, String server, int port) {
        HiConfig config = sdk.getHiConfig();
        config.setOSSServer(server);
        config.setOssport(port);
        config.setOSS_ENDPOINT(ossEndpoint);
        config.setBUCKET_NAME(ossBucket);
        config.setOSS_ACCESS_KEY_ID("STS." + UUID.randomUUID());
        config.setOSS_ACCESS_KEY_SECRET(UUID.randomUUID().toString());
        config.setOSS_ACCESS_TOKEN(UUID.randomUUID().toString());
    }

    private void reply(Runnable answer) {
        new Thread(answer).start();
    }
}
