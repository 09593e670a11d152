package com.velrevia.control;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.Range;
import com.velrevia.tools.HiConfig;

import java.io.InputStream;

/**
 * The vendor SDK's OSS client, handing on to Alibaba's OSS Android SDK: signs in with the STS
 * credentials of a HiConfig and fetches, lists and checks its object, reporting to a Handler by
 * codes from a base: base-1 progress {done, total}, base a ClientException, base+1 a
 * ServiceException, base+2 and base+3 the answers of a list or a check.
 */
public class HiCloud {
    public OSS mOSS;

    public void initOSS(Context context, HiConfig config) {
        mOSS = new OSSClient(context, config.getOSS_ENDPOINT(), new OSSStsTokenCredentialProvider(
                config.getOSS_ACCESS_KEY_ID(), config.getOSS_ACCESS_KEY_SECRET(), config.getOSS_ACCESS_TOKEN()));
    }

    /** The object's bytes start..end (0, 0: all of it) as a stream, or null after an error was reported. */
    public InputStream OSSDownsync(HiConfig config, int start, int end, Handler handler, int base) {
        GetObjectRequest request = new GetObjectRequest(config.getBUCKET_NAME(), config.getOSS_objectKey());
        if (start != 0 || end != 0) request.setRange(new Range(start, end));
        request.setProgressListener((r, done, total) -> handler.obtainMessage(base - 1, new long[]{done, total}).sendToTarget());
        try {
            return mOSS.getObject(request).getObjectContent();
        } catch (ClientException e) {
            handler.obtainMessage(base, e).sendToTarget();
        } catch (ServiceException e) {
            handler.obtainMessage(base + 1, e).sendToTarget();
        }
        return null;
    }

    /** Lists the objects whose keys start with the object key: base+2 with the ListObjectsResult. */
    public void GetOSSFilelist(HiConfig config, Handler handler, int base) {
        ListObjectsRequest request = new ListObjectsRequest(config.getBUCKET_NAME());
        request.setPrefix(config.getOSS_objectKey());
        try {
            handler.obtainMessage(base + 2, mOSS.listObjects(request)).sendToTarget();
        } catch (ClientException e) {
            handler.obtainMessage(base, e).sendToTarget();
        } catch (ServiceException e) {
            handler.obtainMessage(base + 1, e).sendToTarget();
        }
    }

    /** Whether the object exists: base+2 when it does, base+3 when not. */
    public void GetOSSdoesObject(HiConfig config, Handler handler, int base) {
        try {
            handler.sendEmptyMessage(mOSS.doesObjectExist(config.getBUCKET_NAME(), config.getOSS_objectKey()) ? base + 2 : base + 3);
        } catch (ClientException e) {
            handler.obtainMessage(base, e).sendToTarget();
        } catch (ServiceException e) {
            handler.obtainMessage(base + 1, e).sendToTarget();
        }
    }
}
